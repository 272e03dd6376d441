/*
 * Fetches news and events as XML from a web service on a background task, makes the local database
 * match them, and then tells registered listeners whether the run succeeded. A single shared
 * instance holds the context, the listener list and a busy flag. execute starts an AsyncTask that
 * loads every stored item and downloads the feed. Each feed element becomes a name-to-text map,
 * which the handle methods use to update or add a row, striking each match from the loaded list.
 * Stored items still left in that list are deleted. News is handled fully before events, and
 * onPostExecute clears the flag and notifies the listeners.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ENewsAndEventsUpdater {

	/**
	 * Base address taken from the system property "tr.news.url", with a built-in fallback;
	 * "/news", "/events" and "/images/" are appended to it here and in the view activity.
	 */
	public static final String ourNewsAndEventUrl = System.getProperty("tr.news.url", "http://news.example/api");

	/**
	 * Exactly one of these is called per finished run, from onPostExecute on the UI thread.
	 */
	public interface ENewsAndEventsUpdaterNotifier {
		public void onNewsAndEventsUpdateFinished();
		public void onNewsAndEventsUpdateFailed();
	}

	/**
	 * Created on the first call to instance; the context given on that first call is the one kept
	 * for the lifetime of the process.
	 */
	private static ENewsAndEventsUpdater ourInstance = null;

	/**
	 * Set in onPreExecute and cleared in onPostExecute, so a call to execute during a run starts
	 * nothing.
	 */
	private boolean	myIsUpdating = false;
	private final Context myContext;
	private final ArrayList<ENewsAndEventsUpdaterNotifier> myNotifiers;

	private ENewsAndEventsUpdater(Context aContext) {
		myContext = aContext;
		myNotifiers = new ArrayList<ENewsAndEventsUpdaterNotifier>();
	}

	/**
	 * Later calls return the same object and ignore their argument.
	 */
	public static ENewsAndEventsUpdater instance(Context aContext) {
		if (ourInstance==null) {
			ourInstance = new ENewsAndEventsUpdater(aContext);
		}
		return ourInstance;
	}

	/**
	 * Static so callers can ask without a context; reports false when no instance has been made
	 * yet.
	 */
	public static boolean isUpdating() {
		return (ourInstance==null) ? false : ourInstance.myIsUpdating;
	}

	public void execute() {
		if (!myIsUpdating) {
			ENewsAndEventsUpdaterTask tTask = new ENewsAndEventsUpdaterTask();
			tTask.execute();
		}
	}

	/**
	 * A listener added twice is still kept only once, so it is notified only once per run.
	 */
	public void addNotifier(ENewsAndEventsUpdaterNotifier aNotifier) {
		if (!myNotifiers.contains(aNotifier)) {
			myNotifiers.add(aNotifier);
		}
	}

	public void removeNotifier(ENewsAndEventsUpdaterNotifier aNotifier) {
		if (myNotifiers.contains(aNotifier)) {
			myNotifiers.remove(aNotifier);
		}
	}

	/**
	 * Takes the first element with this tag at any depth under aElement, in document order, and
	 * returns its first child only if that is text or CDATA. For example, <headline>Hi</headline>
	 * gives "Hi", while an empty <headline/> or one that starts with a comment gives null.
	 */
	public static String getElementSubValue(Element aElement, String aTag) {
		if ((aElement == null) || (aTag==null)) {
			return null;
		}
		NodeList tTextElements = aElement.getElementsByTagName(aTag);
		if (tTextElements.getLength() == 0) {
			return null;
		}
		Node tText = tTextElements.item(0).getFirstChild();
		if (tText==null) return null;
		if (tText.getNodeType()!=Node.TEXT_NODE && tText.getNodeType()!=Node.CDATA_SECTION_NODE) {
			return null;
		}
		return tText.getNodeValue();
	}

	/**
	 * Rows are matched by server id. Removing a match from aExisting, not from the database, is
	 * what spares it from the deletion loop in doInBackground.
	 */
	protected void handleReceivedNews(ENewsAndEventsDatabase aDb, Map<String,String> aValues, ENewsList aExisting) {
		SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Date tValidDate = null;
		// A validuntil that is missing or fails to parse as yyyy-MM-dd leaves tValidDate null,
		// which means no expiry.
		if (aValues.containsKey("validuntil")) {
			try {
				tValidDate = tDateFormat.parse(aValues.get("validuntil"));
			}
			catch (Exception e) {}
		}
		// The early return happens before the matching row is removed from aExisting, so an
		// expired item that is already stored is deleted by the caller's cleanup loop.
		if (tValidDate != null && tValidDate.before(new Date())) {
			// has expired - ignore
			return;
		}

		// A missing id gives Long.parseLong(null), which throws NumberFormatException, as does a
		// non-numeric id; both leave -1. No lookup is then done, and the item is added as new with
		// serverId -1.
		long nServerId = -1;
		try {
			nServerId = Long.parseLong(aValues.get("id"));
		}
		catch (NumberFormatException e) {}
		ENews tNews = null;
		if (nServerId>=0) {
			tNews = aExisting.newsById(nServerId);
		}

		// Recorded before the else branch, because after it tNews is never null.
		boolean bUpdate = (tNews != null);

		if (tNews == null) {
			// must create a new object
			tNews = new ENews();
			tNews.serverId = nServerId;
		}
		else {
			// do not delete -> we will delete all news and events which were NOT found in the web service list
			aExisting.removeNews(tNews);
		}

		if (aValues.containsKey("category")) {
			// A non-numeric category throws NumberFormatException, which is not caught here and
			// leaves this method.
			tNews.category = Integer.parseInt(aValues.get("category"));
		}
		else {
			tNews.category = 0; // default
		}

		tNews.headline = aValues.get("headline");
		tNews.text     = aValues.get("text");
		tNews.location = aValues.get("location");

		// Used only for lastupdate; the date fields use the date-only format above.
		SimpleDateFormat tDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Parsed as date only, so the stored value is midnight local time in milliseconds; a
		// missing or unparsable date stores 0.
		if (aValues.containsKey("date")) {
			try {
				Date tDate = tDateFormat.parse(aValues.get("date"));
				tNews.date = tDate.getTime();
			}
			catch (ParseException e) {
				tNews.date = 0;
			}
		}
		else {
			tNews.date = 0;
		}

		tNews.imageUrl = aValues.get("image");
		if (tValidDate != null) {
			tNews.validUntil = tValidDate.getTime();
		}
		else {
			tNews.validUntil = 0;
		}

		// Needs the full "yyyy-MM-dd HH:mm:ss" form; a date-only value fails to parse and stores
		// 0.
		if (aValues.containsKey("lastupdate")) {
			try {
				Date tDate = tDateTimeFormat.parse(aValues.get("lastupdate"));
				tNews.lastUpdate = tDate.getTime();
			}
			catch (ParseException e) {
				tNews.lastUpdate = 0;
			}
		}
		else {
			tNews.lastUpdate = 0;
		}

		if (bUpdate) {
			aDb.updateNews(tNews);
		}
		else {
			aDb.addNews(tNews);
		}
	}

	/**
	 * Follows the same steps as handleReceivedNews, with startdate and enddate in place of date.
	 */
	protected void handleReceivedEvent(ENewsAndEventsDatabase aDb, Map<String,String> aValues, EEventList aExisting) {
		SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Date tValidDate = null;
		if (aValues.containsKey("validuntil")) {
			try {
				tValidDate = tDateFormat.parse(aValues.get("validuntil"));
			}
			catch (Exception e) {}
		}
		if (tValidDate != null && tValidDate.before(new Date())) {
			// has expired - ignore
			return;
		}

		long nServerId = -1;
		try {
			nServerId = Long.parseLong(aValues.get("id"));
		}
		catch (NumberFormatException e) {}
		EEvent tEvent = null;
		if (nServerId>=0) {
			tEvent = aExisting.eventById(nServerId);
		}

		boolean bUpdate = (tEvent != null);

		if (tEvent == null) {
			// must create a new object
			tEvent = new EEvent();
			tEvent.serverId = nServerId;
		}
		else {
			// do not delete -> we will delete all news and events which were NOT found in the web service list
			aExisting.removeEvent(tEvent);
		}

		if (aValues.containsKey("category")) {
			tEvent.category = Integer.parseInt(aValues.get("category"));
		}
		else {
			tEvent.category = 0; // default
		}

		tEvent.headline = aValues.get("headline");
		tEvent.text     = aValues.get("text");
		tEvent.location = aValues.get("location");

		SimpleDateFormat tDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if (aValues.containsKey("startdate")) {
			try {
				Date tDate = tDateFormat.parse(aValues.get("startdate"));
				tEvent.startDate = tDate.getTime();
			}
			catch (ParseException e) {
				tEvent.startDate = 0;
			}
		}
		else {
			tEvent.startDate = 0;
		}

		// An enddate of 0 makes the view activity show a single date instead of a range.
		if (aValues.containsKey("enddate")) {
			try {
				Date tDate = tDateFormat.parse(aValues.get("enddate"));
				tEvent.endDate = tDate.getTime();
			}
			catch (ParseException e) {
				tEvent.endDate = 0;
			}
		}
		else {
			tEvent.endDate = 0;
		}

		tEvent.imageUrl = aValues.get("image");
		if (tValidDate != null) {
			tEvent.validUntil = tValidDate.getTime();
		}
		else {
			tEvent.validUntil = 0;
		}

		if (aValues.containsKey("lastupdate")) {
			try {
				Date tDate = tDateTimeFormat.parse(aValues.get("lastupdate"));
				tEvent.lastUpdate = tDate.getTime();
			}
			catch (ParseException e) {
				tEvent.lastUpdate = 0;
			}
		}
		else {
			tEvent.lastUpdate = 0;
		}

		if (bUpdate) {
			aDb.updateEvent(tEvent);
		}
		else {
			aDb.addEvent(tEvent);
		}
	}

	/**
	 * Reads the whole HTTP GET response body into memory and then parses it as XML. It returns
	 * null when the request or the parsing fails, and the body is parsed whatever its status code.
	 */
	public static Document xmlDocumentFromUrl(String aUrl) {
		Document tDoc = null;
		DefaultHttpClient tClient = new DefaultHttpClient();
		HttpGet tGet = new HttpGet(aUrl);
		byte[] tContent = null;
		try {
			HttpResponse tResponse = tClient.execute(tGet);
			HttpEntity tEntity = tResponse.getEntity();
			tContent = EntityUtils.toByteArray(tEntity);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			return tDoc;
		}
		catch (IOException e) {
			e.printStackTrace();
			return tDoc;
		}
		finally {
			// Runs on success and on failure alike; the body has already been copied into
			// tContent, so closing the connection cannot cut the read short.
			tClient.getConnectionManager().shutdown();
		}

		DocumentBuilderFactory tFactory = DocumentBuilderFactory.newInstance();
		// refuse DTDs so no external entities get resolved; ignored where the parser lacks the feature
		try {
			tFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e) {}
		try {
			DocumentBuilder tBuilder = tFactory.newDocumentBuilder();
			InputSource tSource = new InputSource();
			// A byte stream, rather than a string, lets the parser take the encoding from the XML
			// declaration.
			tSource.setByteStream(new ByteArrayInputStream(tContent));
			tDoc = tBuilder.parse(tSource);
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return tDoc;
	}

	/**
	 * An inner class, so the task reads and writes the outer instance's flag, context and
	 * listeners directly.
	 */
	private class ENewsAndEventsUpdaterTask extends AsyncTask<Void,Void,Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myIsUpdating = true;
		}

		@Override
		protected Boolean doInBackground(Void... aParams) {
			// These lists are working copies: the handle methods remove each item they match, and
			// whatever remains afterwards was not in the feed.
			ENewsAndEventsDatabase tDb = ENewsAndEventsDatabase.instance(myContext);
			ENewsList tNewsList = tDb.allNews(null);
			EEventList tEventList = tDb.allEvents(null);

			Document tDoc = xmlDocumentFromUrl(ourNewsAndEventUrl + "/news");
			// A failed news download ends the run before any deletion, so the stored data stays as
			// it was.
			if (tDoc == null) {
				return false;
			}
			// Matches news elements at any depth in the response, not only at the top level.
			NodeList tNews = tDoc.getElementsByTagName("news");
			for (int i=0; i<tNews.getLength(); i++) {
				Map<String,String> tValueMap = new HashMap<String, String>();
				if (tNews.item(i).getNodeType()== Node.ELEMENT_NODE) {
					Element tElement = (Element)(tNews.item(i));
					NodeList tValueList = tElement.getChildNodes();
					for (int j=0; j<tValueList.getLength(); j++) {
						Node tValueNode = tValueList.item(j);
						if (tValueNode.getNodeType()== Node.ELEMENT_NODE) {
							String sName = tValueNode.getNodeName();
							// The value is looked up again by name from the parent. If two
							// children share a name, both passes store the first one's text.
							String sValue = getElementSubValue(tElement, sName);
							if (sValue != null) {
								tValueMap.put(sName, sValue);
							}
						}
					}
					handleReceivedNews(tDb, tValueMap, tNewsList);
				}
			}
			for (ENews tNewsItem: tNewsList.itemList()) {
				tDb.removeNews(tNewsItem);
			}

			// If this download fails, the news changes already written remain, and the listeners
			// are still told that the run failed.
			tDoc = xmlDocumentFromUrl(ourNewsAndEventUrl + "/events");
			if (tDoc == null) {
				return false;
			}
			NodeList tEvents = tDoc.getElementsByTagName("event");
			for (int i=0; i<tEvents.getLength(); i++) {
				Map<String,String> tValueMap = new HashMap<String, String>();
				if (tEvents.item(i).getNodeType()== Node.ELEMENT_NODE) {
					Element tElement = (Element)(tEvents.item(i));
					NodeList tValueList = tElement.getChildNodes();
					for (int j=0; j<tValueList.getLength(); j++) {
						Node tValueNode = tValueList.item(j);
						if (tValueNode.getNodeType()== Node.ELEMENT_NODE) {
							String sName = tValueNode.getNodeName();
							String sValue = getElementSubValue(tElement, sName);
							if (sValue != null) {
								tValueMap.put(sName, sValue);
							}
						}
					}
					handleReceivedEvent(tDb, tValueMap, tEventList);
				}
			}
			for (EEvent tEventItem: tEventList.itemList()) {
				tDb.removeEvent(tEventItem);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean aResult) {
			super.onPostExecute(aResult);
			myIsUpdating = false;
			for (ENewsAndEventsUpdaterNotifier tNotifier: myNotifiers) {
				if (aResult) {
					tNotifier.onNewsAndEventsUpdateFinished();
				}
				else {
					tNotifier.onNewsAndEventsUpdateFailed();
				}
			}
		}
	}


}
