/*
 * Plain record of one news item; -1 ids mark it as not yet stored, so database update and remove
 * refuse it.
 */
package com.raldedex.es.TRAutomobil;

public class ENews {
	public long _id;
	public long serverId;
	public int category;
	public long date;
	public String headline;
	public String text;
	public String location;
	public String imageUrl;
	public boolean isNew;
	public long validUntil;
	public long lastUpdate;
	
	public ENews() {
		super();
		_id = -1;
		serverId = -1;
		isNew = true;
	}
}
