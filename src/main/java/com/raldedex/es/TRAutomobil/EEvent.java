/*
 * Plain mutable record for one event; _id and serverId start at -1 and isNew starts true.
 */
package com.raldedex.es.TRAutomobil;

public class EEvent
{ 
	public long _id = -1;
	public long serverId = -1;	
	public boolean isNew = true;
	public long startDate;
	public long endDate;
	public long lastUpdate;
	public String headline;
	public String imageUrl;
	public String text;
	public String location;
	public int category;
	public long validUntil;
}
