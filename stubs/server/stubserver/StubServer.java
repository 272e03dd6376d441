// Stand-in for the app's web service (news and events, checkpoints and booking): a JDK HttpServer on
// 127.0.0.1 that answers from a data folder, read on each request, and keeps the bookings in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StubServer implements HttpHandler {

	private static final String ourTaken = "Der gewählte Termin ist leider nicht mehr frei.";
	private static final String ourNotHeld = "Für diesen Benutzer ist dieser Termin nicht reserviert.";

	private final File myData;
	// "checkpoint date time" -> user id holding it, or "B" + booking number
	private final Map<String,String> myTaken = new HashMap<String,String>();
	private long myNextNumber = 100001;

	public StubServer(File aData) {
		myData = aData;
	}

	/** Once per JVM: copies stubs/server/data to a temp folder, serves it and points the app at it. */
	public static File startForApp() throws IOException {
		synchronized (System.getProperties()) {
			String sData = System.getProperty("tr.stub.data");
			if (sData != null) {
				return new File(sData);
			}
			Path tSource = Paths.get("stubs/server/data");
			Path tData = Files.createTempDirectory("trstub");
			try (Stream<Path> tFiles = Files.walk(tSource)) {
				for (Path tPath : (Iterable<Path>) tFiles::iterator) {
					Path tTarget = tData.resolve(tSource.relativize(tPath).toString());
					if (Files.isDirectory(tPath)) {
						Files.createDirectories(tTarget);
					}
					else {
						Files.copy(tPath, tTarget);
					}
				}
			}
			HttpServer tServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tServer.createContext("/", new StubServer(tData.toFile()));
			ExecutorService tExecutor = Executors.newSingleThreadExecutor(aTask -> {
				Thread tThread = new Thread(aTask, "stub-server");
				tThread.setDaemon(true);
				return tThread;
			});
			tServer.setExecutor(tExecutor);
			// started from a daemon thread, the server's dispatcher thread is a daemon too
			try {
				tExecutor.submit(tServer::start).get();
			}
			catch (Exception e) {
				throw new IOException(e);
			}
			String sUrl = "http://127.0.0.1:" + tServer.getAddress().getPort();
			System.setProperty("tr.news.url", sUrl);
			System.setProperty("tr.checkpoint.url", sUrl);
			System.setProperty("tr.stub.data", tData.toString());
			return tData.toFile();
		}
	}

	@Override
	public void handle(HttpExchange aExchange) throws IOException {
		String sPath = aExchange.getRequestURI().getPath();
		byte[] tBody = null;
		String sType = "text/xml; charset=utf-8";
		try {
			if (sPath.startsWith("/images/")) {
				tBody = Files.readAllBytes(new File(new File(myData, "images"), new File(sPath).getName()).toPath());
				sType = "application/octet-stream";
			}
			else {
				String sXml = reply(sPath.substring(1), query(aExchange.getRequestURI().getRawQuery()));
				if (sXml != null) {
					tBody = sXml.getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (tBody == null) {
			aExchange.sendResponseHeaders(404, -1);
			aExchange.close();
			return;
		}
		aExchange.getResponseHeaders().set("Content-Type", sType);
		aExchange.sendResponseHeaders(200, tBody.length);
		OutputStream tOut = aExchange.getResponseBody();
		tOut.write(tBody);
		tOut.close();
	}

	private String reply(String aName, Map<String,String> aQuery) throws IOException {
		String sSlot = aQuery.get("checkpoint") + " " + aQuery.get("date") + " " + aQuery.get("time");
		switch (aName) {
		case "news":
		case "events":
		case "categories":
		case "checkpoints":
		case "salutations":
			return read(aName + ".xml");
		case "checkpoint":
			return list("checkpoints", pick(read("checkpoints.xml"), "checkpoint", "<id>" + aQuery.get("id") + "</id>"));
		case "services":
			return list("services", pick(read("services.xml"), "service",
					"checkpoint=\"" + aQuery.get("checkpoint") + "\" vehicletype=\"" + aQuery.get("vehicletype") + "\""));
		case "dates":
			StringBuilder tDates = new StringBuilder();
			int nMonth = Integer.parseInt(aQuery.get("month"));
			for (LocalDate tDay = LocalDate.of(Integer.parseInt(aQuery.get("year")), nMonth, 1); tDay.getMonthValue() == nMonth; tDay = tDay.plusDays(1)) {
				if (!freeTimes(aQuery.get("checkpoint"), tDay).isEmpty()) {
					tDates.append("<date>").append(tDay).append("</date>");
				}
			}
			return list("dates", tDates.toString());
		case "times":
			StringBuilder tTimes = new StringBuilder();
			for (String sTime : freeTimes(aQuery.get("checkpoint"), LocalDate.parse(aQuery.get("date")))) {
				tTimes.append("<time>").append(sTime).append("</time>");
			}
			return list("times", tTimes.toString());
		case "block":
			if (!freeTimes(aQuery.get("checkpoint"), LocalDate.parse(aQuery.get("date"))).contains(aQuery.get("time"))) {
				return list("result", ourTaken);
			}
			String sUser = "" + myNextNumber++;
			myTaken.put(sSlot, sUser);
			return list("result", sUser);
		case "book":
			if (aQuery.get("user") == null || !aQuery.get("user").equals(myTaken.get(sSlot))) {
				return list("result", ourNotHeld);
			}
			String sNumber = "" + myNextNumber++;
			myTaken.put(sSlot, "B" + sNumber);
			return list("result", sNumber);
		}
		return null;
	}

	/** The opening slots (slots.csv: checkpoint;weekdays 1-7;times) of that day not taken, none before today. */
	private List<String> freeTimes(String aCheckpoint, LocalDate aDay) throws IOException {
		List<String> tTimes = new ArrayList<String>();
		if (aDay.isBefore(LocalDate.now())) {
			return tTimes;
		}
		for (String sLine : Files.readAllLines(new File(myData, "slots.csv").toPath(), StandardCharsets.UTF_8)) {
			String[] tFields = sLine.split(";");
			if (tFields.length == 3 && tFields[0].equals(aCheckpoint)
					&& Arrays.asList(tFields[1].split(",")).contains("" + aDay.getDayOfWeek().getValue())) {
				for (String sTime : tFields[2].split(",")) {
					if (!myTaken.containsKey(aCheckpoint + " " + aDay + " " + sTime)) {
						tTimes.add(sTime);
					}
				}
			}
		}
		return tTimes;
	}

	private String read(String aName) throws IOException {
		return new String(Files.readAllBytes(new File(myData, aName).toPath()), StandardCharsets.UTF_8);
	}

	/** The <aTag> elements of aXml that contain aPart. */
	private static String pick(String aXml, String aTag, String aPart) {
		StringBuilder tOut = new StringBuilder();
		Matcher tMatcher = Pattern.compile("(?s)<" + aTag + "[ >].*?</" + aTag + ">").matcher(aXml);
		while (tMatcher.find()) {
			if (tMatcher.group().contains(aPart)) {
				tOut.append(tMatcher.group()).append('\n');
			}
		}
		return tOut.toString();
	}

	private static String list(String aRoot, String aContent) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + aRoot + ">" + aContent + "</" + aRoot + ">\n";
	}

	private static Map<String,String> query(String aQuery) throws UnsupportedEncodingException {
		Map<String,String> tMap = new HashMap<String,String>();
		if (aQuery != null) {
			for (String sPair : aQuery.split("&")) {
				int n = sPair.indexOf('=');
				if (n > 0) {
					tMap.put(sPair.substring(0, n), URLDecoder.decode(sPair.substring(n + 1), "UTF-8"));
				}
			}
		}
		return tMap;
	}
}
