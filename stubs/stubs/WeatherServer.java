package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the weather server (OpenWeatherMap 2.5) and the city search, which can't be
 * reached from here (JDK HTTP server). Every answer is computed from the request:
 * GET /data/2.5/weather?lat&lon&appid&lang[&units]          current weather at that place and time,
 * GET /data/2.5/forecast?lat&lon&appid&lang[&units][&cnt]   3-hourly steps from now (40, or cnt),
 * GET /data/2.5/forecast/daily?lat&lon&appid&cnt&lang[&units] cnt days from today,
 * GET /data/2.5/air_pollution/history?lat&lon&start&end&appid one entry per hour of [start, end),
 * GET /android/apps/search_city.php?city=NAME                 the cities below whose name holds NAME.
 * Temperatures follow the latitude, the local hour and the day; the sky follows the place and the
 * 3-hour slot; units metric (C, m/s), imperial (F, mph) or none (K); descriptions in en, fr or vi.
 * Point the app at it with -Dlauncher.openweathermap.host=http://127.0.0.1:PORT and
 * -Dlauncher.weather.host=http://127.0.0.1:PORT (BaseApplication.Config).
 * Run alone: java -cp target/test-classes:gson.jar stubs.WeatherServer [port]
 */
public class WeatherServer {
    /** name, state, country, lat, lon */
    static final String[][] CITIES = {
            {"Hanoi", "Hanoi", "VN", "21.0285", "105.8542"},
            {"Ho Chi Minh City", "Ho Chi Minh", "VN", "10.8231", "106.6297"},
            {"Paris", "Ile-de-France", "FR", "48.8566", "2.3522"},
            {"London", "England", "GB", "51.5074", "-0.1278"},
            {"Springfield", "IL", "US", "39.7817", "-89.6501"},
            {"Springfield", "MO", "US", "37.2090", "-93.2923"},
            {"New York", "NY", "US", "40.7128", "-74.0060"},
            {"Tokyo", "Tokyo", "JP", "35.6762", "139.6503"},
            {"Sydney", "NSW", "AU", "-33.8688", "151.2093"},
            {"Oslo", "Oslo", "NO", "59.9139", "10.7522"},
    };
    /** OpenWeatherMap condition id, icon code, then the description in en, fr, vi */
    static final String[][] SKIES = {
            {"800", "01", "clear sky", "ciel dégagé", "bầu trời quang đãng"},
            {"801", "02", "few clouds", "peu nuageux", "mây thưa"},
            {"802", "03", "scattered clouds", "partiellement nuageux", "mây rải rác"},
            {"804", "04", "overcast clouds", "couvert", "mây đen u ám"},
            {"500", "10", "light rain", "légère pluie", "mưa nhẹ"},
            {"211", "11", "thunderstorm", "orage", "giông bão"},
            {"701", "50", "mist", "brume", "sương mờ"},
    };
    static final String[] SNOW = {"600", "13", "light snow", "légères chutes de neige", "tuyết nhẹ"};

