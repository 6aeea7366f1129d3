/*
 * Runs one licence request off the calling thread for a LicenceScenario, reading and writing that
 * scenario's package-private fields directly. In snapshot mode it skips the base station and loads
 * licences from saved settings through loadLicences. Otherwise it opens a scenario on the
 * connection, sends a ScenarioRequest, waits up to RECEIVE_TIMEOUT for the reply and deletes the
 * scenario. The reply is passed to the listener as licences on success or as a numeric failure
 * code otherwise. cleanup releases the scenario id and clears started, so the owner can be started
 * again.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.LicenceParser;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

class LicenceRequestTask extends AsyncTask
{
	/**
	 * Owning scenario: it supplies the connection, listener, request parameters and logger, and
	 * receives the scenario id and licence content.
	 */
	final LicenceScenario licenceScenario;

	// message texts, kept scrambled and restored when the class is loaded
	private static final String[] TEXT = {
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
	};

	LicenceRequestTask(LicenceScenario licenceScenario)
	{
		this.licenceScenario = licenceScenario;
	}

	// XORs each character with a repeating five-value key
	private static String decode( String scrambled )
	{
		char[] chars = scrambled.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			// The key depends on position modulo 5, so characters 0, 5, 10 take the first value,
			// characters 1, 6, 11 the second, and so on.
			switch ( i % 5 )
			{
				case 0:
					key = 36;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	@Override
	protected Object doInBackground()
	{
		if ( CoreAssetFactory.isSnapshotMode() )
		{
			licenceScenario.log.debug( TEXT[0] );
			licenceScenario.loadLicences();
			return true;
		}

		try
		{
			BtsMessage res = null;

			licenceScenario.scenarioId = licenceScenario.connection.createScenario();
			ScenarioRequest request = new ScenarioRequest( licenceScenario.scenarioId, licenceScenario.licenceKey,
					licenceScenario.requestTimeout, licenceScenario.origin );

			licenceScenario.connection.sendToBTS( request );

			res = licenceScenario.connection.receiveFromBTS( licenceScenario.scenarioId, LicenceScenario.RECEIVE_TIMEOUT );
			// The scenario is deleted as soon as receive returns, even when no reply came, and
			// before the reply is inspected.
			licenceScenario.connection.deleteScenario( licenceScenario.scenarioId );

			if ( res instanceof LicenceParser )
			{
				LicenceParser parser = (LicenceParser) res;

				int resKind = parser.getCode();

				// Only code 36 counts as success; registering the owner as snapshot listener and
				// storing the content lets a later snapshot write this reply.
				if ( resKind == 36 )
				{
					Licence[] licences = parser.getFeatures();

					CoreAssetFactory.registerSnapshotListener( this.licenceScenario );
					licenceScenario.licenceContent = parser.getContent();

					licenceScenario.listener.onLicencesReceived( licences );
					return true;
				}

				if ( resKind == 77 )
				{
					licenceScenario.listener.onFailure( 1 );
				}
				else if ( resKind == 78 )
				{
					licenceScenario.listener.onFailure( 2 );
				}
				else if ( resKind == 83 )
				{
					licenceScenario.listener.onFailure( 8 );
				}
				else
				{
					licenceScenario.log.debug( TEXT[3] + resKind );
					licenceScenario.listener.onFailure( 5 );
				}

				return false;
			}
			// A reply that is not a LicenceParser, including a null one, ends in failure 5, the
			// same code as an unknown reply code.
			licenceScenario.listener.onFailure( 5 );
			licenceScenario.log.debug( TEXT[4] + ( res == null ? null : res.getClass() )
					+ TEXT[2] );
		}
		catch ( Exception e )
		{
			// Any exception from create, send, receive or delete ends in failure 9 and a false
			// result.
			licenceScenario.log.error( TEXT[1], e );
			licenceScenario.listener.onFailure( 9 );
		}
		return false;
	}

	@Override
	protected void cleanup()
	{
		licenceScenario.connection.deleteScenario( licenceScenario.scenarioId );
		licenceScenario.started = false;
	}
}
