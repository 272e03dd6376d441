/*
 * Holds one office, checkpoint or expert location with address, contact and coordinate fields, and
 * can be passed in a Parcel. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order, because the parcel carries no field names: the type first, then the
 * ten strings, then latitude and longitude.
 */
package com.raldedex.es.TRAutomobil;

import android.os.Parcel;
import android.os.Parcelable;

public class ELocation implements Parcelable
{
	/**
	 * Values for the type passed to the constructor; the class itself does not check that a type
	 * is one of them.
	 */
	public final static int eLocationOffice = 1;
	public final static int eLocationCheckpoint = 2;
	public final static int eLocationExpert = 3;

	/**
	 * Android uses CREATOR to rebuild instances and arrays from a parcel; it calls the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ELocation> CREATOR = new Parcelable.Creator<ELocation>()
	{
		public ELocation createFromParcel(Parcel in)
		{
			return new ELocation(in);
		}

		public ELocation[] newArray(int size)
		{
			return new ELocation[size];
		}
	};

	/**
	 * The type is fixed at construction; every other field starts as null or 0.0 and is changed
	 * through its setter.
	 */
	private final int myType;
	private String myName = null;
	private String myZip = null;
	private String myCity = null;
	private String myStreet = null;
	private String myPhone = null;
	private String myMobile = null;
	private String myFax = null;
	private String myMail = null;
	private String myMail2 = null;
	private String myMail3 = null;
	private double myLatitude = 0.0;
	private double myLongitude = 0.0;

	public ELocation(int aType)
	{
		myType = aType;
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them; a new field has to be added
	 * at the same place in both.
	 */
	private ELocation(Parcel aIn)
	{
		myType = aIn.readInt();
		myName = aIn.readString();
		myZip = aIn.readString();
		myCity = aIn.readString();
		myStreet = aIn.readString();
		myPhone = aIn.readString();
		myMobile = aIn.readString();
		myFax = aIn.readString();
		myMail = aIn.readString();
		myMail2 = aIn.readString();
		myMail3 = aIn.readString();
		myLatitude = aIn.readDouble();
		myLongitude = aIn.readDouble();
	}

	public int type()
	{
		return myType;
	}

	public String name()
	{
		return myName;
	}

	public String zip()
	{
		return myZip;
	}

	public String city()
	{
		return myCity;
	}

	public String street()
	{
		return myStreet;
	}

	public String phone()
	{
		return myPhone;
	}

	public String mobile()
	{
		return myMobile;
	}

	public String fax()
	{
		return myFax;
	}

	public String mail()
	{
		return myMail;
	}

	public String mail2()
	{
		return myMail2;
	}

	public String mail3()
	{
		return myMail3;
	}

	public double latitude()
	{
		return myLatitude;
	}

	public double longitude()
	{
		return myLongitude;
	}

	public void setName(String aName)
	{
		myName = aName;
	}

	public void setZip(String aZip)
	{
		myZip = aZip;
	}

	public void setCity(String aCity)
	{
		myCity = aCity;
	}

	public void setStreet(String aStreet)
	{
		myStreet = aStreet;
	}

	public void setPhone(String aPhone)
	{
		myPhone = aPhone;
	}

	public void setMobile(String aMobile)
	{
		myMobile = aMobile;
	}

	public void setFax(String aFax)
	{
		myFax = aFax;
	}

	public void setMail(String aMail)
	{
		myMail = aMail;
	}

	public void setMail2(String aMail)
	{
		myMail2 = aMail;
	}

	public void setMail3(String aMail)
	{
		myMail3 = aMail;
	}

	public void setLatitude(double aLatitude)
	{
		myLatitude = aLatitude;
	}

	public void setLongitude(double aLongitude)
	{
		myLongitude = aLongitude;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so the contents flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(myType);
		dest.writeString(myName);
		dest.writeString(myZip);
		dest.writeString(myCity);
		dest.writeString(myStreet);
		dest.writeString(myPhone);
		dest.writeString(myMobile);
		dest.writeString(myFax);
		dest.writeString(myMail);
		dest.writeString(myMail2);
		dest.writeString(myMail3);
		dest.writeDouble(myLatitude);
		dest.writeDouble(myLongitude);
	}
}
