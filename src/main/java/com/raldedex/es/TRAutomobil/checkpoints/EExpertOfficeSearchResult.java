package com.raldedex.es.TRAutomobil.checkpoints;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.TreeMap;

/**
 * Offices keyed by distance from the search point; the TreeMap keeps them nearest first.
 */
public class EExpertOfficeSearchResult
implements Parcelable
{

	// The result of the search is a map with nearest expert offices and
	//  their distance from the search location.
	public final Map<Float, EExpertOffice> map = new TreeMap<Float, EExpertOffice>();
	
	
	/**
	 * Search results constructor.
	 */
	public EExpertOfficeSearchResult()
	{
	}


	@Override
	public int describeContents() { return 0; }


	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The count comes first so the parcel constructor knows how many distance/office pairs to
		// read back.
		dest.writeInt(map.size());
		for(Map.Entry<Float, EExpertOffice> tEntry : map.entrySet())
		{
			dest.writeFloat(tEntry.getKey());
			tEntry.getValue().writeToParcel(dest, flags);
		}
	}

	
    public static final Parcelable.Creator<EExpertOfficeSearchResult> CREATOR = 
    		new Parcelable.Creator<EExpertOfficeSearchResult>()
    {

		@Override
		public EExpertOfficeSearchResult createFromParcel(Parcel source) 
		{
			return new EExpertOfficeSearchResult(source);
		}

		@Override
		public EExpertOfficeSearchResult[] newArray(int size) 
		{
			return new EExpertOfficeSearchResult[size];
		}
    };

	
	/**
	 * This Constructor is needed to rebuild the object out of the given parcel data.
	 * @param source The parcel the result is stored in.
	 */
	private EExpertOfficeSearchResult(Parcel source) 
	{
		int nCount = source.readInt();
		for(int i = 0 ; i < nCount ; i++)
		{
			// Fields are read in the same order writeToParcel wrote them: distance, then office.
			Float nDistance = source.readFloat();
			EExpertOffice tOffice = EExpertOffice.CREATOR.createFromParcel(source);
			map.put(nDistance, tOffice);
		}
	}
}
