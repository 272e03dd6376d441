/*
 * Keeps one user and vehicle profile in a private SharedPreferences file and maps it to an
 * in-memory object. getProfile reads every field into a new instance through the private
 * constructor, callers change it through the setters, and saveProfile writes it back, removing the
 * key for each null field so that a later read yields null again. Through the setters, text fields
 * hold null instead of blank strings, and the getters return an empty string for them. Dates are
 * stored as epoch milliseconds. getAddress reads the stored address directly, without building a
 * profile.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class EProfile
{
/**
 * Name of the preferences file used by getAddress, getProfile and saveProfile; renaming it leaves
 * previously saved data unread.
 */
public static final String eProfileFSP="Tuv_Rheinland_Profile";
/**
 * Keys for the profile fields inside that file; getProfile and saveProfile must use the same key
 * for each field or a saved value reads back as null.
 */
public static final String eProfileFirstName="firstName";
public static final String eProfileName="name";
public static final String eProfileStreet="street";
public static final String eProfileZip="zip";
public static final String eProfileCity="city";
public static final String eProfileCodePlate="codePlate";
public static final String eProfileManufacturer="manufacturer";
public static final String eProfileModel="model";
/**
 * The two date keys hold a long of epoch milliseconds, not text.
 */
public static final String eProfileGeneralInspectionDate="generalInspectionDate";
public static final String eProfileGeneralInspectionReminder="generalInspectionReminder";
public static final String eProfileGeneralInspectionReminderDate="generalInspectionReminderDate";
public static final String eProfileKennzeichen = "Kennzeichen";
public static final String eProfileHersteller = "Hersteller";
public static final String eProfileModell = "Modell";
public static final String eProfileFahrgestellnummer = "Fahrgestellnummer";
public static final String eProfilePhone = "Phone";
public static final String eProfileEmail = "Email";
public static final String eProfileKommentar = "Kommentar";
public static final String eProfileBesichtigungStadt = "BesichtigungStadt";
public static final String eProfileBesichtigungStrasse = "BesichtigungStrasse";
public static final String eProfileBesichtigungDatum = "BesichtigungDatum";
public static final String eProfileBesichtigungZeit = "BesichtigungZeit";


/**
 * Kept so saveProfile can reopen the preferences file; a profile with a null context is never
 * written and saveProfile returns false for it.
 */
private Context myContext=null;
/**
 * Text fields are null when unset; the setters never store a blank or whitespace-only string here.
 */
private String myFirstName=null;
private String myName=null;
private String myStreet=null;
private String myZip=null;
private String myCity=null;
private String myCodePlate=null;
private String myManufacturer=null;
private String myModel=null;
/**
 * Null means no date; saveProfile stores it as its getTime value and removes the key when null.
 */
private Date myGeneralInspectionDate=null;
private boolean myGeneralInspectionReminder=false;
private Date myGeneralInspectionReminderDate=null;

/****************************************************************************************************************************************************************
* Private constructor. Use static methods getProfile(Context aContext) to get a profile
****************************************************************************************************************************************************************/
private EProfile(Context aContext, String aFirstName, String aName, String aStreet, String aZip, String aCity,
String aCodePlate, String aManufacturer, String aModel, Date aGeneralInspectionDate, 
boolean aGeneralInspectionReminder, Date aGeneralInspectionReminderDate)
{
// Values are stored exactly as read from preferences, with no blank-to-null step; only getProfile
// calls this.
myContext=aContext;
myFirstName=aFirstName;
myName=aName;
myStreet=aStreet;
myZip=aZip;
myCity=aCity;
myCodePlate=aCodePlate;
myManufacturer=aManufacturer;
myModel=aModel;
myGeneralInspectionDate=aGeneralInspectionDate;
myGeneralInspectionReminder=aGeneralInspectionReminder;
myGeneralInspectionReminderDate=aGeneralInspectionReminderDate;
}

