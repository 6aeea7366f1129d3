/*
 * Fetches licences from a base station and can write the fetched licence content into a snapshot.
 * start refuses a second start, drops any earlier snapshot registration and hands the work to
 * LicenceRequestTask. That task fills scenarioId and licenceContent and, on success, registers
 * this object as a snapshot listener. In snapshot mode licences come instead from an XML file
 * under the base URL, read by loadLicences. When saving, licenceContent is written to a file on a
 * background task, with progress reported to the SnapshotProcess.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.LicenceParser;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import com.nokia.em.poseidon.services.snapshot.model.SnapshotInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class LicenceScenario
	implements
	Scenario,
	SnapshotListener
{
	BtsConnection connection;

	ScenarioListener listener;

	String	licenceKey;

	long requestTimeout;

	/**
	 * Set by start and cleared only by LicenceRequestTask.cleanup; start throws while it is true.
	 */
	boolean started = false;

	/**
	 * Starts empty and is filled only from a successful reply, so a save before that writes an
	 * empty file.
	 */
	String	licenceContent = "";

	private final static String LABEL = decode( "" );
	private final static String TAG   = decode( "" );
	private final static int MAX_PROGRESS = 10000;

	/**
	 * 120000 ms, the wait LicenceRequestTask passes to receiveFromBTS.
	 */
	protected static final long RECEIVE_TIMEOUT = 2 * 60 * 1000;	// 2 minutes

	/**
	 * Assigned from createScenario by LicenceRequestTask; before the first request it holds 0, and
	 * stop interrupts whatever value is stored.
	 */
	int scenarioId;

	Logger log = Logger.getLogger( this.getClass() );

	BtsMessage.NodeType origin = BtsMessage.NodeType.BTS;

	/**
	 * When set, each construction increments CoreAssetFactory.usageCount once; the five-argument
	 * constructor delegates, so it also counts once.
	 */
	public static boolean trackingEnabled;

	// message texts, kept scrambled and restored when the class is loaded
	private static final String[] TEXT = {
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
	};

	public LicenceScenario( BtsConnection connection, ScenarioListener listener, String licenceKey, long requestTimeout )
	{
		this.connection = connection;
		this.listener = listener;
		this.licenceKey = licenceKey;
		this.requestTimeout = requestTimeout;

		if ( trackingEnabled ) { CoreAssetFactory.usageCount++; }
	}

	public LicenceScenario( BtsConnection connection, ScenarioListener listener, String licenceKey, long requestTimeout,
			BtsMessage.NodeType origin )
	{
		this( connection, listener, licenceKey, requestTimeout );

		this.origin = origin;
	}

	// XORs each character with a repeating five-value key
	private static String decode( String scrambled )
	{
		char[] chars = scrambled.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	final void loadLicences()
	{
		// The path is the base URL's file part followed by fixed segments joined with
		// CoreAssetFactory.DEFAULT_SETTINGS.
		String s = CoreAssetFactory.getBaseUrl().getFile() + CoreAssetFactory.DEFAULT_SETTINGS + TEXT[25]
				+ CoreAssetFactory.DEFAULT_SETTINGS + TEXT[26] + TEXT[23];
		Element e = FileArchiveTool.readXml( s );
		// A missing or unreadable file and a parse error both end in failure 10 after a 200 ms
		// pause, so the listener cannot tell them apart by code.
		if ( e == null )
		{
			log.error( TEXT[22] );

			try
			{
				AsyncTask.sleep( 200 );
			}
			catch ( Exception ex )
			{
				// ignore
			}

			listener.onFailure( 10 );
			return;
		}
		else
		{
			try
			{
				LicenceParser parser = new LicenceParser( 0, e );
				Licence[] licences = parser.getFeatures();
				listener.onLicencesReceived( licences );
			}
			catch ( Exception ex )
			{
				log.error( TEXT[24], ex );

				try
				{
					Thread.sleep( 200 );
				}
				catch ( Exception e1 )
				{
					// ignore
				}

				listener.onFailure( 10 );
				return;
			}
		}
	}



	@Override
	public void start()
	{
		if ( started )
		{
			throw new IllegalStateException( TEXT[1] );
		}

		// Dropped before a new request, so the listener is registered again only after a
		// successful reply.
		CoreAssetFactory.unregisterSnapshotListener( this );

		started = true;
		new LicenceRequestTask(this).start();
	}

	@Override
	public boolean stop()
	{
		// The task reads listener at each callback, so replacing it before the interrupt sends any
		// later result to the LicenceCallback instead of the original listener.
		listener = new LicenceCallback( this );

		if ( connection != null )
		{
			log.debug( TEXT[0] );

			connection.interruptScenario( scenarioId );
		}

		return true;
	}

	public Collection getSavingTasks( SnapshotInfo snapshot )
	{
		Collection<String> set = new ArrayList<String>();
		set.add( TEXT[21] );
		return set;
	}

	public boolean isLocalisationRequired()
	{
		return true;
	}

	public void save( final String directory, SnapshotInfo snapshot, final SnapshotProcess process )
	{
		// save returns at once; the write runs on its own AsyncTask and signals its end through
		// process.taskCompleted.
		AsyncTask saveThread = new AsyncTask()
		{
			@Override
			protected Object doInBackground()
			{
				saveToFile( directory, process );
				return null;
			}
		};
		saveThread.start();
	}

	private void saveToFile( String directory, SnapshotProcess process )
	{
		process.beginTask( TEXT[12], 7, MAX_PROGRESS, isLocalisationRequired() );

		// The result of mkdir is ignored, so an existing directory does not stop the write.
		new File( directory + CoreAssetFactory.DEFAULT_SETTINGS + TEXT[13] ).mkdir();

		File licenceFile = new File( directory + CoreAssetFactory.DEFAULT_SETTINGS + TEXT[20]
				+ CoreAssetFactory.DEFAULT_SETTINGS + TEXT[6] + TEXT[8] );

		// each way out of the write reports the close with its own texts:
		// success / debug / failure / error indexes, preset for an unexpected throwable
		int[] closeTexts = { 11, 7, 9, 17 };
		OutputStreamWriter outputStream = null;
		try
		{
			// Append is false, so an earlier file at this path is overwritten.
			outputStream = new OutputStreamWriter( new FileOutputStream( licenceFile, false ) );
			outputStream.write( licenceContent );
			// Reached only after a complete write, which switches the close reports to the success
			// set.
			closeTexts = new int[] { 18, 4, 2, 3 };
		}
		catch ( IOException e )
		{
			process.reportStatus( TEXT[5], 4, isLocalisationRequired() );
			log.error( TEXT[19] );
			// After a write error the close is reported with a third set of texts, distinct from
			// the clean and unexpected cases.
			closeTexts = new int[] { 14, 16, 10, 15 };
		}
		finally
		{
			try
			{
				// Close is attempted on every path; whether it succeeds decides between the first
				// two and the last two indexes of closeTexts.
				outputStream.close();
				process.reportStatus( TEXT[closeTexts[0]], 8, isLocalisationRequired() );
				log.debug( TEXT[closeTexts[1]] );
			}
			catch ( Exception e )
			{
				process.reportStatus( TEXT[closeTexts[2]], 4, isLocalisationRequired() );
				log.error( TEXT[closeTexts[3]] );
			}
		}
		// Reached after an IOException as well as after success, so the process is told the task
		// ended in both cases.
		process.taskCompleted( this );
	}

	public void cancel( SnapshotProcess process )
	{
		process.taskCancelled( this );
	}

	public int getSavingPriority()
	{
		return 2;
	}

	public void stopProcess( int reason )
	{
	}

	public BtsMessage.NodeType getOrigin()
	{
		return origin;
	}

	public void setOrigin( BtsMessage.NodeType origin )
	{
		this.origin = origin;
	}

	public String getLicenceContent()
	{
		return licenceContent;
	}


}
