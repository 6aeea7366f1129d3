package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.StartMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.poseidon.util.concurrency.ConcurrentTask;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * This class is responsible for executing scenarios in a separate thread.
 */
public class ScenarioRunner extends ConcurrentTask {

    private final BtsConnection connection;
    private final int scenarioId;
    private final String scenarioName;
    private final int level;
    private final BtsController callback;
    private final ScenarioRegistry registry;
    private boolean active = true;
    private boolean running = true;
    private static final int MAX_PROGRESS = 100;
    private boolean cancelRequested;
    private Logger log;
    private ActionListener pollTask = null;
    private Object lock;
    private boolean succeeded = false;
    private boolean resultArrived;
    private final int intervalMs;



    /**
     * Sends the given scenario name to the BTS and blocks until the result has arrived.
     *
     * @param scenarioName the name sent to the BTS
     * @return whether the scenario run succeeded
     */
    public boolean sendAndWait( String scenarioName ) {
        if ( this.connection != null ) {
            AppSettings message = new AppSettings( this.scenarioId, scenarioName );
            synchronized( this.lock ) {
                this.resultArrived = false;
                this.connection.sendToBTS( message );
                try {
                    while ( !this.resultArrived ) {
                        this.lock.wait();
                    }
                } catch( InterruptedException ie ) {
                    this.log.error( ie );
                }
            }
        } else {
            this.log.error( strings[10] );
        }
        return this.succeeded;
    }



    /**
     * Default constructor for this class
     *
     * @param connection is the connection to be used for this session.
     * @param callback   is the object which will be notified of status during the scenario run.
     * @param id         is the ID of this run.
     * @param name       is the name of the scenario
     * @param poll_interval the interval between polling requests.
     * @param level      is the level passed along when the scenario is started
     */
    public ScenarioRunner( final BtsConnection connection, final BtsController callback, final int id, final String name, final int poll_interval, final int level ) {
        this.log = Logger.getLogger( getClass() );
        this.connection = connection;
        this.registry = ScenarioRegistry.getInstance();
        this.callback = callback;
        this.scenarioId = id;
        this.scenarioName = name;
        this.intervalMs = poll_interval;
        this.level = level;
        this.cancelRequested = false;
        this.lock = new Object();
        this.pollTask = new ActionListener() {
            public void actionPerformed( final ActionEvent e ) {
                int checkFlag = ScenarioRegistry.checkFlag;
                if ( running ) {
                    sendPoll();
                    if( checkFlag == 0 ) return;
                }
                TimerRegistry.getInstance().removeListener( pollTask );
            }
        };
    }



    /**
     * Starts polling and dispatches BTS messages until this runner is stopped.
     */
    public void run() {
        final int checkFlag = ScenarioRegistry.checkFlag;
        this.log.debug( strings[5] );


        // enable the poller
        TimerRegistry.getInstance().addListener( this.pollTask, this.intervalMs );


        // start listening to BTS messages
        boolean checkRunning = checkFlag == 0 ? true : false;
        while ( true ) {
            if( checkRunning && !this.running ) {
                this.log.debug( strings[6] );
                return;
            }
            this.dispatch( this.connection.receiveFromBTS( this.scenarioId ));
            checkRunning = true;
        }
    }



    /**
     * Sends a poll request to the BTS over the open connection.
     */
    private void sendPoll() {
        final com.nokia.em.bts.coreasset.message.PollMessage msg;
        msg = new com.nokia.em.bts.coreasset.message.PollMessage( this.scenarioId );
        this.connection.sendToBTS( msg );
    }



    /**
     * Method that routes all message objects to respective handlers.
     *
     * @param message to be dispatched
     */
    private void dispatch( final BtsMessage message ) {
    	final int checkFlag = ScenarioRegistry.checkFlag;
        if ( message == null ) {
            // null is sent in case of exception
            this.log.error( strings[7] );
            this.stop();
            this.wakeWaiter();
            return;
        }
        if ( message instanceof ProgressMessage ) {
            // progress message - relay it to the callback
            this.handleProgress( message );
            if( checkFlag == 0 ) return;
        }
        if( message instanceof ScenarioCompleteMessage ) {
            this.handleStart( message );
            if( checkFlag == 0 ) return;
        }
        if ( message instanceof CoreAssetStatusMessage ) {
            // outcome of the scenario run
            this.handleResult( message );
            if( checkFlag == 0 ) return;
        }
        if( message instanceof TestScenarioResponse ) {
            this.handleFileTransfer( message );
            if( checkFlag == 0 ) return;
        }
        //	some message which we didn't account for
        this.log.error( new StringBuilder(strings[9]).append(message.getClass()).append(strings[8]).toString() );
        this.callback.fail( 28 );
    }




    /**
     * Implements handling for progress messages received from the BTS system.
     *
     * @param body the message sent from the BTS
     */
    private void handleProgress( final BtsMessage body ) {
    	final int checkFlag = ScenarioRegistry.checkFlag;
        final ProgressMessage message = (ProgressMessage) body;
        if (message.getProgress() < MAX_PROGRESS) {
        		this.callback.progress( message.getProgress() );
            	if( checkFlag == 0 ) return;
        }
        if (message.getProgress() == MAX_PROGRESS) {
            this.callback.progress( message.getProgress() );
            TimerRegistry.getInstance().removeListener( this.pollTask );
        }
    }



