/*
 * Stand-in for the app's own train server (MainActivity.pref) and for the railway's site
 * http://dynamic.12306.cn that PassTrainActivity and QueryArriveTimeInput name: neither can be had
 * here. A small HTTP server that reads timetable.txt (beside this file, on the class path) at start
 * and computes each reply from it and the request, in the formats that the screens parse.
 * Run: java -cp target/classes trainserver.TrainServer 8080; tests: TrainServer.start(0).
 * The railway host reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>: the
 * request then carries the absolute URI, and its path picks the answer.
 */
package trainserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvovan.train.GpsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrainServer {
	/** The seat classes in the order of the screens' columns. */
	static final String[] CLASSES = {"商务座", "特等座", "一等座", "二等座", "高级软卧", "软卧", "硬卧", "软座", "硬座", "无座"};
	/** The fare columns of the trains-between-two-stations reply. */
	static final String[] START_END_FARES = {"商务座", "特等座", "一等座", "二等座", "高级软卧", "软卧", "软座", "硬座"};
	/** Page of the trains through a station, relative to /TrainQuery/ on the railway host. */
	static final String PASS_PAGE = "passTrain.jsp";

	static class Stop {
		String station, arrive, depart;
		Map<String, Integer> fares = new HashMap<String, Integer>();
	}

	static class Train {
		String name, id, grade;
		Map<String, Integer> seats = new LinkedHashMap<String, Integer>();
		List<Stop> stops = new ArrayList<Stop>();

		int stopAt(String station) {
			for (int i = 0; i < stops.size(); i++)
				if (stops.get(i).station.equals(station))
					return i;
			return -1;
		}
	}

	final List<Train> trains = new ArrayList<Train>();
	final List<String[]> sales = new ArrayList<String[]>(), flights = new ArrayList<String[]>(), apps = new ArrayList<String[]>();
	final Map<String, String> airportCity = new HashMap<String, String>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		TrainServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("train server on port " + s.getPort());
	}

	/** Loads the data and serves on the port (0: any free port, see getPort). */
	public static TrainServer start(int port) throws IOException {
		final TrainServer s = new TrainServer();
		s.load();
		s.server = HttpServer.create(new InetSocketAddress(port), 0);
		s.server.createContext("/", ex -> s.handle(ex));
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void load() throws IOException {
		InputStream in = TrainServer.class.getResourceAsStream("timetable.txt");
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Train t = null;
		for (String line; (line = r.readLine()) != null; ) {
			String[] f = line.trim().split("\\|");
			if (f[0].equals("train")) {
				t = new Train();
				t.name = f[1];
				t.id = f[2];
				t.grade = f[3];
				trains.add(t);
			} else if (f[0].equals("seats")) {
				for (int i = 1; i < f.length; i++)
					t.seats.put(f[i].split(" ")[0], Integer.valueOf(f[i].split(" ")[1]));
			} else if (f[0].equals("stop")) {
				Stop s = new Stop();
				s.station = f[1];
				s.arrive = f[2];
				s.depart = f[3];
				List<String> classes = new ArrayList<String>(t.seats.keySet());
				for (int i = 4; i < f.length; i++)
					s.fares.put(classes.get(i - 4), Integer.valueOf(f[i]));
				t.stops.add(s);
			} else if (f[0].equals("sale")) {
				sales.add(f);
			} else if (f[0].equals("airport")) {
				airportCity.put(f[2], f[3]);
			} else if (f[0].equals("flight")) {
				flights.add(f);
			} else if (f[0].equals("app")) {
				apps.add(f);
			}
		}
		r.close();
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String charset = "GBK";
		String reply;
		int code = 200;
		try {
			Map<String, String> p = params(ex, path.equals("/map_zwdcx/cx.jsp") ? "UTF-8" : "GBK");
			if (path.equals("/TrainQuery/query_left.jsp"))
				reply = left(p.get("startName"), p.get("endName"));
			else if (path.equals("/TrainQuery/query_start_end_auth_dir/query_start_end_auth_do.jsp"))
				reply = startEnd(p.get("startName"), p.get("endName"));
			else if (path.equals("/TrainQuery/query_shift_auth_dir/query_shift_auth_do.jsp"))
				reply = stops(find(p.get("shift"), false));
			else if (path.equals("/TrainQuery/query_shift_id.jsp"))
				reply = stops(find(p.get("shift_id"), true));
			else if (path.equals("/TrainQuery/" + PASS_PAGE)) {
				// PassTrainActivity reads the platform charset and keeps the cookie before ";"
				charset = "UTF-8";
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Long.toHexString(System.nanoTime()) + "; Path=/TrainQuery");
				reply = pass(p.get("station"));
			} else if (path.equals("/map_zwdcx/cx.jsp"))
				reply = timeAt(p);
			else if (path.equals("/TrainQuery/airport.jsp"))
				reply = flights(p.get("startCity"), p.get("endCity"));
			else if (path.equals("/TrainQuery/query_sell_ticket_station.jsp"))
				reply = sales(p.get("province"), p.get("city"));
			else if (path.equals("/near/near.jsp"))
				reply = near(Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("scope")));
			else if (path.equals("/gps/more/more.jsp"))
				reply = apps();
			else {
				code = 404;
				reply = "no such page: " + path;
			}
		} catch (Exception e) {
			code = 500;
			reply = e.toString();
		}
		byte[] bytes = reply.getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Parameters of the query string, then of the body (the screens' "GET"s carry a body). */
	static Map<String, String> params(HttpExchange ex, String charset) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) > 0; )
			body.write(b, 0, n);
		Map<String, String> p = new HashMap<String, String>();
		for (String s : new String[] {ex.getRequestURI().getRawQuery(), body.toString(charset)}) {
			if (s == null)
				continue;
			for (String pair : s.trim().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && !p.containsKey(pair.substring(0, eq)))
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return p;
	}

	Train find(String key, boolean byId) {
		for (Train t : trains)
			if ((byId ? t.id : t.name).equals(key))
				return t;
		return null;
	}

	/** Trains that stop at both stations in that order, by departure from the first. */
	List<Train> between(final String from, String to) {
		List<Train> list = new ArrayList<Train>();
		for (Train t : trains)
			if (t.stopAt(from) >= 0 && t.stopAt(to) > t.stopAt(from))
				list.add(t);
		Collections.sort(list, (a, b) -> a.stops.get(a.stopAt(from)).depart.compareTo(b.stops.get(b.stopAt(from)).depart));
		return list;
	}

	/** "~~from~~departure~~to~~arrival~~origin~~terminus" of a trip. */
	static String trip(Train t, Stop a, Stop b) {
		return "~~" + a.station + "~~" + a.depart + "~~" + b.station + "~~" + b.arrive + "~~" + t.stops.get(0).station + "~~" + t.stops.get(t.stops.size() - 1).station;
	}

	/** Relative URL (to /TrainQuery/) of a train's stops. */
	static String trainUrl(Train t) {
		return "query_shift_auth_dir/query_shift_auth_do.jsp?shift=" + t.name;
	}

	/** Relative URL (to /TrainQuery/) of the trains through a station. */
	static String passUrl(String station) throws IOException {
		return PASS_PAGE + "?station=" + URLEncoder.encode(station, "GBK");
	}

	static String time(String t) {
		return t.equals("-") ? "----" : t;
	}

	/** Trains with seats left between two stations (QueryLeftAct). */
	String left(String from, String to) {
		StringBuilder sb = new StringBuilder();
		for (Train t : between(from, to)) {
			if (Collections.max(t.seats.values()) <= 0)
				continue;
			int a = t.stopAt(from);
			sb.append(a == 0 ? "isFirst" : "-").append("~~").append(t.id).append("~~").append(t.name).append("~~-~~-");
			sb.append(trip(t, t.stops.get(a), t.stops.get(t.stopAt(to))));
			for (String c : CLASSES) {
				Integer n = t.seats.get(c);
				sb.append("~~").append(n == null ? "--" : n == 0 ? "无" : n.toString());
			}
			sb.append("<hr/>");
		}
		return sb.toString();
	}

	/** Trains between two stations with the fares between them (QueryStartEndAct). */
	String startEnd(String from, String to) {
		StringBuilder sb = new StringBuilder();
		for (Train t : between(from, to)) {
			Stop a = t.stops.get(t.stopAt(from)), b = t.stops.get(t.stopAt(to));
			sb.append("starEndTrain~~").append(t.id).append("~~").append(t.name).append("~~").append(trainUrl(t)).append("~~").append(t.grade);
			sb.append(trip(t, a, b));
			for (String c : START_END_FARES)
				sb.append("~~").append(t.seats.containsKey(c) ? String.valueOf(b.fares.get(c) - a.fares.get(c)) : "--");
			sb.append("<hr/>");
		}
		return sb.toString();
	}

	/** The stops of a train with fares from its origin (QueryShiftActActivity). */
	String stops(Train t) throws IOException {
		if (t == null)
			return "对不起，无此车次的信息";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.stops.size(); i++) {
			Stop s = t.stops.get(i);
			sb.append(i + 1).append("~~").append(s.station).append("~~").append(passUrl(s.station)).append("~~").append(time(s.arrive)).append("~~").append(time(s.depart));
			for (int c = 0; c < 9; c++) {
				Integer f = s.fares.get(CLASSES[c]);
				sb.append("~~").append(f == null || f == 0 ? "-" : f.toString());
			}
			sb.append("<hr/>");
		}
		return sb.toString();
	}

	/** The trains through a station by departure there, those ending there last (PassTrainActivity). */
	String pass(final String station) throws IOException {
		List<Train> list = new ArrayList<Train>();
		for (Train t : trains)
			if (t.stopAt(station) >= 0)
				list.add(t);
		Collections.sort(list, (a, b) -> passKey(a, station).compareTo(passKey(b, station)));
		StringBuilder sb = new StringBuilder("<script type=\"text/javascript\">\nmygrid.parse(\"<?xml version='1.0' ?><rows>");
		for (int n = 0; n < list.size(); n++) {
			Train t = list.get(n);
			Stop s = t.stops.get(t.stopAt(station)), o = t.stops.get(0), e = t.stops.get(t.stops.size() - 1);
			sb.append("<row id='").append(n).append("'><cell>").append(n + 1)
					.append("</cell><cell><![CDATA[ ").append(t.name).append('^').append(trainUrl(t))
					.append("]]></cell><cell>").append(t.grade)
					.append("</cell><cell><![CDATA[ ").append(o.station).append('^').append(passUrl(o.station))
					.append("]]></cell><cell>").append(o.depart)
					.append("</cell><cell><![CDATA[ ").append(e.station).append('^').append(passUrl(e.station))
					.append("]]></cell><cell>").append(e.arrive)
					.append("</cell><cell>-</cell><cell>").append(time(s.depart)).append("</cell><cell>").append(time(s.arrive)).append("</cell></row>");
		}
		return sb.append("\n</rows>\");\n</script>").toString();
	}

	static String passKey(Train t, String station) {
		Stop s = t.stops.get(t.stopAt(station));
		return s.depart.equals("-") ? "~" + s.arrive : s.depart;
	}

	/** A train's arrival (cxlx 0) or departure (1) at a station, as a sentence (QueryArriveTimeInput). */
	String timeAt(Map<String, String> p) throws IOException {
		String name = p.get("cc"), en = p.get("czEn");
		String station = en == null || en.length() == 0 ? p.get("cz") : URLDecoder.decode(en.replace('-', '%'), "UTF-8");
		Train t = find(name, false);
		if (t == null)
			return "对不起，无此车次:" + name;
		if (t.stopAt(station) < 0)
			return name + "次列车不经过" + station + "站";
		Stop s = t.stops.get(t.stopAt(station));
		if ("0".equals(p.get("cxlx")))
			return s.arrive.equals("-") ? name + "次列车从" + station + "站始发,开车时间是" + s.depart : name + "次列车到达" + station + "站的时间是" + s.arrive;
		return s.depart.equals("-") ? name + "次列车在" + station + "站终到,到达时间是" + s.arrive : name + "次列车从" + station + "站开车的时间是" + s.depart;
	}

	/** Flights between the airports of two cities by departure; "" when none (AirportStartEndAct). */
	String flights(String from, String to) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] f : flights)
			if (airportCity.get(f[5]).equals(from) && airportCity.get(f[6]).equals(to))
				list.add(f);
		Collections.sort(list, (a, b) -> a[3].compareTo(b[3]));
		StringBuilder sb = new StringBuilder();
		for (String[] f : list) {
			if (sb.length() > 0)
				sb.append("<hr/>");
			for (int i = 1; i < f.length; i++)
				sb.append(i > 1 ? "~`" : "").append(f[i]);
		}
		return sb.toString();
	}

	/** The sale points of a province and city, after a header (QuerySellStationAct). */
	String sales(String province, String city) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (String[] s : sales)
			if (s[1].equals(province) && s[2].equals(city))
				sb.append("<hr/>").append(++n).append("~`").append(s[3]).append("~`").append(s[4]).append("~`").append(s[5]).append("~`").append(s[6]).append("~`");
		return province + city + "共有" + n + "个售票点" + sb;
	}

	/** Sale points within scope km of lng,lat, nearest first, with distance and bearing (NearSellStationAct). */
	String near(double lng, double lat, double scope) {
		List<Object[]> list = new ArrayList<Object[]>();
		for (String[] s : sales) {
			String[] at = s[7].split(",");
			GpsUtil g = new GpsUtil(lng, lat, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
			g.LongLatToXY();
			double d = g.distance, o = g.orient;
			if (d <= scope)
				list.add(new Object[] {d, o, s});
		}
		Collections.sort(list, (a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < list.size(); n++) {
			String[] s = (String[]) list.get(n)[2];
			sb.append(n > 0 ? "<hr/>" : "").append(n + 1).append("~`").append(s[2]).append("~`").append(s[3]).append("~`").append(s[4]).append("~`").append(s[6]).append("~`").append(s[7])
					.append("~`").append(String.format(Locale.US, "%.2f", list.get(n)[0])).append("~`").append(String.format(Locale.US, "%.1f", list.get(n)[1]));
		}
		return sb.toString();
	}

	/** The recommended apps, "title,/path.apk" lines (MyAppsPage). */
	String apps() {
		StringBuilder sb = new StringBuilder();
		for (String[] a : apps)
			sb.append(a[1]).append(',').append(a[2]).append("\r\n");
		return sb.toString();
	}
}