    private final HttpServer server;
    /** Path and query of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    public static WeatherServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WeatherServer s = new WeatherServer(http);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("weather stand-in on " + s.host());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        requests.add(path + (raw == null ? "" : "?" + raw));
        Map<String, String> q = query(raw);
        try {
            Object body;
            if (path.equals("/android/apps/search_city.php")) {
                body = search(q.get("city"));
            } else {
                // Any non-empty appid is accepted here, whereas OpenWeatherMap also rejects keys
                // it does not know.
                if (q.get("appid") == null || q.get("appid").isEmpty()) {
                    send(ex, 401, error(401, "Invalid API key"));
                    return;
                }
                double lat = Double.parseDouble(q.get("lat"));
                double lon = Double.parseDouble(q.get("lon"));
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    send(ex, 400, error(400, "wrong latitude or longitude"));
                    return;
                }
                Place p = new Place(lat, lon, q.get("units"), q.get("lang"));
                switch (path) {
                    case "/data/2.5/weather":
                        body = p.current(System.currentTimeMillis() / 1000L);
                        break;
                    case "/data/2.5/forecast":
                        body = p.hourly(q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 40);
                        break;
                    case "/data/2.5/forecast/daily":
                        body = p.daily(q.containsKey("cnt") ? Math.min(16, Integer.parseInt(q.get("cnt"))) : 7);
                        break;
                    case "/data/2.5/air_pollution/history":
                        body = p.air(Long.parseLong(q.get("start")), Long.parseLong(q.get("end")));
                        break;
                    default:
                        send(ex, 404, error(404, "Internal error"));
                        return;
                }
            }
            send(ex, 200, new Gson().toJson(body));
        } catch (NullPointerException | NumberFormatException e) {
            send(ex, 400, error(400, "Nothing to geocode"));
        }
    }

    /**
     * The app sends the typed text with its spaces already written as %20 and then URL-encodes it
     * all, so both steps are undone here to get back what was typed.
     */
    private static List<Map<String, Object>> search(String city) {
        List<Map<String, Object>> result = new ArrayList<>();
        String typed = city == null ? "" : city.replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        for (String[] c : CITIES) {
            if (!typed.isEmpty() && c[0].toLowerCase(Locale.ROOT).contains(typed)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", c[0]);
                m.put("state", c[1]);
                m.put("country", c[2]);
                m.put("coord_lat", c[3]);
                m.put("coord_lon", c[4]);
                m.put("address", c[0] + ", " + c[1] + ", " + c[2]);
                result.add(m);
            }
        }
        return result;
    }

    /** Weather at one place, in the units and language asked. */
    static class Place {
        final double lat, lon;
        final String units;
        final int lang;
        final int timezone;
        final String[] city;

        Place(double lat, double lon, String units, String lang) {
            this.lat = lat;
            this.lon = lon;
            this.units = units == null ? "standard" : units;
            // Only fr and vi are recognised; any other lang, including ones OpenWeatherMap
            // supports, gets English.
            this.lang = "fr".equals(lang) ? 3 : "vi".equals(lang) ? 4 : 2;
            // The offset is the longitude rounded to whole hours, not the place's real time zone
            // as OpenWeatherMap gives it. For example, Paris at 2.35° gets 0, and New York at
            // -74.0° gets -5 hours, which is -18000.
            this.timezone = (int) Math.round(lon / 15) * 3600;
            // The name is always one of the ten CITIES, the nearest by squared degree distance,
            // however far away the point is; OpenWeatherMap draws on its own far larger list of
            // places.
            String[] nearest = CITIES[0];
            for (String[] c : CITIES) {
                if (distance(c) < distance(nearest)) nearest = c;
            }
            this.city = nearest;
        }

        private double distance(String[] c) {
            double dLat = Double.parseDouble(c[3]) - lat, dLon = Double.parseDouble(c[4]) - lon;
            return dLat * dLat + dLon * dLon;
        }

        /** Hour of the day at the place, 0..24. */
        double localHour(long t) {
            return (((t + timezone) % 86400) + 86400) % 86400 / 3600.0;
        }

        /** Celsius: warm at the equator, cold near the poles, warmest at 15:00, a little each day. */
        double celsius(long t) {
            double base = 30 - 0.55 * Math.abs(lat);
            double daily = 5 * Math.sin(2 * Math.PI * (localHour(t) - 9) / 24);
            double day = 3 * Math.sin((t / 86400) * 1.7 + lon);
            return base + daily + day;
        }

        double temp(double celsius) {
            switch (units) {
                case "metric":
                    return round(celsius);
                case "imperial":
                    return round(celsius * 9 / 5 + 32);
                default:
                    return round(celsius + 273.15);
            }
        }

        /** The sky of the 3-hour slot holding t. */
        String[] sky(long t) {
            int slot = (int) Math.floorMod((long) (lat * 7 + lon * 13) + t / 10800, (long) SKIES.length);
            String[] s = SKIES[slot];
            return s[1].equals("10") && celsius(t) < 1 ? SNOW : s;
        }

        List<Map<String, Object>> weather(long t) {
            String[] s = sky(t);
            double h = localHour(t);
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("id", Integer.parseInt(s[0]));
            w.put("description", s[lang]);
            w.put("icon", s[1] + (h >= 6 && h < 18 ? "d" : "n"));
            return Collections.singletonList(w);
        }

