package com.nokia.em.bts.coreasset;

import com.nokia.em.bts.coreasset.configuration.AbstractConfigEntry;
import com.nokia.em.bts.coreasset.configuration.BtsContext;
import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManagerImpl;
import com.nokia.em.bts.coreasset.ascu.AntennaClient;
import com.nokia.em.bts.coreasset.ascu.AntennaService;
import com.nokia.em.bts.coreasset.commissioning.Commissioning;
import com.nokia.em.bts.coreasset.commissioning.CommissioningManager;
import com.nokia.em.bts.coreasset.message.XmlMessageParser;
import com.nokia.em.bts.coreasset.scenario.NodeScenarios;
import com.nokia.em.bts.coreasset.scenario.ScenarioImpl;
import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmImpl;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.ConfigurationKey;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.security.Security;
import com.nokia.em.bts.rp.master.security.SecurityImpl;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.rp.master.time.TimeService;
import com.nokia.em.bts.rp.master.time.TimeZoneListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.services.certificate.CertificateService;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

public class CoreAssetFactory {

    private static final Logger LOG = Logger.getLogger( CoreAssetFactory.class );

    public static final String DEFAULT_LABEL = decode( "" );
    public static final String DEFAULT_NAME = decode( "" );
    public static final long NO_VALUE_LONG = -1;
    public static final float NO_VALUE_FLOAT = -1;
    public static final int NO_VALUE_INT = -1;
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_PATH = "";
    public static final String DEFAULT_TEXT = MasterRuntime.DEFAULT_TEXT;
    public static final String DEFAULT_SETTINGS = decode( "" );
    public static final String PATH_SEPARATOR = decode( "" );

    public static Map<ConfigurationKey, BtsContext> configurationManagers = Collections
            .synchronizedMap( new HashMap<ConfigurationKey, BtsContext>() );

    /** holds the {@link NodeScenarios} instance */
    private static volatile ScenarioImpl scenario;

    public static int usageCount = 0;

    public static int mode;

    public static int flowCounter;

    public static final int RETRY_LIMIT = 10;

    public static final int DEFAULT_TIMEOUT = 20;

    public static final int MAX_CONNECTIONS = 50;

    private static final String[] STRINGS = {
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };


    private CoreAssetFactory() {
    }

    // string table entries are XOR-encoded with a repeating five-character key
    private static String decode( final String encoded ) {
        final char[] chars = encoded.toCharArray();
        for ( int index = 0; index < chars.length; index++ ) {
            chars[index] = (char) ( chars[index] ^ keyAt( index ) );
        }
        return new String( chars ).intern();
    }

    private static int keyAt( final int index ) {
        switch ( index % 5 ) {
            case 0:
                return 67;
            case 1:
                return 1;
            case 2:
                return 94;
            case 3:
                return 121;
            default:
                return 61;
        }
    }

    /**
     * sets the debug mode
     *
     * @param debug true if debug mode is used; otherwise false
     */
    public static void setDebug( final boolean debug ) {
        com.nokia.em.bts.rp.master.MasterRuntime.setDebug( debug );
    }

    /**
     * gets the debug mode
     *
     * @return true if debug mode is used; otherwise false
     */
    public static boolean isDebug() {
        return com.nokia.em.bts.rp.master.MasterRuntime.isDebug();
    }

    /**
     * set snapshot state to enable or disable snapshot mode
     * @param snapshotState snapshot state
     */
    public static void setSnapshotState( final SnapshotState snapshotState ) {
        com.nokia.em.bts.rp.master.MasterRuntime.setSnapshotState( snapshotState );
    }

    /**
     * creates a new {@link Alarm} instance for given connection
     *
     * @param connection
     * @return new alarm instance
     */
    public static Alarm createAlarm( final BtsConnection connection ) {
        LOG.debug( STRINGS[11] );
        return new AlarmImpl( connection );
    }

    /**
     * creates a new {@link Alarm} instance for given connection and node-type
     *
     * @param connection
     * @param nodeType
     * @return new alarm instance
     */
    public static Alarm createAlarmFor( final BtsConnection connection, final NodeType nodeType ) {
        LOG.debug( STRINGS[18] );
        return new AlarmImpl( connection, nodeType );
    }

