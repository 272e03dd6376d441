/*
 * Parcelable pair of a salutation's server id and its display text; the activity keeps the id and
 * shows the text.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

public class ETerminSalutation
implements Parcelable
{
	public Long serverId;
	public String text;
	
	public ETerminSalutation()
	{
		// -1 marks a choice that is not tied to a server record.
		serverId = -1L;
		text = null;
	}
	
	private ETerminSalutation(Parcel src)
	{
		// Reads in the order writeToParcel writes: the id, then the text.
		serverId = src.readLong();
		text = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// writeLong takes a primitive, so a null serverId throws here.
		dest.writeLong(serverId);
		dest.writeString(text);
	}
	
	public static final Parcelable.Creator<ETerminSalutation> CREATOR = new Parcelable.Creator<ETerminSalutation>()
	{
		@Override
		public ETerminSalutation createFromParcel(Parcel source) 
		{
			return new ETerminSalutation(source);
		}

		@Override
		public ETerminSalutation[] newArray(int size) 
		{
			return new ETerminSalutation[size];
		}
	};
	
	public String toString()
	{
		// Returns the display text, which is null until text is set.
		return text;
	}
}
