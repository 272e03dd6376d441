/*
 * Holds checkpoint categories and lets callers add them, remove them and look them up by server
 * id. itemList returns the live internal list, so callers that change it change this object too.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import java.util.ArrayList;
import java.util.Iterator;

public class ECheckpointCategoryList{
	private final ArrayList<ECheckpointCategory> myCategoryList = new ArrayList<ECheckpointCategory>();
	public ArrayList<ECheckpointCategory> itemList() {return myCategoryList;}

	public int count() {return myCategoryList.size();}
	
	public boolean addCategory(ECheckpointCategory aCategory) {
		return myCategoryList.add(aCategory);
	}
	
	public boolean removeCategory(ECheckpointCategory aCategory) {
		return myCategoryList.remove(aCategory);
	}
	
	/**
	 * Matches on serverId, not _id, and returns false when nothing matches.
	 */
	public boolean removeCategory(long aCategoryId) {
		ECheckpointCategory tObject = categoryById(aCategoryId);
		return ( (tObject == null) ? false : myCategoryList.remove(tObject));  
	}
	
	/**
	 * A linear scan that returns the first category with a matching serverId, or null. With
	 * duplicate ids, only the first entry is ever found or removed.
	 */
	public ECheckpointCategory categoryById(long aCategoryId) {
		ECheckpointCategory tObject = null;
		Iterator<ECheckpointCategory> tIter = myCategoryList.iterator();
		while (tIter.hasNext()) {
			ECheckpointCategory tCategory = tIter.next();
			if (tCategory.serverId == aCategoryId) {
				tObject = tCategory;
				break;
			}
		}
		return tObject;
	}
}
