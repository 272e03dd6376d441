// Stand-in for the geocoding service: a Robolectric shadow of android.location.Geocoder whose
// getFromLocationName answers from a place list (stubs/geocoder/places.csv: zip;city;lat;lon).
package stubgeocoder;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

	/** aName is "zip", "city" or "zip, city"; each part must equal the place's zip or city, ignoring case. */
	@Implementation
	protected List<Address> getFromLocationName(String aName, int aMaxResults) throws IOException {
		List<Address> tList = new ArrayList<Address>();
		String sFile = System.getProperty("tr.geocoder.places", "stubs/geocoder/places.csv");
		for (String sLine : Files.readAllLines(Paths.get(sFile), StandardCharsets.UTF_8)) {
			String[] tFields = sLine.split(";");
			if (tFields.length < 4 || tList.size() >= aMaxResults) {
				continue;
			}
			boolean bMatch = true;
			for (String sPart : aName.split(",")) {
				bMatch &= sPart.trim().equalsIgnoreCase(tFields[0]) || sPart.trim().equalsIgnoreCase(tFields[1]);
			}
			if (bMatch) {
				Address tAddress = new Address(Locale.getDefault());
				tAddress.setPostalCode(tFields[0]);
				tAddress.setLocality(tFields[1]);
				tAddress.setLatitude(Double.parseDouble(tFields[2]));
				tAddress.setLongitude(Double.parseDouble(tFields[3]));
				tList.add(tAddress);
			}
		}
		return tList;
	}
}