        Map<String, Object> main(long t) {
            double c = celsius(t);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("temp", temp(c));
            m.put("feels_like", temp(c - 1.5));
            m.put("temp_min", temp(c - 2));
            m.put("temp_max", temp(c + 2));
            m.put("pressure", 1000 + (int) Math.floorMod((long) (lat * 3 + lon), 30L));
            m.put("humidity", 40 + (int) Math.floorMod((long) (lat * 5 + lon * 2 + t / 10800), 55L));
            return m;
        }

        double pop(long t) {
            String id = sky(t)[0];
            return id.startsWith("5") || id.startsWith("2") || id.startsWith("6") ? 0.8 : id.equals("804") ? 0.2 : 0;
        }

        /**
         * This map leaves out fields that OpenWeatherMap's current weather carries, among them
         * coord, clouds and base.
         */
        Map<String, Object> current(long now) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cod", 200);
            r.put("name", city[0]);
            r.put("weather", weather(now));
            r.put("main", main(now));
            double ms = 1 + Math.floorMod((long) (lat + lon * 3), 9L);
            r.put("wind", Collections.singletonMap("speed", "imperial".equals(units) ? round(ms * 2.237) : ms));
            r.put("visibility", sky(now)[1].equals("50") ? 800 : 10000);
            if (pop(now) > 0.5) r.put("rain", Collections.singletonMap("1h", 1.2));
            // Sunrise and sunset are fixed at six hours either side of local noon, not worked out
            // from the sun's position as OpenWeatherMap does.
            long noon = Math.floorDiv(now + timezone, 86400L) * 86400 + 43200 - timezone;
            Map<String, Object> sys = new LinkedHashMap<>();
            sys.put("country", city[2]);
            sys.put("sunrise", noon - 6 * 3600);
            sys.put("sunset", noon + 6 * 3600);
            r.put("sys", sys);
            r.put("timezone", timezone);
            r.put("dt", now);
            return r;
        }

        Map<String, Object> cityBlock() {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", city[0]);
            c.put("country", city[2]);
            c.put("timezone", timezone);
            return c;
        }

        Map<String, Object> hourly(int cnt) {
            long first = (System.currentTimeMillis() / 1000L / 10800 + 1) * 10800;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                long t = first + i * 10800L;
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("dt", t);
                e.put("main", main(t));
                e.put("weather", weather(t));
                e.put("pop", pop(t));
                list.add(e);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cod", "200");
            r.put("cnt", cnt);
            r.put("list", list);
            r.put("city", cityBlock());
            return r;
        }

        Map<String, Object> daily(int cnt) {
            long now = System.currentTimeMillis() / 1000L;
            long noon = Math.floorDiv(now + timezone, 86400L) * 86400 + 43200 - timezone;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                long t = noon + i * 86400L;
                Map<String, Object> temp = new LinkedHashMap<>();
                temp.put("day", temp(celsius(t)));
                temp.put("min", temp(celsius(t - 9 * 3600)));
                temp.put("max", temp(celsius(t + 3 * 3600)));
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("dt", t);
                e.put("temp", temp);
                e.put("weather", weather(t));
                e.put("pop", pop(t));
                list.add(e);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cod", "200");
            r.put("cnt", cnt);
            r.put("list", list);
            r.put("city", cityBlock());
            return r;
        }

        /** AQI 1 (good) .. 5 (very poor): worse near the big cities' latitudes and at rush hours. */
        Map<String, Object> air(long start, long end) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (long t = start; t < end; t += 3600) {
                double h = localHour(t);
                int aqi = 1 + (int) Math.floorMod((long) (Math.abs(lat) / 10 + lon / 30) + ((h >= 7 && h < 9) || (h >= 17 && h < 19) ? 1 : 0), 5L);
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("dt", t);
                e.put("main", Collections.singletonMap("aqi", aqi));
                // Only pm2_5 is given; OpenWeatherMap's components also carry co, no, no2, o3,
                // so2, pm10 and nh3.
                e.put("components", Collections.singletonMap("pm2_5", round(aqi * 9.5)));
                list.add(e);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            Map<String, Object> coord = new LinkedHashMap<>();
            coord.put("lat", lat);
            coord.put("lon", lon);
            r.put("coord", coord);
            r.put("list", list);
            return r;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cod", code);
        m.put("message", message);
        return new Gson().toJson(m);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
