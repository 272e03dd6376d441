/*
 * Keeps an ordered, growable list of checkpoints and finds or removes them by serverId. Lookup is
 * a linear scan that returns the first match or null, so ids are not required to be unique.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import java.util.ArrayList;
import java.util.Iterator;

public class ECheckpointList {

	private final ArrayList<ECheckpoint> myCheckpointList = new ArrayList<ECheckpoint>();

	/**
	 * Returns the backing list itself, so callers that add or remove through it change this
	 * object.
	 */
	public ArrayList<ECheckpoint> itemList() {
		return myCheckpointList;
	}

	public int count() {
		return myCheckpointList.size();
	}

	public boolean addCheckpoint(ECheckpoint aCheckpoint) {
		return myCheckpointList.add(aCheckpoint);
	}

	public boolean removeCheckpoint(ECheckpoint aCheckpoint) {
		return myCheckpointList.remove(aCheckpoint);
	}

	public boolean removeCheckpoint(long aCheckpointId) {
		ECheckpoint tObject = checkpointById(aCheckpointId);
		return (tObject == null ? false : myCheckpointList.remove(tObject));
	}

	public ECheckpoint checkpointById(long aCheckpointId) {
		ECheckpoint tObject = null;
		for (Iterator<ECheckpoint> tIter = myCheckpointList.iterator(); tIter.hasNext();) {
			ECheckpoint tCheckpoint = tIter.next();
			if (tCheckpoint.serverId == aCheckpointId) {
				tObject = tCheckpoint;
				break;
			}
		}
		return tObject;
	}

}
