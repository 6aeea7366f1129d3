/*
 * Holds what a licence file install needs: the connection, the listener, the file path and the
 * target node type. start hands the scenario to a new Transfer and starts it. A second start on
 * the same instance throws IllegalStateException. The target is BTS unless the four-argument
 * constructor or setTarget changes it.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import org.apache.log4j.Logger;

public class LicenceInstallScenario implements com.nokia.em.bts.coreasset.scenario.Scenario {
	BtsConnection connection;
	ScenarioListener statusListener;
	String filePath;
	
	public LicenceInstallScenario(BtsConnection connection, ScenarioListener statusListener, String filePath) {
		this.logger=Logger.getLogger(this.getClass());
		this.connection=connection;
		this.statusListener=statusListener;
		this.filePath=filePath;
	}	
	
	/**
	 * Delegates to the three-argument constructor, whose field initialisers set target to BTS,
	 * then overwrites that default.
	 */
	public LicenceInstallScenario(BtsConnection connection, ScenarioListener statusListener, String filePath, NodeType target) {
		this(connection,statusListener,filePath);		
		this.target=target;
	}
	
	
	private boolean started=false;
	Logger logger;
	NodeType target=NodeType.BTS;
	
	private final static String startedMessage;
	
	static {
		startedMessage=decode("");
	}
	
	// Strings are stored XOR-encoded with a rotating five-value key
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=5;
				break;
			case 1:
				key=122;
				break;
			case 2:
				key=9;
				break;
			case 3:
				key=124;
				break;
			default:
				key=100;
				break;
			}
			chars[i]=(char) (chars[i]^key);
		}
		// The result is interned, so equal texts share one String instance.
		return new String(chars).intern();
	}
	
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#start()
	 */
	@Override
	public void start() {
		// started is private and nothing in this class resets it, so each instance can be started
		// at most once.
		if (started) throw new IllegalStateException(startedMessage); 
		started=true;
		Transfer transfer = new Transfer(this);
		transfer.start();		
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#stop()
	 */
	@Override
	public boolean stop() {
		return true;
	}
	
	/**
	 * @return the target
	 */	
	public NodeType getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(NodeType target) {
		this.target = target;
	}
}