public static String getAddress(Context aContext)
{
// Builds "street, zip, city" from the stored values and skips each null or empty part so no
// separator is doubled or leading, e.g. street "A 1", no zip, city "B" gives "A 1, B"; a null
// context gives "".
StringBuilder tBuilder=new StringBuilder();

if (aContext==null)
{
return tBuilder.toString();
}

SharedPreferences tSettings=aContext.getSharedPreferences(eProfileFSP, Context.MODE_PRIVATE);
String sStreet=tSettings.getString(eProfileStreet, null);
String sZip=tSettings.getString(eProfileZip, null);
String sCity=tSettings.getString(eProfileCity, null);

if ((sStreet!=null) && (sStreet.length()>0))
{
tBuilder.append(sStreet);
}

if ((sZip!=null) && (sZip.length()>0))
{
// A separator is added only when something precedes it, so the first non-empty part starts the
// string.
if (tBuilder.length()>0)
{
tBuilder.append(", ");
}
tBuilder.append(sZip);
}

if ((sCity!=null) && (sCity.length()>0))
{
if (tBuilder.length()>0)
{
tBuilder.append(", ");
}
tBuilder.append(sCity);
}

return tBuilder.toString();
}

/****************************************************************************************************************************************************************
* Gets the profile saved on the device
****************************************************************************************************************************************************************/
public static EProfile getProfile(Context aContext)
{
// Stays null only for a null context; otherwise a profile is returned even if nothing was saved,
// and isNull() is then true.
EProfile tProfile=null;

if (aContext!=null)
{
SharedPreferences tSettings=aContext.getSharedPreferences(eProfileFSP, Context.MODE_PRIVATE);
// Missing dates default to 0, and any value of 0 or below reads back as a null Date.
long nDate=tSettings.getLong(eProfileGeneralInspectionDate, 0);
long nReminderDate=tSettings.getLong(eProfileGeneralInspectionReminderDate, 0);
tProfile=new EProfile(	aContext, 
						tSettings.getString(eProfileFirstName, null),
						tSettings.getString(eProfileName, null),
						tSettings.getString(eProfileStreet, null),
						tSettings.getString(eProfileZip, null),
						tSettings.getString(eProfileCity, null),
						tSettings.getString(eProfileCodePlate, null),
						tSettings.getString(eProfileManufacturer, null),
						tSettings.getString(eProfileModel, null),
						(nDate>0) ? new Date(nDate) : null,
						tSettings.getBoolean(eProfileGeneralInspectionReminder, false),
						(nReminderDate>0) ? new Date(nReminderDate) : null
		);
}
return tProfile;
}

/****************************************************************************************************************************************************************
* Saves the profile on the device
****************************************************************************************************************************************************************/
public static boolean saveProfile(EProfile aProfile)
{
// False for a null profile, a profile without context, or a commit that fails.
boolean tSaved=false;

if (aProfile!=null)
{
if (aProfile.myContext!=null)
{
SharedPreferences tSettings=aProfile.myContext.getSharedPreferences(eProfileFSP, Context.MODE_PRIVATE);
SharedPreferences.Editor tEditor=tSettings.edit();
// A null field removes its key instead of writing a value, so the null defaults in getProfile give
// null back on the next read.
if (aProfile.myFirstName==null)
{
tEditor.remove(eProfileFirstName);
}
else
{
tEditor.putString(eProfileFirstName, aProfile.myFirstName);
}
if (aProfile.myName==null)
{
tEditor.remove(eProfileName);
}
else
{
tEditor.putString(eProfileName, aProfile.myName);
}
if (aProfile.myStreet==null)
{
tEditor.remove(eProfileStreet);
}
else
{
tEditor.putString(eProfileStreet, aProfile.myStreet);
}
if (aProfile.myZip==null)
{
tEditor.remove(eProfileZip);
}
else
{
tEditor.putString(eProfileZip, aProfile.myZip);
}
if (aProfile.myCity==null)
{
tEditor.remove(eProfileCity);
}
else
{
tEditor.putString(eProfileCity, aProfile.myCity);
}
if (aProfile.myCodePlate==null)
{
tEditor.remove(eProfileCodePlate);
}
else
{
tEditor.putString(eProfileCodePlate, aProfile.myCodePlate);
}
if (aProfile.myManufacturer==null)
{
tEditor.remove(eProfileManufacturer);
}
else
{
tEditor.putString(eProfileManufacturer, aProfile.myManufacturer);
}
if (aProfile.myModel==null)
{
tEditor.remove(eProfileModel);
}
else
{
tEditor.putString(eProfileModel, aProfile.myModel);
}
if (aProfile.myGeneralInspectionDate==null)
{
tEditor.remove(eProfileGeneralInspectionDate);
}
else
{
tEditor.putLong(eProfileGeneralInspectionDate, aProfile.myGeneralInspectionDate.getTime());
}
// The reminder flag is always written because a boolean has no null state.
tEditor.putBoolean(eProfileGeneralInspectionReminder, aProfile.myGeneralInspectionReminder);
if (aProfile.myGeneralInspectionReminderDate==null)
{
tEditor.remove(eProfileGeneralInspectionReminderDate);
}
else
{
tEditor.putLong(eProfileGeneralInspectionReminderDate, aProfile.myGeneralInspectionReminderDate.getTime());
}
// commit writes synchronously and reports whether the data reached storage, which is what this
// method returns.
tSaved=tEditor.commit();
}
}

return tSaved;
}

