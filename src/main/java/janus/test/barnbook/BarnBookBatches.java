/*
 * Holds the settings for one barnbook run: the connection, the number of plotter threads, and an
 * ordered list of options entries that BarnBookMainThread.run processes one after another.
 */
package janus.test.barnbook;

import janus.connection.JanisConnectionId;

import java.util.ArrayList;
import java.util.List;

public class BarnBookBatches
{
	/**
	 * Defaults to one; run rejects any value below 1 or above 8.
	 */
	private int nbThreads = 1;
	private JanisConnectionId connectionId;
	private List optionsList = new ArrayList();
	
	public int getNbThreads() {
		return nbThreads;
	}
	public void setNbThreads(int nbThreads) {
		this.nbThreads = nbThreads;
	}
	public JanisConnectionId getConnectionId() {
		return connectionId;
	}
	public void setConnectionId(JanisConnectionId connectionId) {
		this.connectionId = connectionId;
	}
	
	public void addOptions(BarnBookOptions options) {
		optionsList.add(options);
	}

	public List getOptionsList() {
		return optionsList;
	}
	
	
}
