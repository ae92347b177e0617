// Stand-in for the transit data server's API (AppSettings.URL_SERVER + "api/..."), which cannot be
// reached here (see README). It answers every endpoint the app calls from standin-data.json: the
// vehicles, departures, timetables and service info are computed from the lines' trips and the
// wall-clock time (Europe/Prague), and the pictures are one placeholder PNG.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    private static final ZoneId ZONE = ZoneId.of("Europe/Prague");
    /** Minutes a vehicle waits at a terminal, and also the largest delay, so one vehicle's trips never overlap. */
    private static final int LAYOVER = 6;
    /** Rounds of a line's first run that start from this minute on get the line's spare vehicle (the last of its fleet). */
    private static final int SHIFT_CHANGE = 14 * 60;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static String address;
    private static Data data;
    private static byte[] placeholder;
    private static final Map<Integer, Stop> stops = new LinkedHashMap<>();
    private static final List<Route> routes = new ArrayList<>();
    /** The trips of yesterday, today and tomorrow; their times count minutes from today's midnight. */
    private static final List<Trip> trips = new ArrayList<>();
    private static final Map<String, JsonObject> subscriptions = new ConcurrentHashMap<>();

    static class Data { List<Stop> Stops; List<Line> Lines; List<JsonObject> StopModes, ContactCenters, Diversions, News, Alerts; }
    static class Stop { int StopID, Zone; String Name, Mode = "", Message; boolean IsPublic = true; double[][] Posts; }
    static class Line { int LineId, LType, VType, First, Last, Headway, Cars = 1; String LineName, Color, TextColor; boolean LowFloor, Continues; JsonObject Fleet; List<RouteStop> Route; }
    static class RouteStop { int Stop, Min, Wait; boolean BoardingOnly, OnCall; double[][] Via; }

    /** A line in one direction (RouteID 1 out, 2 back); legs.get(i) runs from stop i to stop i + 1 (the last is the last stop alone). */
    static class Route {
        Line line;
        int dir;
        int[] stop, post, min;
        RouteStop[] at;
        final List<List<double[]>> legs = new ArrayList<>();
        int last() { return stop.length - 1; }
    }

    static class Trip {
        final Route r;
        final int service, vehicle, dep, day, delay;
        Trip(Route r, int service, int vehicle, int dep, int day) {
            this.r = r; this.service = service; this.vehicle = vehicle; this.dep = dep; this.day = day;
            this.delay = Math.max(0, new Random(service * 1440L + dep - day * 1440).nextInt(10) - 3);
        }
        int at(int i) { return dep + r.min[i]; }
        int end() { return at(r.last()); }
        boolean running(double now) { return now >= dep + delay && now < end() + delay; }
    }

    record Call(Trip t, int i) { int time() { return t.at(i); } }

    /** Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL, e.g. "http://127.0.0.1:43567/". */
    public static synchronized String start() {
        if (address != null) {
            return address;
        }
        try {
            data = GSON.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/standin-data.json"), UTF_8), Data.class);
            placeholder = StandInServer.class.getResourceAsStream("/standin-placeholder.png").readAllBytes();
            for (Stop s : data.Stops) {
                stops.put(s.StopID, s);
            }
            for (Line l : data.Lines) {
                addLine(l);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return address;
    }

    /** Builds the line's two routes and its trips: runs of out and back rounds, every Headway minutes from First to Last. */
    private static void addLine(Line l) {
        int n = l.Route.size(), total = l.Route.get(n - 1).Min;
        List<Route> pair = new ArrayList<>();
        for (int dir = 1; dir <= 2; dir++) {
            Route r = new Route();
            r.line = l;
            r.dir = dir;
            r.stop = new int[n];
            r.post = new int[n];
            r.min = new int[n];
            r.at = new RouteStop[n];
            for (int i = 0; i < n; i++) {
                RouteStop s = r.at[i] = l.Route.get(dir == 1 ? i : n - 1 - i);
                r.stop[i] = s.Stop;
                r.post[i] = dir == 2 && stops.get(s.Stop).Posts.length > 1 ? 2 : 1;
                r.min[i] = dir == 1 ? s.Min : total - s.Min;
            }
            for (int i = 0; i < n - 1; i++) {
                double[][] via = l.Route.get(dir == 1 ? i : n - 2 - i).Via;
                List<double[]> leg = new ArrayList<>(List.of(pos(r, i)));
                for (int k = 0; k < via.length; k++) {
                    leg.add(via[dir == 1 ? k : via.length - 1 - k]);
                }
                leg.add(pos(r, i + 1));
                r.legs.add(leg);
            }
            r.legs.add(List.of(pos(r, n - 1)));
            pair.add(r);
        }
        routes.addAll(pair);
        int runs = (2 * (total + LAYOVER) + l.Headway - 1) / l.Headway, half = runs * l.Headway / 2;
        int firstId = l.Fleet.get("FirstID").getAsInt(), spare = firstId + l.Fleet.get("Count").getAsInt() - 1;
        for (int day = -1; day <= 1; day++) {
            for (int k = 0, dep = l.First; dep <= l.Last; k++, dep += l.Headway) {
                int run = k % runs, vehicle = run == 0 && dep >= SHIFT_CHANGE ? spare : firstId + run;
                trips.add(new Trip(pair.get(0), l.LineId * 100 + run + 1, vehicle, dep + day * 1440, day));
                trips.add(new Trip(pair.get(1), l.LineId * 100 + run + 1, vehicle, dep + half + day * 1440, day));
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            LocalDateTime now = LocalDateTime.now(ZONE);
            Object body = switch (path) {
                case "/api/dataversions" -> versions();
                case "/api/stops.json" -> stopList();
                case "/api/posts.json" -> postList();
                case "/api/evidence" -> evidence();
                case "/api/linealiases" -> o("LineAliases", data.Lines.stream().map(l -> o("LineId", l.LineId, "LineName", l.LineName, "Color", l.Color, "TextColor", l.TextColor)).toList());
                case "/api/contactcenters" -> o("ContactCenters", data.ContactCenters.stream().map(c -> absolutePhoto(c.deepCopy())).toList());
                case "/api/stopmodes" -> o("StopModes", data.StopModes);
                case "/api/vehicles.json" -> o("Vehicles", trips.stream().filter(t -> t.running(minutes(now))).map(t -> vehicle(t, minutes(now))).toList());
                case "/api/departures" -> departures(num(q, "stopid"), num(q, "postid"), minutes(now));
                case "/api/diversions" -> diversions("cs".equals(q.get("lang")) ? "cs" : "en", now);
                case "/api/routepath" -> routePath(num(q, "serviceid"), num(q, "lineid"), num(q, "routeid"));
                case "/api/serviceinfo" -> serviceInfo(num(q, "serviceid"), minutes(now));
                case "/api/tweets.json" -> tweets(now);
                case "/api/vehiclehistory" -> history(num(q, "vehicleid"), minutes(now));
                case "/api/stoptimetable/lines" -> o("StopId", num(q, "stopid"), "Lines", calls(num(q, "stopid"), num(q, "postid")).stream()
                        .filter(c -> c.t.day == 0).map(c -> c.t.r.line.LineId).distinct().sorted().toList());
                case "/api/stoptimetable" -> stopTimetable(num(q, "stopid"), num(q, "postid"), num(q, "lineid"));
                case "/api/alerts" -> alerts(now);
                case "/api/notifications/subscribe" -> {
                    JsonObject request = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), UTF_8)).getAsJsonObject();
                    subscriptions.put(request.get("Token").getAsString(), request);
                    yield o();
                }
                case "/api/notifications/unsubscribe" -> {
                    subscriptions.remove(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), UTF_8)).getAsJsonObject().get("Token").getAsString());
                    yield o();
                }
                // For tests only: the subscription stored for a token, {} when none.
                case "/api/notifications/subscription" -> subscriptions.getOrDefault(q.getOrDefault("token", ""), new JsonObject());
                default -> null;
            };
            send(ex, body == null ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(body == null ? o() : body).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{}".getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], UTF_8).toLowerCase(Locale.ROOT), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return q;
    }

    private static int num(Map<String, String> q, String name) {
        return Integer.parseInt(q.getOrDefault(name, "0"));
    }

    private static Map<String, Object> o(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static double minutes(LocalDateTime now) {
        return now.toLocalTime().toSecondOfDay() / 60.0;
    }

    /** A time in the data, "-3 04:00" = three days before today at 4:00; null for "" (no end). */
    private static LocalDateTime when(JsonObject item, String name, LocalDateTime now) {
        String[] value = item.get(name).getAsString().split(" ");
        return value.length < 2 ? null : now.toLocalDate().plusDays(Integer.parseInt(value[0])).atTime(LocalTime.parse(value[1]));
    }

    private static boolean published(JsonObject item, LocalDateTime now) {
        LocalDateTime to = when(item, "To", now);
        return !now.isBefore(when(item, "From", now)) && (to == null || now.isBefore(to));
    }

    private static String hm(int minutes) {
        return String.format("%d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static double[] pos(Route r, int i) {
        return stops.get(r.stop[i]).Posts[r.post[i] - 1];
    }

    private static Stop finalStop(Route r) {
        return stops.get(r.stop[r.last()]);
    }

    private static Line line(int lineId) {
        return data.Lines.stream().filter(l -> l.LineId == lineId).findFirst().orElseThrow();
    }

    /** The line names of the routes that call at the stop (at the post, unless post is 0), joined by commas. */
    private static String lineList(int stop, int post) {
        return routes.stream().filter(r -> IntStream.range(0, r.stop.length).anyMatch(i -> r.stop[i] == stop && (post == 0 || r.post[i] == post)))
                .map(r -> r.line.LineName).distinct().collect(Collectors.joining(","));
    }

    /** Every departure (not the last stop of a trip) from the stop, from the post unless post is 0; none from a stop that is not public. */
    private static List<Call> calls(int stop, int post) {
        List<Call> calls = new ArrayList<>();
        for (Trip t : trips) {
            for (int i = 0; i < t.r.last(); i++) {
                if (t.r.stop[i] == stop && stops.get(stop).IsPublic && (post == 0 || t.r.post[i] == post)) {
                    calls.add(new Call(t, i));
                }
            }
        }
        return calls;
    }

    /** Where the trip's vehicle is at the minute: {lat, lng, bearing, index of the last stop passed}. */
    private static double[] where(Trip t, double minute) {
        Route r = t.r;
        double s = minute - t.delay - t.dep;
        int i = 0;
        while (i < r.last() && r.min[i + 1] <= s) {
            i++;
        }
        if (i == r.last()) {
            return new double[] {pos(r, i)[0], pos(r, i)[1], -1, i};
        }
        List<double[]> leg = r.legs.get(i);
        double length = 0;
        for (int k = 0; k + 1 < leg.size(); k++) {
            length += distance(leg.get(k), leg.get(k + 1));
        }
        double left = Math.max(0, (s - r.min[i]) / (r.min[i + 1] - r.min[i])) * length;
        for (int k = 0; ; k++) {
            double[] a = leg.get(k), b = leg.get(k + 1);
            double d = distance(a, b);
            if (left <= d || k + 2 == leg.size()) {
                double f = d == 0 ? 0 : Math.min(1, left / d);
                double degrees = Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]));
                return new double[] {a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f, Math.floorMod((int) Math.round(degrees / 45) * 45, 360), i};
            }
            left -= d;
        }
    }

    private static double distance(double[] a, double[] b) {
        return Math.hypot(b[0] - a[0], (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])));
    }

    private static int version(Object... parts) {
        return Math.floorMod(GSON.toJson(parts).hashCode(), 1_000_000) + 1;
    }

    private static Object versions() {
        return o("StopsVersion", version(data.Stops, data.Lines), "PhonebookVersion", 1, "EvidenceVersion", version(address, data.Lines),
                "ValidatorsVersion", 1, "LineAliasesVersion", version(data.Lines), "ContactCentersVersion", version(address, data.ContactCenters),
                "DispatchersVersion", 1);
    }

    private static Object stopList() {
        return stops.values().stream().map(s -> o("StopID", s.StopID, "Name", s.Name, "Zone", s.Zone,
                "Latitude", IntStream.range(0, s.Posts.length).mapToDouble(p -> s.Posts[p][0]).average().orElseThrow(),
                "Longitude", IntStream.range(0, s.Posts.length).mapToDouble(p -> s.Posts[p][1]).average().orElseThrow(),
                "IsPublic", s.IsPublic, "LineList", lineList(s.StopID, 0))).toList();
    }

    private static Object postList() {
        return stops.values().stream().flatMap(s -> IntStream.rangeClosed(1, s.Posts.length).mapToObj(p -> o("ID", s.StopID * 10 + p,
                "IsPublic", s.IsPublic, "Latitude", s.Posts[p - 1][0], "Longitude", s.Posts[p - 1][1], "Name", String.valueOf(p), "PostID", p,
                "StopID", s.StopID, "LineList", lineList(s.StopID, p), "Mode", s.Mode))).toList();
    }

    private static JsonObject absolutePhoto(JsonObject item) {
        item.addProperty("PhotoUrl", address + item.get("PhotoUrl").getAsString());
        return item;
    }

    private static Object evidence() {
        List<JsonObject> vehicles = new ArrayList<>();
        for (Line l : data.Lines) {
            for (int k = 0; k < l.Fleet.get("Count").getAsInt() * l.Cars; k++) {
                JsonObject item = absolutePhoto(l.Fleet.deepCopy());
                int id = item.remove("FirstID").getAsInt() + k;
                item.remove("Count");
                item.addProperty("VehicleID", id);
                item.addProperty("BMHDID", id);
                vehicles.add(item);
            }
        }
        return o("Vehicles", vehicles);
    }

    private static Object vehicle(Trip t, double now) {
        double[] at = where(t, now);
        Line l = t.r.line;
        int count = l.Fleet.get("Count").getAsInt();
        return o("ID", t.vehicle, "IDB", l.Cars > 1 ? t.vehicle + count : 0, "IDC", l.Cars > 2 ? t.vehicle + 2 * count : 0,
                "VType", l.VType, "LType", l.LType, "Lat", at[0], "Lng", at[1], "Bearing", (int) at[2],
                "LineID", l.LineId, "LineName", l.LineName, "RouteID", t.r.dir, "ServiceId", t.service, "LF", l.LowFloor, "Delay", t.delay,
                "LastStopID", t.r.stop[(int) at[3]], "FinalStopID", finalStop(t.r).StopID, "FinalStopName", finalStop(t.r).Name,
                "IsInactive", false, "DriverName", "");
    }

    /** The next departures (with their delay) from each post of the stop, or from the one post asked for. */
    private static Object departures(int stopId, int postId, double now) {
        List<Object> posts = new ArrayList<>();
        Stop stop = stops.get(stopId);
        for (int p = 1; stop != null && p <= stop.Posts.length; p++) {
            if (postId != 0 && postId != p) {
                continue;
            }
            String platform = String.valueOf(p);
            posts.add(o("PostID", p, "Name", platform, "Departures", calls(stopId, p).stream().filter(c -> c.time() + c.t.delay >= now)
                    .sorted(Comparator.comparingInt(c -> c.time() + c.t.delay)).limit(10).map(c -> {
                        int expected = c.time() + c.t.delay, left = (int) (expected - now);
                        Line l = c.t.r.line;
                        return o("LineId", l.LineId, "RouteId", c.t.r.dir, "IsLowFloor", l.LowFloor, "LineName", l.LineName,
                                "FinalStop", finalStop(c.t.r).Name, "Platform", platform,
                                "TimeMark", left < 1 ? "**" : left < 60 ? left + " min" : hm(Math.floorMod(expected, 1440)));
                    }).toList()));
        }
        return o("StopID", stopId, "Message", stop == null ? null : stop.Message, "PostList", posts);
    }

    private static Object diversions(String lang, LocalDateTime now) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("d.M.yyyy H:mm");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : data.Diversions) {
            LocalDateTime from = when(d, "From", now), to = when(d, "To", now);
            if (!now.isBefore(to)) {
                continue;
            }
            JsonObject item = d.deepCopy();
            item.remove("From");
            item.remove("To");
            item.addProperty("IsValid", !now.isBefore(from));
            item.addProperty("ValidFrom", from.format(format));
            item.addProperty("ValidTo", to.format(format));
            item.addProperty("Title", d.getAsJsonObject("Title").get(lang).getAsString());
            item.addProperty("PublicText", d.getAsJsonObject("PublicText").get(lang).getAsString().replace("src=\"/", "src=\"" + address));
            item.addProperty("PrivateText", "");
            list.add(item);
        }
        return o("Diversions", list);
    }

    /** The polyline of the line's route, one stretch per stop, each point [lat, lng]. */
    private static Object routePath(int serviceId, int lineId, int routeId) {
        List<Object> list = new ArrayList<>();
        for (Route r : routes) {
            if (r.line.LineId == lineId && r.dir == routeId) {
                for (int i = 0; i <= r.last(); i++) {
                    list.add(o("StopId", r.stop[i], "Path", r.legs.get(i)));
                }
            }
        }
        return o("ServiceId", serviceId, "RouteId", routeId, "Stops", list);
    }

    /** The service's current (or next) trip and the one after it, with the connections to other lines at shared stops. */
    private static Object serviceInfo(int serviceId, double now) {
        List<Object> list = new ArrayList<>();
        for (Trip t : trips) {
            if (t.service != serviceId || t.end() + t.delay <= now || list.size() == 2) {
                continue;
            }
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i <= t.r.last(); i++) {
                int time = t.at(i) - t.day * 1440;
                RouteStop s = t.r.at[i];
                rows.add(o("StopId", t.r.stop[i], "Time", time, "ArrivalTime", time, "IsPublic", stops.get(t.r.stop[i]).IsPublic,
                        "IsRequestStop", "Z".equals(stops.get(t.r.stop[i]).Mode), "IsExitOnly", t.r.dir == 2 && s.BoardingOnly,
                        "IsBoardingOnly", t.r.dir == 1 && s.BoardingOnly, "PostId", t.r.post[i], "IsOnCall", s.OnCall, "WaitTime", s.Wait,
                        "InboundConnections", List.of(),
                        "OutboundConnections", i == t.r.last() ? List.of() : connections(t, i)));
            }
            list.add(o("LineId", t.r.line.LineId, "RouteId", t.r.dir, "IsCurrentRoute", list.isEmpty() && t.running(now),
                    "ContinuesWithPassengers", t.r.line.Continues, "Stops", rows));
        }
        return o("WasFound", trips.stream().anyMatch(t -> t.service == serviceId), "ServiceId", serviceId, "Routes", list);
    }

    /** For each route of another line, its first departure from the trip's stop i within 15 minutes. */
    private static List<Object> connections(Trip t, int i) {
        Map<Route, Call> next = new LinkedHashMap<>();
        for (Call c : calls(t.r.stop[i], 0)) {
            if (c.t.r.line != t.r.line && c.time() >= t.at(i) && c.time() <= t.at(i) + 15) {
                next.merge(c.t.r, c, (a, b) -> a.time() <= b.time() ? a : b);
            }
        }
        return next.values().stream().map(c -> (Object) o("ServiceId", c.t.service, "LineId", c.t.r.line.LineId, "RouteId", c.t.r.dir,
                "FinalStopId", finalStop(c.t.r).StopID, "EyeContact", false, "Time", c.time() - t.day * 1440, "WaitTime", 0)).toList();
    }

    private static Object tweets(LocalDateTime now) {
        return o("Tweets", data.News.stream().filter(n -> published(n, now)).map(n -> o("Id", n.get("Id").getAsInt(),
                "Tweet", n.get("Tweet").getAsString(), "Priority", n.get("Priority").getAsInt(),
                "LastUpdate", when(n, "From", now).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "Lines", n.getAsJsonArray("Lines").asList().stream().map(id -> o("LineID", id.getAsInt(), "LineName", line(id.getAsInt()).LineName)).toList()))
                .toList());
    }

    /** The vehicle's latest trip begun by now: where it was when last seen (now, or at the end of that trip). */
    private static Object history(int vehicleId, double now) {
        Trip last = null;
        for (Trip t : trips) {
            if (t.vehicle == vehicleId && t.dep + t.delay <= now && (last == null || t.dep > last.dep)) {
                last = t;
            }
        }
        if (last == null) {
            return o("VehicleID", vehicleId, "WasFound", false);
        }
        double seen = Math.min(now, last.end() + last.delay);
        double[] at = where(last, seen);
        return o("VehicleID", vehicleId, "WasFound", true,
                "LastSeen", LocalDate.now(ZONE).atStartOfDay().plusSeconds((long) (seen * 60)).format(DateTimeFormatter.ofPattern("d.M.yyyy H:mm")),
                "LineName", last.r.line.LineName, "Course", String.format("%05d", last.service), "StopID", last.r.stop[(int) at[3]],
                "Latitude", at[0], "Longitude", at[1]);
    }

    /** Today's departures of the line from the post, by time. */
    private static Object stopTimetable(int stopId, int postId, int lineId) {
        Stop stop = stops.get(stopId);
        List<Object> posts = new ArrayList<>();
        if (stop != null && postId >= 1 && postId <= stop.Posts.length) {
            posts.add(o("PostId", postId, "Name", String.valueOf(postId), "Departures", calls(stopId, postId).stream()
                    .filter(c -> c.t.day == 0 && c.t.r.line.LineId == lineId).sorted(Comparator.comparingInt(Call::time))
                    .map(c -> o("ServiceNumber", c.t.service, "LineId", lineId, "Time", c.time(), "FinalDestination", finalStop(c.t.r).Name,
                            "FinalStopId", finalStop(c.t.r).StopID, "IsExitOnly", c.t.r.dir == 2 && c.t.r.at[c.i].BoardingOnly,
                            "IsBoardingOnly", c.t.r.dir == 1 && c.t.r.at[c.i].BoardingOnly, "IsRequestStop", "Z".equals(stop.Mode),
                            "IsOnCall", c.t.r.at[c.i].OnCall)).toList()));
        }
        return o("StopId", stopId, "LineId", lineId, "PostId", postId, "Posts", posts);
    }

    private static Object alerts(LocalDateTime now) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : data.Alerts) {
            if (published(a, now)) {
                JsonObject item = a.deepCopy();
                LocalDateTime to = when(a, "To", now);
                item.remove("From");
                item.remove("To");
                item.addProperty("PublishFrom", when(a, "From", now).atZone(ZONE).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                if (to != null) {
                    item.addProperty("PublishTo", to.atZone(ZONE).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                }
                list.add(item);
            }
        }
        return o("Alerts", list);
    }
}