    /**
     * creates new {@link Alarm} instances for all the nodes for given connection
     *
     * @param connection
     * @return the {@link Set} of Alarm instances for the all the connection types
     */
    public static Set<Alarm> createAlarms( final BtsConnection connection ) {
        LOG.debug( STRINGS[0] );
        final Set<Alarm> alarms = new CopyOnWriteArraySet<Alarm>();
        for ( final NodeType node : NodeType.values() ) {
            alarms.add( new AlarmImpl( connection, node ) );
        }
        if ( usageCount != 0 ) {
            AbstractConfigEntry.stateCounter++;
        }
        return alarms;
    }

    /**
     * creates the new {@link NodeScenarios} instances for all the nodes for given connection
     *
     * @param connection
     * @return a {@link Set} of scenario instances for all the connection types
     */
    public static Set<NodeScenarios> createScenarios( final BtsConnection connection ) {
        LOG.debug( STRINGS[5] );
        final Set<NodeScenarios> scenarios = new CopyOnWriteArraySet<NodeScenarios>();
        if ( AbstractConfigEntry.stateCounter != 0 ) {
            usageCount++;
        }
        for ( final NodeType node : BtsMessage.NodeType.values() ) {
            scenarios.add( new ScenarioImpl( connection, node ) );
        }
        return scenarios;
    }

    /**
     * gets the default alarm instance
     *
     * @return default alarm instance
     */
    public static Alarm createDefaultAlarm() {
        LOG.debug( STRINGS[4] );
        return new AlarmImpl();
    }

    /**
     * creates a new {@link Security} instance for given connection
     *
     * @param connection
     * @return new instance
     */
    public static Security createSecurity( final BtsConnection connection ) {
        LOG.debug( STRINGS[17] );
        return new SecurityImpl( connection );
    }

    /**
     * creates a new configration manager
     *
     * @param connection
     * @param timeZoneListener
     * @return new configuration manager instance
     */
    public static BtsContext createConfigurationManager( final BtsConnection connection, final TimeZoneListener timeZoneListener ) {
        LOG.debug( STRINGS[13] );
        return new BTSConfigurationManagerImpl( connection, timeZoneListener );
    }

    /**
     * creates a new configuration manager for given node type
     *
     * @param connection
     * @param timeZoneListener
     * @param nodeType
     * @return new configuration manager instance
     */
    public static BtsContext createConfigurationManagerFor(
            final BtsConnection connection, final TimeZoneListener timeZoneListener, final ConfigurationKey nodeType ) {
        LOG.debug( STRINGS[16] );
        if ( configurationManagers.get( nodeType ) == null ) {
            configurationManagers.put( nodeType, new BTSConfigurationManagerImpl( connection, timeZoneListener, nodeType ) );
        }
        return configurationManagers.get( nodeType );
    }

    /**
     * gets the Time Service instance for given BTS connection
     * @return time service instance
     */
    public static TimeService getTimeService() {
        return com.nokia.em.bts.rp.master.MasterRuntime.getTimeService();
    }

    /**
     * gets existing {@link NodeScenarios} instance or creates a new one for given BTS connection
     *
     * @param connection
     * @return new scenario instance
     */
    public static synchronized NodeScenarios getScenario( final BtsConnection connection ) {
        if ( scenario == null ) {
            LOG.debug( STRINGS[8] );
            scenario = new ScenarioImpl( connection );
            if ( AbstractConfigEntry.stateCounter != 0 ) {
                LOG.debug( STRINGS[7] );
                scenario.setConnection( connection );
            }
        } else {
            LOG.debug( STRINGS[7] );
            scenario.setConnection( connection );
        }
        return scenario;
    }

    public static synchronized NodeScenarios getScenarioFor( final BtsConnection connection, final NodeType nodeType ) {
        if ( scenario == null || scenario.getNodeType() != nodeType ) {
            LOG.debug( STRINGS[10] );
            scenario = new ScenarioImpl( connection, nodeType );
            if ( AbstractConfigEntry.stateCounter != 0 ) {
                LOG.debug( STRINGS[9] );
                scenario.setConnection( connection );
            }
        } else {
            LOG.debug( STRINGS[9] );
            scenario.setConnection( connection );
        }
        return scenario;
    }

    /**
     * creates a new BTS connection instance
     *
     * @return new BTS connection instance
     */
    public static BtsConnection createConnection() {
        final BtsConnection connection = com.nokia.em.bts.rp.master.MasterRuntime.createConnection( false );
        connection.addMessageFactory( new XmlMessageParser() );
        return connection;
    }

