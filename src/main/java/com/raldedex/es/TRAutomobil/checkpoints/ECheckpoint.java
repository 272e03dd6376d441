/*
 * Plain data holder for a checkpoint location: its ids, name, address, coordinates and text
 * fields. It implements Parcelable so it can be passed between components. The private constructor
 * reads the fields in exactly the order writeToParcel writes them, so adding or reordering a field
 * means changing both methods the same way.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

public class ECheckpoint  implements Parcelable {
	/* fields are parcelable */
	public long   _id			  	= -1;
	public long   serverId		  	= -1;
	public String name			  	= null;
	public String openingHours	  	= null;
	public String messages		  	= null;
	public double latitude        	= 0;
	public double longitude       	= 0;
	public String serviceText     	= null;
	public String street	      	= null;
	public String house	 	   	  	= null;
	public String zip		      	= null;
	public String city			  	= null;
	public String phone			  	= null;
	public String onlineTerminable  = null;

	public ECheckpoint() {		
	}
	
	/**
	 * Reached only through CREATOR. A Parcel carries no field names, so each read must match the
	 * write at the same position or every later field is misread.
	 */
	private ECheckpoint(Parcel src) {
		_id	   		    = src.readLong();
		serverId		= src.readLong();
		name			= src.readString();
		openingHours	= src.readString();
		messages		= src.readString();
		latitude		= src.readDouble();
		longitude		= src.readDouble();
		serviceText		= src.readString();
		street			= src.readString();
		house			= src.readString();
		zip				= src.readString();
		city			= src.readString();
		phone			= src.readString();
		onlineTerminable= src.readString();
	}

    /**
     * Parcelable requires a public static field named CREATOR; the framework looks it up to
     * rebuild objects and arrays.
     */
    public static final Parcelable.Creator<ECheckpoint> CREATOR = new Parcelable.Creator<ECheckpoint>() {
        public ECheckpoint createFromParcel(Parcel in) {
            return new ECheckpoint(in);
        }

        public ECheckpoint[] newArray(int size) {
            return new ECheckpoint[size];
        }

    };

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeLong(serverId);
		dest.writeString(name);
		dest.writeString(openingHours);
		dest.writeString(messages);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(serviceText);
		dest.writeString(street);
		dest.writeString(house);
		dest.writeString(zip);
		dest.writeString(city);
		dest.writeString(phone);
		dest.writeString(onlineTerminable);
	}
}
