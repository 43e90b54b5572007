package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the theme store server, which can't be reached from here (JDK HTTP server).
 * Serves, from the small catalogue below, what ThemeActivity and ThemeDetailActivity read:
 * GET /android/apps/launcher_themes.php (array of {"category": "<category JSON as a string>"}),
 * GET /android/apps/detail_launcher_themes.php?id=N (that theme's detail, 404 for an unknown id),
 * and GET /android/apps/img/{thumb|banner|icon|preview}_N[_k].png, small placeholder PNGs drawn here.
 * Point the app at it with -Dlauncher.theme.host=http://127.0.0.1:PORT (BaseApplication.Config).
 * Run alone: java -cp target/test-classes:gson.jar stubs.ThemeStoreServer [port]
 */
public class ThemeStoreServer {
    /** category name, then its themes as {id, name, package, desc} */
    static final String[][][] CATALOGUE = {
            {{"Popular"},
                    {"1", "Ocean", "com.example.theme.ocean", "Blue icons on a sea wallpaper."},
                    {"2", "Sunset", "com.example.theme.sunset", "Warm colours and round icons."}},
            {{"New"},
                    {"3", "Forest", "com.example.theme.forest", "Green icons with a dark dock."}},
    };
    static final int PREVIEWS = 3;

    private final HttpServer server;

    private ThemeStoreServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static ThemeStoreServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/apps/", ThemeStoreServer::handle);
        server.start();
        return new ThemeStoreServer(server);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ThemeStoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("theme store stand-in: -Dlauncher.theme.host=" + s.host());
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/android/apps/";
        Gson gson = new Gson();
        if (path.equals("/android/apps/launcher_themes.php")) {
            List<Object> out = new ArrayList<>();
            for (String[][] cat : CATALOGUE) {
                List<Object> themes = new ArrayList<>();
                for (int i = 1; i < cat.length; i++) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("id", Integer.parseInt(cat[i][0]));
                    t.put("name", cat[i][1]);
                    t.put("thumb", base + "img/thumb_" + cat[i][0] + ".png");
                    themes.add(t);
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("name", cat[0][0]);
                c.put("list_themes", themes);
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("category", gson.toJson(c));
                out.add(e);
            }
            send(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/android/apps/detail_launcher_themes.php")) {
            String q = ex.getRequestURI().getQuery();
            Matcher m = Pattern.compile("(?:^|&)id=(\\d+)").matcher(q == null ? "" : q);
            String[] theme = m.find() ? find(m.group(1)) : null;
            if (theme == null) {
                send(ex, 404, "text/plain", "no such theme".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String id = theme[0];
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("name", theme[1]);
            d.put("id", Integer.parseInt(id));
            d.put("link_download", "https://play.google.com/store/apps/details?id=" + theme[2]);
            d.put("package", theme[2]);
            d.put("desc", theme[3]);
            d.put("icon", base + "img/icon_" + id + ".png");
            d.put("banner", base + "img/banner_" + id + ".png");
            List<String> thumbs = new ArrayList<>();
            for (int k = 1; k <= PREVIEWS; k++) thumbs.add(base + "img/preview_" + id + "_" + k + ".png");
            d.put("list_thumb", thumbs);
            send(ex, 200, "application/json", gson.toJson(d).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher img = Pattern.compile("/android/apps/img/(thumb|banner|icon|preview)_(\\d+)(?:_(\\d+))?\\.png").matcher(path);
        if (img.matches() && find(img.group(2)) != null) {
            int w = img.group(1).equals("banner") ? 320 : img.group(1).equals("icon") ? 64 : 120;
            int h = img.group(1).equals("banner") ? 120 : img.group(1).equals("icon") ? 64 : 200;
            send(ex, 200, "image/png", png(w, h, Integer.parseInt(img.group(2)) * 97 + (img.group(3) == null ? 0 : Integer.parseInt(img.group(3)) * 31)));
            return;
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String[] find(String id) {
        for (String[][] cat : CATALOGUE)
            for (int i = 1; i < cat.length; i++)
                if (cat[i][0].equals(id)) return cat[i];
        return null;
    }

    /** A plain PNG in a colour picked from seed, with a lighter band across it. */
    private static byte[] png(int w, int h, int seed) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((seed % 360) / 360f, 0.6f, 0.8f);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter());
        g.fillRect(0, h / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