    /**
     * connects to BTS
     *
     * @param timeZoneListener
     * @return new BTS connection instance
     */
    public static BtsConnection connect( final TimeZoneListener timeZoneListener ) {
        return openConnection( timeZoneListener, false );
    }

    /**
     * opens a BTS connection instance (a new one only if the instance is not yet registered)
     * and starts it
     *
     * @param timeZoneListener
     * @param useTimeZoneOffset
     * @return new BTS connection instance
     */
    public static BtsConnection openConnection(
            final TimeZoneListener timeZoneListener, final boolean useTimeZoneOffset ) {

        if ( isSnapshotMode() ) {
            LOG.debug( STRINGS[3] );
            final SnapshotBTSConnectionImpl snapshotBTSConnectionImpl = new SnapshotBTSConnectionImpl( timeZoneListener );
            snapshotBTSConnectionImpl.start();
            return snapshotBTSConnectionImpl;
        } else {
            LOG.debug( STRINGS[1] );
            BTSConnectionImpl connection = (BTSConnectionImpl) PoseidonRuntime.getInstance().getService( BTSConnectionImpl.class );

            if ( connection == null ) {

                connection = new BTSConnectionImpl( timeZoneListener, useTimeZoneOffset );
                connection.addMessageFactory( new XmlMessageParser() );

                PoseidonRuntime.getInstance().registerService( connection, STRINGS[2], false );
            }

            connection.addTimeZoneChangeListener( timeZoneListener );
            connection.start();
            return connection;
        }
    }

    /**
     * creates a new ascu service instance
     *
     * @return new ascu service instance
     */
    public static AntennaService createAscu() {
        LOG.debug( STRINGS[12] );
        return new AntennaClient();
    }

    /**
     * creates a new {@link Commissioning} instance for given BTS connection
     *
     * @param connection
     * @return new commissioning instance
     */
    public static Commissioning createCommissioning( final BtsConnection connection ) {
        LOG.debug( STRINGS[19] );
        return new CommissioningManager( connection );
    }

    /**
     * gets the library version information.
     *
     * @return returns the version number.
     */
    public static String getVersion() {
        String version = STRINGS[15];
        try {
            final Package coreAssetPackage = CoreAssetFactory.class.getPackage();
            final String implementationVersion = coreAssetPackage.getImplementationVersion();
            version = ( implementationVersion != null )
                    ? implementationVersion : version;
        } catch ( final Exception e ) {
            LOG.error( STRINGS[14], e );
        }
        return version;
    }

    /**
     * gets file transfer service
     * @return instance of {@link FtpClient}
     */
    public static FtpClient getFtpClient() {
        return com.nokia.em.bts.rp.master.MasterRuntime.getFtpClient();
    }

    /**
     * sets file transfer service
     * @param ftpClient
     */
    public static void setFtpClient( final FtpClient ftpClient ) {
        com.nokia.em.bts.rp.master.MasterRuntime.setFtpClient( ftpClient );
    }

    /**
     * gets certificate service
     * @return instance of {@link CertificateService}
     */
    public static CertificateService getCertificateService() {
        if ( PoseidonRuntime.getInstance().getConfiguration().getBoolean( STRINGS[6] ) ) {
            return null;
        } else {
            return (CertificateService) PoseidonRuntime.getInstance()
                    .getService( CertificateService.class );
        }
    }

    /**
     * register snapshot listener
     * @param snapShotListener
     */
    public static void registerSnapshotListener( final SnapshotListener snapShotListener ) {
        com.nokia.em.bts.rp.master.MasterRuntime.registerSnapshotListener( snapShotListener );
    }

    /**
     * unregister snapshot listener
     * @param snapShotListener
     */
    public static void unregisterSnapshotListener( final SnapshotListener snapShotListener ) {
        com.nokia.em.bts.rp.master.MasterRuntime.unregisterSnapshotListener( snapShotListener );
    }

    /**
     * reset rp-master
     */
    public static void reset() {
        com.nokia.em.bts.rp.master.MasterRuntime.reset();
    }

    /**
     * @return true if core asset is in snapshot mode
     */
    public static boolean isSnapshotMode() {
        return com.nokia.em.bts.rp.master.MasterRuntime.isSnapshotMode();
    }

    /**
     * gets the base url
     * @return base url
     */
    public static URL getBaseUrl(){
        return com.nokia.em.bts.rp.master.MasterRuntime.getBaseUrl();
    }
}
