/*
 * Plain record for a checkpoint category; ids start at -1 for unassigned and sortId defaults to 0.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

public class ECheckpointCategory {
	public long _id = -1;
	public long serverId = -1;
	public long sortId = 0;
    public String name  = null;
}