    /**
     * Stops polling, relays the message content to the callback and either starts
     * the scenario on the BTS or, if a result has already been received, deletes it.
     *
     * @param body the message sent from the BTS
     */
    private void handleStart( final BtsMessage body ) {
        this.active = false;
        final ScenarioCompleteMessage message;


        /*
         *	Stop the polling timer
         */
        TimerRegistry.getInstance().removeListener( this.pollTask );

        this.registry.remove( this.scenarioId );
        message = (ScenarioCompleteMessage) body;
        this.callback.update( message.getResultCode() );

        if ( this.cancelRequested == true ) {
            this.stop();
            this.connection.deleteScenario( this.scenarioId );
            if( ScenarioRegistry.checkFlag == 0 ) return;
        }
        final StartMessage start = new StartMessage( this.scenarioId, this.scenarioName, this.level );
        this.connection.sendToBTS( start );
    }



    /**
     * Stops the ScenarioRunner session.
     */
    private void stop() {
        this.running = false;
    }



    /**
     * Handles the file delivery and error messages that end a scenario run.
     *
     * @param body the message sent from the BTS
     */
    private void handleFileTransfer( final BtsMessage body ) {
    	final int checkFlag = ScenarioRegistry.checkFlag;
    	this.stop();
        if ( this.active ) {
            throw new IllegalStateException( strings[3] );
        }
        final TestScenarioResponse message = (TestScenarioResponse) body;
        this.connection.deleteScenario( this.scenarioId );
        if ( message.getResultCode() == 34 ) {
            File result_file = null;
            try {
                final FileEntry fileEntry = message.getFileEntry();
                if( fileEntry == null || fileEntry.getFileName().equals( strings[4] )
                		|| fileEntry.getScenarioName().equals( strings[2] ) ) {
                    // fall back to the scenario's default file entry
                    final FileEntry return_file = com.nokia.em.bts.coreasset.scenario.ScenarioImpl.createDefaultFileEntry();
                    return_file.setScenarioName( this.scenarioName );
                    final FileTransfer file_tx = this.connection.getFileTransferFactory().createFileTransfer();
                    file_tx.setFileEntry( return_file );
                    result_file = file_tx.transfer();
                } else {
                    final FileTransfer file_tx = this.connection.getFileTransferFactory().createFileTransfer();
                    file_tx.setFileEntry( fileEntry );
                    result_file = file_tx.transfer();
                    final String[] fileList = new String[1];
                    fileList[0] = fileEntry.getFileName();
                    final FileListMessage list;
                    list = new FileListMessage( this.scenarioId, fileList );
                    this.connection.sendToBTS( list );
                }
            } catch ( Exception e ) {
                this.log.error( strings[0], e);
            }
            if ( result_file != null ) {
                this.callback.transferFile( result_file );
                if( checkFlag == 0 ) return;
            }
            this.log.error( strings[1] );
            this.callback.fail( 7 );
            return;
        }
        switch ( message.getResultCode() ) {
            case 41:
                this.callback.fail( 5 );
                if( checkFlag == 0 ) return;
                // fall through
            case 42:
                this.callback.fail( 8 );
                if( checkFlag == 0 ) return;
                // fall through
            default:
                this.callback.fail( -1 );
        }
    }




    private static final String[] strings;

    static {
    	String[] S = new String[11];
    	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    	for( int i = 0; i < encoded.length; i ++ ) {
        	char[] data = encoded[ i ].toCharArray();
        	for( int j = 0, datalen = data.length; j < datalen; j ++ ) {
        		int keyIdx = j % 5;
        		int mask = 0;
        		switch( keyIdx ) {
        			case 0:
        				mask = 0x1f; break;
        			case 1:
        				mask = 0x67; break;
        			case 2:
        				mask = 0x5c; break;
        			case 3:
        				mask = 0x16; break;
        			default:
        				mask = 0x67; break;
        		}
        		data[ j ] ^= mask;
        	}
        	S[ i ] = new String( data ).intern();
    	}
    	strings = S;
    }




    /**
     * Implements handling for the final outcome of the scenario execution on BTS.
     *
     * @param body the message sent from the BTS
     */
    private void handleResult( final BtsMessage body ) {
    	final int checkFlag = ScenarioRegistry.checkFlag;
        if ( !this.active ) {
            this.wakeWaiter();
            return;
        }
        final CoreAssetStatusMessage message = (CoreAssetStatusMessage) body;
        this.cancelRequested = true;
        final int status = message.getStatus();
        boolean done = false;
        if ( status == 34 ) {
            this.callback.update( 1 );
            this.succeeded = true;
            done = checkFlag == 0;
        }
        if ( !done && status == 39 ) {
            this.callback.update( 2 );
            this.succeeded = false;
            done = checkFlag == 0;
        }
        if ( !done && status == 40 ) {
            this.callback.update( 3 );
            this.succeeded = false;
            done = checkFlag == 0;
        }
        if ( !done ) {
            this.callback.update( -1 );
            this.succeeded = false;
        }
        this.wakeWaiter();
    }



    /**
     * Notifies the waiting Object that the waiting phase has elapsed
     */
    private void wakeWaiter() {
        synchronized( this.lock ) {
            this.resultArrived = true;
            this.lock.notify();
        }
    }



}