public boolean isNull()
{
// True when no field is set; the reminder flag and reminder date are not checked, so a profile
// with only those set still counts as empty.
return ((myFirstName==null) && (myName==null) && (myStreet==null) && 
		(myZip==null) && (myCity==null) && (myCodePlate==null) &&
		(myManufacturer==null) && (myModel==null) && (myGeneralInspectionDate==null)
		);
}

public String firstName()
{
// Getters turn null into "" so callers can display the value without a null check; the other text
// getters do the same.
return (myFirstName==null) ? "" : myFirstName;
}

public String setFirstName(String aFirstName)
{
// Blank input clears the field to null, other input is stored untrimmed; the argument is returned
// as passed, so setFirstName("  ") returns "  " while firstName() returns "". The other text
// setters follow the same rule.
if ((aFirstName==null) || (aFirstName.trim().length()<=0))
{
myFirstName=null;
}
else
{
myFirstName=aFirstName;
}
return aFirstName;
}

public String name()
{
return (myName==null) ? "" : myName;
}

public String setName(String aName)
{
if ((aName==null) || (aName.trim().length()<=0))
{
myName=null;
}
else
{
myName=aName;
}
return aName;
}

public String street()
{
return (myStreet==null) ? "" : myStreet;
}

public String setStreet(String aStreet)
{
if ((aStreet==null) || (aStreet.trim().length()<=0))
{
myStreet=null;
}
else
{
myStreet=aStreet;
}
return aStreet;
}

public String zip()
{
return (myZip==null) ? "" : myZip;
}

public String setZip(String aZip)
{
if ((aZip==null) || (aZip.trim().length()<=0))
{
myZip=null;
}
else
{
myZip=aZip;
}
return aZip;
}

public String city()
{
return (myCity==null) ? "" : myCity;
}

public String setCity(String aCity)
{
if ((aCity==null) || (aCity.trim().length()<=0))
{
myCity=null;
}
else
{
myCity=aCity;
}
return aCity;
}

public String codePlate()
{
return (myCodePlate==null) ? "" : myCodePlate;
}

public String setCodePlate(String aCodePlate)
{
if ((aCodePlate==null) || (aCodePlate.trim().length()<=0))
{
myCodePlate=null;
}
else
{
myCodePlate=aCodePlate;
}
return aCodePlate;
}

public String manufacturer()
{
return (myManufacturer==null) ? "" : myManufacturer;
}

public String setManufacturer(String aManufacturer)
{
if ((aManufacturer==null) || (aManufacturer.trim().length()<=0))
{
myManufacturer=null;
}
else
{
myManufacturer=aManufacturer;
}
return aManufacturer;
}

public String model()
{
return (myModel==null) ? "" : myModel;
}

public String setModel(String aModel)
{
if ((aModel==null) || (aModel.trim().length()<=0))
{
myModel=null;
}
else
{
myModel=aModel;
}
return aModel;
}

public Date generalInspectionDate()
{
return myGeneralInspectionDate;
}

/**
 * Stored as given, including null, which saveProfile turns into a removed key.
 */
public Date setGeneralInspectionDate(Date aGeneralInspectionDate)
{
myGeneralInspectionDate=aGeneralInspectionDate;
return myGeneralInspectionDate;
}

public boolean generalInspectionReminder()
{
return myGeneralInspectionReminder;
}

public boolean setGeneralInspectionReminder(boolean aGeneralInspectionReminder)
{
myGeneralInspectionReminder=aGeneralInspectionReminder;
return myGeneralInspectionReminder;
}

public Date generalInspectionReminderDate()
{
return myGeneralInspectionReminderDate;
}

public Date setGeneralInspectionReminderDate(Date aGeneralInspectionReminderDate)
{
myGeneralInspectionReminderDate=aGeneralInspectionReminderDate;
return myGeneralInspectionReminderDate;
}

}
