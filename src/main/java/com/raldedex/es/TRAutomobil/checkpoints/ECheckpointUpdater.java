/*
 * Fetches checkpoint data as XML from the web service at ourCheckpointUrl on AsyncTask worker
 * threads and hands the results back on the UI thread to listeners of several callback interfaces.
 * The full update pulls categories and checkpoints and writes them to ECheckpointDatabase. The
 * other calls fetch one checkpoint or one Termin step each: services, dates, times, a block,
 * salutations or a booking. Each request builds its URL with requestUrl, turns the parsed document
 * into a value in result on the worker thread, and passes that value to deliver on the UI thread.
 * One shared instance holds the listener lists; block, booking and salutation listeners are
 * dropped after each reply, so they must be added again before every such request, while the other
 * lists keep theirs until removed.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import static com.raldedex.es.TRAutomobil.ENewsAndEventsUpdater.getElementSubValue;
import static com.raldedex.es.TRAutomobil.ENewsAndEventsUpdater.xmlDocumentFromUrl;

import android.content.Context;
import android.os.AsyncTask;

import com.raldedex.es.TRAutomobil.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ECheckpointUpdater {

	/**
	 * Base of every request URL, read once at class load from the system property
	 * tr.checkpoint.url, with the built-in default used when the property is unset.
	 */
	public static final String ourCheckpointUrl = System.getProperty("tr.checkpoint.url", "http://checkpoints.example/api");

	/**
	 * Told when a full update or startCheckpointUpdate ends: Finished on success, Failed when a
	 * document could not be fetched or, for a single checkpoint, the reply held no checkpoint
	 * element.
	 */
	public interface ECheckpointUpdaterNotifier {
		public void onCheckpointUpdateFinished();
		public void onCheckpointUpdateFailed();
	}

	/**
	 * Receives the service list from fetchVehicleServices; a failed request also arrives here, as
	 * an empty list.
	 */
	public interface ECheckpointTerminNotifier {
		public void onCheckpointTerminVehicleServiceFinished(ArrayList<ECheckpointServiceToVehicle> aList);
	}

	/**
	 * Receives the reply text of fetchBlock: the first result element, or an error string from
	 * resources. The parameter carries that text.
	 */
	public interface ECheckpointTerminBlockNotifier {
		public void onCheckpointTerminBlockFinished(String aUserId);
	}

	/**
	 * Receives the salutation list from fetchSalutations; listeners are removed once it has been
	 * delivered.
	 */
	public interface ECheckpointTerminSalutationsNotifier {
		public void onCheckpointTerminSalutationsFinished(ArrayList<ETerminSalutation> aList);
	}

	/**
	 * Receives the result text of fetchBookVacancy, or a connection or response error string;
	 * listeners are removed once it has been delivered.
	 */
	public interface ECheckpointTerminBookVacancyNotifier {
		public void onCheckpointTerminBookVacancyFinished(String aResult);
	}

	/**
	 * One listener list serves both methods: fetchDatum replies go to the first method and
	 * fetchTime replies to the second.
	 */
	public interface ECheckpointTerminDatumNotifier {
		public void onCheckpointTerminDatumFinished(ArrayList<String> aList);
		public void onCheckpointTerminTimeFinished(ArrayList<String> aList);
	}

	/**
	 * Created lazily by instance() and kept for the life of the process.
	 */
	private static ECheckpointUpdater ourInstance = null;

	/**
	 * True from the full update task's onPreExecute until its onPostExecute, both of which run on
	 * the UI thread; startCheckpointUpdate never changes it.
	 */
	private boolean myIsUpdating = false;
	private final Context myContext;
	/**
	 * Listener lists. add skips duplicates, and the delivery loops iterate over a copy, so a
	 * listener may remove itself during its own callback.
	 */
	private final ArrayList<ECheckpointUpdaterNotifier> myNotifiers = new ArrayList<ECheckpointUpdaterNotifier>();
	private final ArrayList<ECheckpointTerminNotifier> myTerminNotifiers = new ArrayList<ECheckpointTerminNotifier>();
	private final ArrayList<ECheckpointTerminBlockNotifier> myBlockNotifiers = new ArrayList<ECheckpointTerminBlockNotifier>();
	private final ArrayList<ECheckpointTerminSalutationsNotifier> mySalutationsNotifiers = new ArrayList<ECheckpointTerminSalutationsNotifier>();
	private final ArrayList<ECheckpointTerminBookVacancyNotifier> myBookVacancyNotifiers = new ArrayList<ECheckpointTerminBookVacancyNotifier>();
	private final ArrayList<ECheckpointTerminDatumNotifier> myDatumNotifiers = new ArrayList<ECheckpointTerminDatumNotifier>();

	private ECheckpointUpdater(Context aContext) {
		// Keeping the application context lets the singleton outlive the Activity that first asked
		// for it.
		myContext = aContext.getApplicationContext();
	}

	/**
	 * Returns the shared instance, creating it on the first call; every later call ignores
	 * aContext.
	 */
	public static ECheckpointUpdater instance(Context aContext) {
		if (ourInstance==null) {
			ourInstance = new ECheckpointUpdater(aContext);
		}
		return ourInstance;
	}

	public boolean isUpdating() {
		return myIsUpdating;
	}

	/**
	 * Adding the same listener twice has no effect, so it is called once per reply.
	 */
	public void addNotifier(ECheckpointUpdaterNotifier aNotifier) {
		add(myNotifiers, aNotifier);
	}

	public void removeNotifier(ECheckpointUpdaterNotifier aNotifier) {
		myNotifiers.remove(aNotifier);
	}

	public void addTerminNotifier(ECheckpointTerminNotifier aNotifier) {
		add(myTerminNotifiers, aNotifier);
	}

	public void removeTerminNotifier(ECheckpointTerminNotifier aNotifier) {
		myTerminNotifiers.remove(aNotifier);
	}

	public void addTerminBlockNotifier(ECheckpointTerminBlockNotifier aNotifier) {
		add(myBlockNotifiers, aNotifier);
	}

	public void removeTerminBlockNotifier(ECheckpointTerminBlockNotifier aNotifier) {
		myBlockNotifiers.remove(aNotifier);
	}

	public void addTerminSalutationsNotifier(ECheckpointTerminSalutationsNotifier aNotifier) {
		add(mySalutationsNotifiers, aNotifier);
	}

	public void removeTerminSalutationsNotifier(ECheckpointTerminSalutationsNotifier aNotifier) {
		mySalutationsNotifiers.remove(aNotifier);
	}

	public void addTerminBookVacancyNotifier(ECheckpointTerminBookVacancyNotifier aNotifier) {
		add(myBookVacancyNotifiers, aNotifier);
	}

	public void removeTerminBookVacancyNotifier(ECheckpointTerminBookVacancyNotifier aNotifier) {
		myBookVacancyNotifiers.remove(aNotifier);
	}

	public void addTerminDatumNotifier(ECheckpointTerminDatumNotifier aNotifier) {
		add(myDatumNotifiers, aNotifier);
	}

	public void removeTerminDatumNotifier(ECheckpointTerminDatumNotifier aNotifier) {
		myDatumNotifiers.remove(aNotifier);
	}

	/**
	 * Starts the full update unless one is running. AsyncTask.execute runs onPreExecute at once,
	 * which sets the flag, so two calls in a row on the UI thread start only one task.
	 */
	public void startUpdate() {
		if (!myIsUpdating) {
			new ECheckpointUpdaterTask().execute();
		}
	}

	/**
	 * Reloads one checkpoint by its serverId and stores it through storeCheckpoint, updating
	 * aCheckpoint in place. Only the first checkpoint element of the reply is used, and the
	 * outcome goes to the full-update listeners.
	 */
	public void startCheckpointUpdate(final ECheckpoint aCheckpoint) {
		new ECheckpointRequestTask<Boolean>() {
			@Override
			protected Boolean result(Document aDoc) {
				ArrayList<Element> tElements = elements(aDoc, "checkpoint");
				// A failed fetch gives a null document, which elements turns into an empty list,
				// so this branch also covers a lost connection.
				if (tElements.isEmpty()) {
					return false;
				}
				storeCheckpoint(ECheckpointDatabase.instance(myContext), aCheckpoint, tElements.get(0));
				return true;
			}

			@Override
			protected void deliver(Boolean aResult) {
				notifyUpdate(aResult);
			}
		}.execute(requestUrl("/checkpoint", "id", ""+aCheckpoint.serverId));
	}

	/**
	 * Lists the services for a checkpoint and vehicle type; each service element becomes one entry
	 * with its id and name, and a failed fetch delivers an empty list.
	 */
	public void fetchVehicleServices(String aCheckpointId, String aVehicleType) {
		new ECheckpointRequestTask<ArrayList<ECheckpointServiceToVehicle>>() {
			@Override
			protected ArrayList<ECheckpointServiceToVehicle> result(Document aDoc) {
				ArrayList<ECheckpointServiceToVehicle> tList = new ArrayList<ECheckpointServiceToVehicle>();
				for (Element tElement : elements(aDoc, "service")) {
					ECheckpointServiceToVehicle tService = new ECheckpointServiceToVehicle();
					tService.serverId = idValue(tElement);
					tService.name = getElementSubValue(tElement, "name");
					tList.add(tService);
				}
				return tList;
			}

			@Override
			protected void deliver(ArrayList<ECheckpointServiceToVehicle> aList) {
				for (ECheckpointTerminNotifier tNotifier : new ArrayList<ECheckpointTerminNotifier>(myTerminNotifiers)) {
					tNotifier.onCheckpointTerminVehicleServiceFinished(aList);
				}
			}
		}.execute(requestUrl("/services", "checkpoint", aCheckpointId, "vehicletype", aVehicleType));
	}

	/**
	 * Asks for the dates available in one month; the trimmed texts of the date elements go to
	 * onCheckpointTerminDatumFinished.
	 */
	public void fetchDatum(String aCheckpointId, String aVehicleType, String aService, String aMonth, String aYear) {
		new ECheckpointDatumTask("date").execute(requestUrl("/dates", "checkpoint", aCheckpointId, "vehicletype", aVehicleType,
				"service", aService, "month", aMonth, "year", aYear));
	}

	/**
	 * Asks for the times of one date; the trimmed texts of the time elements go to
	 * onCheckpointTerminTimeFinished.
	 */
	public void fetchTime(String aCheckpointId, String aVehicleType, String aService, String aDate) {
		new ECheckpointDatumTask("time").execute(requestUrl("/times", "checkpoint", aCheckpointId, "vehicletype", aVehicleType,
				"service", aService, "date", aDate));
	}

	/**
	 * Sends a block request for the chosen slot; the reply text goes once to the currently
	 * registered block listeners.
	 */
	public void fetchBlock(String aCheckpointId, String aVehicleType, String aService, String aDate, String aTime) {
		new ECheckpointResultTask(false).execute(requestUrl("/block", "checkpoint", aCheckpointId, "vehicletype", aVehicleType,
				"service", aService, "date", aDate, "time", aTime));
	}

	public void fetchSalutations() {
		new ECheckpointRequestTask<ArrayList<ETerminSalutation>>() {
			@Override
			protected ArrayList<ETerminSalutation> result(Document aDoc) {
				ArrayList<ETerminSalutation> tList = new ArrayList<ETerminSalutation>();
				for (Element tElement : elements(aDoc, "salutation")) {
					ETerminSalutation tSalutation = new ETerminSalutation();
					tSalutation.serverId = idValue(tElement);
					tSalutation.text = getElementSubValue(tElement, "text");
					tList.add(tSalutation);
				}
				return tList;
			}

			@Override
			protected void deliver(ArrayList<ETerminSalutation> aList) {
				// take empties the list before any callback runs, so each registered listener gets
				// this reply exactly once.
				for (ECheckpointTerminSalutationsNotifier tNotifier : take(mySalutationsNotifiers)) {
					tNotifier.onCheckpointTerminSalutationsFinished(aList);
				}
			}
		}.execute(requestUrl("/salutations"));
	}

	/**
	 * Sends the booking with every form value as a URL-encoded query parameter; the first result
	 * element, or an error string, goes once to the booking listeners.
	 */
	public void fetchBookVacancy(String aCheckpointId, String aVehicleType, String aService, String aDate, String aTime,
			String aUserId, String aPlate, String aEmail, String aFirstName, String aName, String aPhone, String aSalutation,
			String aNotifyEmail, String aDays, String aNotifySms, String aSecondName, String aKey) {
		new ECheckpointResultTask(true).execute(requestUrl("/book", "checkpoint", aCheckpointId, "vehicletype", aVehicleType,
				"service", aService, "date", aDate, "time", aTime, "user", aUserId, "plate", aPlate, "email", aEmail,
				"firstname", aFirstName, "name", aName, "phone", aPhone, "salutation", aSalutation, "notifyemail", aNotifyEmail,
				"days", aDays, "notifysms", aNotifySms, "secondname", aSecondName, "key", aKey));
	}

	/**
	 * bFinished picks which callback each listener receives. Both callers run on the UI thread, so
	 * the callbacks do too.
	 */
	protected void notifyUpdate(boolean bFinished) {
		for (ECheckpointUpdaterNotifier tNotifier : new ArrayList<ECheckpointUpdaterNotifier>(myNotifiers)) {
			if (bFinished) {
				tNotifier.onCheckpointUpdateFinished();
			}
			else {
				tNotifier.onCheckpointUpdateFailed();
			}
		}
	}

	/**
	 * Copies one checkpoint element into aCheckpoint, writes it, and then replaces its category
	 * links. A missing or unparsable latitude or longitude becomes 0 through numberValue.
	 */
	protected static void storeCheckpoint(ECheckpointDatabase aDb, ECheckpoint aCheckpoint, Element aElement) {
		aCheckpoint.serverId = idValue(aElement);
		aCheckpoint.name = getElementSubValue(aElement, "name");
		aCheckpoint.latitude = numberValue(getElementSubValue(aElement, "latitude"));
		aCheckpoint.longitude = numberValue(getElementSubValue(aElement, "longitude"));
		aCheckpoint.street = getElementSubValue(aElement, "street");
		aCheckpoint.house = getElementSubValue(aElement, "house");
		aCheckpoint.zip = getElementSubValue(aElement, "zip");
		aCheckpoint.city = getElementSubValue(aElement, "city");
		aCheckpoint.phone = getElementSubValue(aElement, "phone");
		aCheckpoint.serviceText = getElementSubValue(aElement, "servicetext");
		aCheckpoint.messages = getElementSubValue(aElement, "message");
		aCheckpoint.openingHours = getElementSubValue(aElement, "openinghours");
		aCheckpoint.onlineTerminable = getElementSubValue(aElement, "onlineterminable");
		// A non-negative _id means the row already exists, so it is updated; otherwise the
		// checkpoint is inserted.
		if (aCheckpoint._id >= 0) {
			aDb.updateCheckpoint(aCheckpoint);
		}
		else {
			aDb.addCheckpoint(aCheckpoint);
		}
		// getElementsByTagName finds category elements at any depth below this checkpoint. Each
		// text is parsed to a whole number, and an unparsable one becomes 0.
		NodeList tLinks = aElement.getElementsByTagName("category");
		long[] nCategories = new long[tLinks.getLength()];
		for (int i=0; i<nCategories.length; i++) {
			nCategories[i] = (long) numberValue(tLinks.item(i).getTextContent());
		}
		// The links are keyed by serverId, so this step must come after the id has been copied
		// from the element.
		aDb.setCategoriesForCheckpoint(aCheckpoint.serverId, nCategories);
	}

	/**
	 * Appends aPath to the base URL, then each name/value pair as a query parameter with its value
	 * UTF-8 form-encoded. For example, ("/dates", "checkpoint", "7", "month", "1") gives base +
	 * "/dates?checkpoint=7&month=1", and a value "a b" is sent as "a+b". A trailing name without a
	 * value is left out.
	 */
	protected static String requestUrl(String aPath, String... aNamesAndValues) {
		StringBuilder tUrl = new StringBuilder(ourCheckpointUrl).append(aPath);
		for (int i=0; i+1<aNamesAndValues.length; i+=2) {
			// The first pair opens the query with "?"; each later pair is joined with "&".
			tUrl.append((i==0) ? "?" : "&").append(aNamesAndValues[i]).append("=");
			try {
				tUrl.append(URLEncoder.encode(aNamesAndValues[i+1], "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return tUrl.toString();
	}

	/**
	 * Collects every element with the tag anywhere in the document. A null document, as given for
	 * a failed fetch, yields an empty list instead of an exception.
	 */
	protected static ArrayList<Element> elements(Document aDoc, String aTag) {
		ArrayList<Element> tList = new ArrayList<Element>();
		if (aDoc != null) {
			NodeList tNodes = aDoc.getElementsByTagName(aTag);
			for (int i=0; i<tNodes.getLength(); i++) {
				tList.add((Element) tNodes.item(i));
			}
		}
		return tList;
	}

	/**
	 * Returns the trimmed text of each matching element in document order; the list is empty for a
	 * null document.
	 */
	protected static ArrayList<String> texts(Document aDoc, String aTag) {
		ArrayList<String> tList = new ArrayList<String>();
		for (Element tElement : elements(aDoc, aTag)) {
			tList.add(tElement.getTextContent().trim());
		}
		return tList;
	}

	/**
	 * Parses a number and returns 0 for null, empty or malformed text, because both
	 * NullPointerException and NumberFormatException are RuntimeExceptions and are caught. For
	 * example, " 52.5 " gives 52.5 and "abc" gives 0.
	 */
	protected static double numberValue(String aValue) {
		try {
			return Double.parseDouble(aValue.trim());
		}
		catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Reads the id child as a number and truncates it, so "12" gives 12, "12.9" gives 12, and a
	 * missing id gives 0.
	 */
	protected static long idValue(Element aElement) {
		return (long) numberValue(getElementSubValue(aElement, "id"));
	}

	/**
	 * Adds the listener only if no equal one is already in the list.
	 */
	private static <T> void add(ArrayList<T> aNotifiers, T aNotifier) {
		if (!aNotifiers.contains(aNotifier)) {
			aNotifiers.add(aNotifier);
		}
	}

	// callers register before each request, so such a reply goes to them once
	private static <T> ArrayList<T> take(ArrayList<T> aNotifiers) {
		// The copy is returned and the list cleared before the callbacks run, so a listener that
		// registers again inside its callback stays for the next reply.
		ArrayList<T> tNotifiers = new ArrayList<T>(aNotifiers);
		aNotifiers.clear();
		return tNotifiers;
	}

	/**
	 * Base of the one-shot requests. doInBackground fetches and parses the first URL and calls
	 * result on the worker thread; onPostExecute then calls deliver on the UI thread.
	 */
	private abstract class ECheckpointRequestTask<T> extends AsyncTask<String,Void,T> {

		@Override
		protected T doInBackground(String... aUrls) {
			// result runs off the UI thread, so it may write to the database but must not touch
			// views. It must also cope with a null document.
			return result(xmlDocumentFromUrl(aUrls[0]));
		}

		@Override
		protected void onPostExecute(T aResult) {
			super.onPostExecute(aResult);
			deliver(aResult);
		}

		protected abstract T result(Document aDoc);

		protected abstract void deliver(T aResult);
	}

	/**
	 * Serves both dates and times: myTag selects both the element name that is read and the
	 * callback that is called.
	 */
	private class ECheckpointDatumTask extends ECheckpointRequestTask<ArrayList<String>> {
		private final String myTag;

		ECheckpointDatumTask(String aTag) {
			myTag = aTag;
		}

		@Override
		protected ArrayList<String> result(Document aDoc) {
			return texts(aDoc, myTag);
		}

		@Override
		protected void deliver(ArrayList<String> aList) {
			for (ECheckpointTerminDatumNotifier tNotifier : new ArrayList<ECheckpointTerminDatumNotifier>(myDatumNotifiers)) {
				// Only the exact tag "date" reaches the date callback; any other tag, here "time",
				// goes to the time callback.
				if ("date".equals(myTag)) {
					tNotifier.onCheckpointTerminDatumFinished(aList);
				}
				else {
					tNotifier.onCheckpointTerminTimeFinished(aList);
				}
			}
		}
	}

	/**
	 * Reads a single result text; myIsBooking chooses between the booking and the block listeners.
	 */
	private class ECheckpointResultTask extends ECheckpointRequestTask<String> {
		private final boolean myIsBooking;

		ECheckpointResultTask(boolean bIsBooking) {
			myIsBooking = bIsBooking;
		}

		@Override
		protected String result(Document aDoc) {
			// A null document means the fetch failed and is reported as the connection error
			// string; a document without any result element gives the response error string.
			if (aDoc == null) {
				return myContext.getString(R.string.ERROR_WEBSERVICE_CONNECTION);
			}
			ArrayList<String> tResults = texts(aDoc, "result");
			return tResults.isEmpty() ? myContext.getString(R.string.ERROR_WEBSERVICE_RESPONSE) : tResults.get(0);
		}

		@Override
		protected void deliver(String aResult) {
			if (myIsBooking) {
				for (ECheckpointTerminBookVacancyNotifier tNotifier : take(myBookVacancyNotifiers)) {
					tNotifier.onCheckpointTerminBookVacancyFinished(aResult);
				}
			}
			else {
				for (ECheckpointTerminBlockNotifier tNotifier : take(myBlockNotifiers)) {
					tNotifier.onCheckpointTerminBlockFinished(aResult);
				}
			}
		}
	}

	/**
	 * Full update: fetches categories and checkpoints, updates or inserts both in the database by
	 * server id, then reports the outcome.
	 */
	private class ECheckpointUpdaterTask extends AsyncTask<Void,Void,Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myIsUpdating = true;
		}

		@Override
		protected Boolean doInBackground(Void... aParams) {
			// Both documents are fetched before any write, so if either fetch fails the database
			// is left untouched and failure is reported.
			Document tCategoryDoc = xmlDocumentFromUrl(requestUrl("/categories"));
			Document tCheckpointDoc = xmlDocumentFromUrl(requestUrl("/checkpoints"));
			if ((tCategoryDoc == null) || (tCheckpointDoc == null)) {
				return false;
			}
			ECheckpointDatabase tDb = ECheckpointDatabase.instance(myContext);
			// Existing categories are matched by server id so their rows get updated; any category
			// not found gets a new object and is inserted.
			ECheckpointCategoryList tCategories = tDb.allCategories();
			for (Element tElement : elements(tCategoryDoc, "category")) {
				ECheckpointCategory tCategory = tCategories.categoryById(idValue(tElement));
				if (tCategory == null) {
					tCategory = new ECheckpointCategory();
					tCategory.serverId = idValue(tElement);
				}
				tCategory.sortId = (long) numberValue(getElementSubValue(tElement, "sortid"));
				tCategory.name = getElementSubValue(tElement, "name");
				if (tCategory._id >= 0) {
					tDb.updateCategory(tCategory);
				}
				else {
					tDb.addCategory(tCategory);
				}
			}
			// Categories are written first. This loop then matches existing checkpoints by server
			// id in the same way, and it removes none that are absent from the reply.
			ECheckpointList tCheckpoints = tDb.allCheckpoints(0);
			for (Element tElement : elements(tCheckpointDoc, "checkpoint")) {
				ECheckpoint tCheckpoint = tCheckpoints.checkpointById(idValue(tElement));
				storeCheckpoint(tDb, (tCheckpoint == null) ? new ECheckpoint() : tCheckpoint, tElement);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aResult) {
			super.onPostExecute(aResult);
			// The flag is cleared before notifying, so a listener that calls startUpdate from its
			// callback can start a new run.
			myIsUpdating = false;
			notifyUpdate(aResult);
		}
	}
}
