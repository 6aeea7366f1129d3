/*
 * Holds the inputs for one antenna configuration (connection, state handler, sector and target
 * node) and starts an AntennaConfigRunner that reads these package-private fields directly. The
 * started flag blocks a second start until the runner's cleanup clears it. The target is
 * NodeType.BTS unless the four-argument constructor or setTarget replaces it.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.node.NodeType;

import org.apache.log4j.Logger;

public class AntennaConfigScenario implements Scenario {

    BtsConnection connection;
    SectorStateHandler stateHandler;
    int sectorId;

    public AntennaConfigScenario(BtsConnection connection, SectorStateHandler stateHandler, int sectorId) {
        this.connection = connection;
        this.stateHandler = stateHandler;
        this.sectorId = sectorId;
    }
    
    public AntennaConfigScenario(BtsConnection connection, SectorStateHandler stateHandler, int sectorId, NodeType target) {
        this(connection, stateHandler, sectorId);
        // Field initializers run inside the delegated constructor, so this assignment overrides
        // the BTS default.
        this.target = target;
    }

    boolean started = false;
    NodeType target = NodeType.BTS;
    /**
     * Named after the runtime class; the runner logs through this field.
     */
    Logger logger = Logger.getLogger(getClass());
    private static final String TEXT = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
            case 0:
                mask = 10;
                break;
            case 1:
                mask = 20;
                break;
            case 2:
                mask = 15;
                break;
            case 3:
                mask = 64;
                break;
            default:
                mask = 25;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void start() {
        if (started) {
            // Thrown while a previous run has not yet reached its cleanup.
            throw new IllegalStateException(TEXT);
        }
        started = true;
        // The runner receives this instance and updates its state handler and started flag.
        new AntennaConfigRunner(this).start();
    }
    
    @Override
    public boolean stop() {
        // always ready
        return true;
    }

    public NodeType getTarget() {
        return target;
    }

    public void setTarget(NodeType target) {
        this.target = target;
    }


}
