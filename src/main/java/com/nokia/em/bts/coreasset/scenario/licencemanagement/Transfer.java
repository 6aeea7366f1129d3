/*
 * Runs a licence change against the base station as a background task. It serves the licence
 * file's directory through a new file transfer and sends a change-licence message that points at
 * that file. It then waits for an acceptance reply and a coded outcome, and reports each stage to
 * the owner's status listener. It reads the connection, file path, target, logger and listener
 * from the owner, and cleanup deletes the scenario id set here.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ChangeLicenceMessage;
import com.nokia.em.bts.coreasset.message.CodedMessage;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer2;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import java.io.File;

class Transfer extends AsyncTask {	
	/**
	 * Stays -1 until createScenario returns, so cleanup passes -1 if the work stopped before a
	 * scenario was created.
	 */
	int scenarioId=-1;
	final LicenceInstallScenario owner;
	
	Transfer(LicenceInstallScenario owner) {
		super();
		this.owner=owner;
	}
	
	@Override
	protected Object doInBackground() {		
		// Snapshot mode sends nothing: the listener gets status 10 and the task returns true.
		if (CoreAssetFactory.isSnapshotMode()) {
			String msg=messages[4];
			owner.logger.debug(msg);				
			owner.statusListener.statusChanged(owner.filePath,10);
			return true;
		}
		try {						
			String localAddress=owner.connection.getLocalIPAddress();
			
			File file=new File(owner.filePath);
			
			scenarioId=owner.connection.createScenario();
			FileTransfer2 ft=owner.connection.getFileTransferFactory().createTransfer();			
			// The transfer serves the file's parent directory, so the entry below names the file
			// only by its bare name.
			ft.start(new FileTransferAdapter(),file.getParent());
			// The user and password come from the started transfer, so start must run before this.
			FileEntry fe=new FileEntry(file.getName(),
						localAddress,
						ft.getUser(), ft.getPassword().toCharArray());		
		
			int port;				
			try {
				port=ft.getPort();
				// a non-default port is appended to the address
				if (port!=21) {
					fe.setAddress(fe.getAddress()+":"+port);					
				}				
			} catch (Exception e) {				
				owner.statusListener.statusChanged(owner.filePath,6);
				owner.logger.error(messages[3],e);
				return false;
			}
			
			
			ChangeLicenceMessage changeLicence = new ChangeLicenceMessage(scenarioId, fe, owner.target);			
			owner.connection.sendToBTS(changeLicence);
						
			// Two replies are read for the same scenario: a ResultMessage that accepts or rejects,
			// then a CodedMessage carrying the outcome.
			BtsMessage response = owner.connection.receiveFromBTS(scenarioId);
			
			if (response instanceof ResultMessage) {				
				if (((ResultMessage) response).isSuccess()) {
					owner.statusListener.accepted(owner.filePath);
					
					response = owner.connection.receiveFromBTS(scenarioId);
					if (response instanceof CodedMessage) {						
						int rc=((CodedMessage)response).getCode();
						
						// Only code 36 leads to completion and true; each other code maps to a
						// status, for example 80 to 4, and the task returns false.
						if (rc==36) {
							owner.statusListener.completed(owner.filePath);
							ft.close();
							return true;
						}
						if (rc==77) 
							owner.statusListener.statusChanged(owner.filePath, 1);
						else if (rc==79) 
							owner.statusListener.statusChanged(owner.filePath, 3);
						else if (rc==80) 
							owner.statusListener.statusChanged(owner.filePath, 4);
						else if (rc==82) 
							owner.statusListener.statusChanged(owner.filePath, 7);
						else if (rc==83) 
							owner.statusListener.statusChanged(owner.filePath, 8);
						else if (rc==139) 
							owner.statusListener.statusChanged(owner.filePath, 12);
						else {
							owner.logger.debug(messages[7]+rc+messages[0]);
							owner.statusListener.statusChanged(owner.filePath, 5);
						}
					} else {
						// A second reply that is not a CodedMessage, including null, is reported
						// as status 5.
						owner.statusListener.statusChanged(owner.filePath, 5);
						owner.logger.debug(messages[6]+(response!=null?response.getClass():null)+messages[5]);
					}					
								
					ft.close();
					return false;					
				}
				owner.statusListener.rejected(owner.filePath);
				owner.logger.debug(messages[1]+((ResultMessage)response).getResult());
				return false;
			} else {
				owner.logger.error(messages[2]);					
			}					
			
			// Reached when the first reply is not a ResultMessage, including null.
			owner.statusListener.statusChanged(owner.filePath, 5);
			return false;

		} catch (Exception e) {
			// A port lookup failure is caught above as status 6; any other exception in the
			// exchange ends here as status 9.
			owner.logger.error(messages[8]+e.getMessage());
			
			owner.statusListener.statusChanged(owner.filePath,9);			
			return false;
		}
	}

	@Override
	protected void cleanup() {
		owner.connection.deleteScenario(scenarioId);
	}
	
	private final static String [] messages;
	
	static {
		messages=new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}
	
	// Strings are stored XOR-encoded with a rotating five-value key
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		// Character i uses the key chosen by i%5, so index 7 uses 36.
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=1;
				break;
			case 1:
				key=4;
				break;
			case 2:
				key=36;
				break;
			case 3:
				key=126;
				break;
			default:
				key=76;
				break;
			}
			chars[i]=(char) (chars[i]^key);
		}
		return new String(chars).intern();
	}
}
