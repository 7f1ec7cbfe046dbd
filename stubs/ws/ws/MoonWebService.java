/*
 * A small replacement for the app's web service (http://www.sample-host.example/ws/...),
 * which can't be reached here. It computes the moon data from the date with a plain
 * mean-motion model (mean synodic, tropical, sidereal and anomalistic months), so the
 * values are approximate but consistent. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort (see useAsProxy()).
 */
package ws;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class MoonWebService {

    private static final double DAY_MS = 86400000.0;
    private static final double SYNODIC = 29.530589;
    private static final double TROPICAL = 27.321582;
    private static final double SIDEREAL = 27.321661;
    private static final double ANOMALISTIC = 27.554550;
    private static final double YEAR = 365.256363;
    /** A known new moon, 2000-01-06 18:14 UTC, in ms. */
    private static final long NEW_MOON_EPOCH = Instant.parse("2000-01-06T18:14:00Z").toEpochMilli();
    /** J2000.0 (2000-01-01 12:00 UTC), the epoch of the mean longitudes/anomalies below. */
    private static final long J2000 = Instant.parse("2000-01-01T12:00:00Z").toEpochMilli();
    /** Phase offsets as fractions of the synodic month: new, first quarter, full, last quarter. */
    private static final double NEW = 0, FIRST = 0.25, FULL = 0.5, LAST = 0.75;

    private static final String[][] NEWS = {
        {"1", "Semer les tomates", "Les tomates se sèment au chaud dès la fin de l'hiver, en jour fruits.", "semer-les-tomates"},
        {"2", "Planter les pommes de terre", "Les pommes de terre se plantent en lune descendante, en jour racines.", "planter-les-pommes-de-terre"},
        {"3", "Tailler les rosiers", "La taille des rosiers se fait à la fin de l'hiver, hors période de gel.", "tailler-les-rosiers"},
        {"4", "Récolter les salades", "Les salades se récoltent de préférence le matin, en jour feuilles.", "recolter-les-salades"},
        {"5", "Pailler le potager", "Un bon paillage garde la fraîcheur du sol et limite les arrosages.", "pailler-le-potager"},
        {"6", "Semer les fleurs annuelles", "Les annuelles se sèment au printemps, en jour fleurs et lune montante.", "semer-les-fleurs-annuelles"},
    };
    private static final int[] TOPICS = {1, 2, 3};

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Map<Integer, byte[]> thumbs = new ConcurrentHashMap<>();
    private final HttpServer server;

    private MoonWebService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "moon-web-service");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 on a free port. */
    public static MoonWebService start() throws IOException {
        MoonWebService service = new MoonWebService();
        service.server.start();
        return service;
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** Routes the JVM's plain HTTP requests through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.clearProperty("http.nonProxyHosts");
    }

    /** Paths requested so far, in order. */
    public List<String> getPaths() { return paths; }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body = null;
            String type = "application/json";
            try {
                String[] p = path.split("/");
                if (p.length == 4 && p[1].equals("ws") && p[2].equals("thumbs") && p[3].matches("\\d{1,9}\\.png")) {
                    body = thumb(Integer.parseInt(p[3].substring(0, p[3].length() - 4)));
                    type = "image/png";
                } else if (p.length >= 5 && p[0].isEmpty() && p[1].equals("ws")) {
                    Object json = route(p[3], p);
                    if (json != null) body = mapper.writeValueAsBytes(json);
                }
            } catch (RuntimeException e) { // bad numbers or dates
                body = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            }
        } finally {
            exchange.close();
        }
    }

    /** p = ["", "ws", lang, kind, args...]; returns null for 404. */
    private Object route(String kind, String[] p) {
        int n = p.length - 4;
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            if (!p[4 + i].matches("\\d{1,9}")) return null;
            a[i] = Integer.parseInt(p[4 + i]);
        }
        switch (kind) {
            case "days":
                if (n > 3 || a[0] > 9999) return null;
                List<Object> days = new ArrayList<>();
                for (LocalDate d : dates(a)) days.add(day(d));
                return Map.of("days", days);
            case "months":
                if (n > 2 || a[0] > 9999) return null;
                List<Object> months = new ArrayList<>();
                for (int m = n == 2 ? a[1] : 1; m <= (n == 2 ? a[1] : 12); m++) {
                    months.add(month(LocalDate.of(a[0], m, 1)));
                }
                return Map.of("months", months);
            case "news":
                if (n > 2) return null;
                List<Object> news = new ArrayList<>();
                for (String[] item : NEWS) {
                    int id = Integer.parseInt(item[0]);
                    if (news.size() < a[0] && (n == 1 || a[1] == id)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", id);
                        m.put("title", item[1]);
                        m.put("excerpt", item[2]);
                        m.put("slug", item[3]);
                        m.put("thumb", "http://www.sample-host.example/ws/thumbs/" + id + ".png");
                        news.add(m);
                    }
                }
                return Map.of("news", news);
            case "topics":
                if (n > 2) return null;
                List<Object> topics = new ArrayList<>();
                for (int id : TOPICS) {
                    if (topics.size() < a[0] && (n == 1 || a[1] == id)) {
                        topics.add(Map.of("id", id));
                    }
                }
                return Map.of("topics", topics);
            default:
                return null;
        }
    }

    /** The dates of a year, a month or a single day (invalid ones throw, giving a 404). */
    private static List<LocalDate> dates(int[] a) {
        LocalDate first = LocalDate.of(a[0], a.length > 1 ? a[1] : 1, a.length > 2 ? a[2] : 1);
        LocalDate end = a.length > 2 ? first.plusDays(1) : a.length > 1 ? first.plusMonths(1) : first.plusYears(1);
        List<LocalDate> list = new ArrayList<>();
        for (LocalDate d = first; d.isBefore(end); d = d.plusDays(1)) list.add(d);
        return list;
    }

    private static Map<String, Object> day(LocalDate date) {
        long noon = date.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        double age = mod((noon - NEW_MOON_EPOCH) / DAY_MS, SYNODIC);
        double j = (noon - J2000) / DAY_MS;
        // Mean tropical longitude: declination is lowest at 270 deg, so the moon ascends from 270 to 90 deg.
        double tropical = 218.3165 + 360 * j / TROPICAL;
        boolean ascending = mod(tropical - 270, 360) < 180;
        // Mean sidereal longitude (tropical minus the ~23.85 deg ayanamsa of 2000), 12 equal signs from 0 deg.
        int sign = (int) (mod(218.3165 - 23.85 + 360 * j / SIDEREAL, 360) / 30);
        double moonAnomaly = Math.toRadians(134.9634 + 360 * j / ANOMALISTIC);
        double sunAnomaly = Math.toRadians(357.5291 + 360 * j / YEAR);
        double moonDistance = 384400 - 21000 * Math.cos(moonAnomaly);
        int rise = (int) Math.round(6 * 60 + age * 1440 / SYNODIC) % 1440;

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth());
        m.put("month", date.getMonthValue());
        m.put("year", date.getYear());
        m.put("yday", date.getDayOfYear());
        m.put("mday", date.getDayOfMonth());
        m.put("moonrise", hhmm(rise));
        m.put("moonset", hhmm((rise + 720) % 1440));
        m.put("vegetable", sign % 4 + 1);
        m.put("waxing_moon", age < SYNODIC / 2);
        m.put("waning_moon", age >= SYNODIC / 2);
        m.put("illuminated", round((1 - Math.cos(2 * Math.PI * age / SYNODIC)) / 2 * 100, 1));
        m.put("full_moon", phaseOn(date, FULL));
        m.put("new_moon", phaseOn(date, NEW));
        m.put("first_quarter", phaseOn(date, FIRST));
        m.put("last_quarter", phaseOn(date, LAST));
        m.put("ascending_moon", ascending);
        m.put("descending_moon", !ascending);
        m.put("angular_diameter", round(Math.toDegrees(2 * Math.atan(1737.4 / moonDistance)), 4));
        m.put("age", round(age, 2));
        m.put("moon_distance", (int) Math.round(moonDistance));
        m.put("sun_distance", (int) Math.round(149598000 - 2500000 * Math.cos(sunAnomaly)));
        return m;
    }

    private static Map<String, Object> month(LocalDate first) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", first.getYear() * 100 + first.getMonthValue());
        m.put("number", first.getMonthValue());
        m.put("year", first.getYear());
        m.put("new_moon", phaseDay(first, NEW));
        m.put("first_quarter", phaseDay(first, FIRST));
        m.put("full_moon", phaseDay(first, FULL));
        m.put("last_quarter", phaseDay(first, LAST));
        return m;
    }

    /** The first day of the month on which the phase falls, or 0. */
    private static int phaseDay(LocalDate first, double phase) {
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            if (phaseOn(d, phase)) return d.getDayOfMonth();
        }
        return 0;
    }

    /** Whether an instant of the phase (a fraction of the synodic month) falls within this UTC date. */
    private static boolean phaseOn(LocalDate date, double phase) {
        double start = (date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() - NEW_MOON_EPOCH) / DAY_MS;
        double offset = phase * SYNODIC;
        double k = Math.ceil((start - offset) / SYNODIC);
        return k * SYNODIC + offset < start + 1;
    }

    private byte[] thumb(int id) {
        if (id < 1 || id > NEWS.length) return null;
        return thumbs.computeIfAbsent(id, i -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics(); // one solid colour per id
            g.setColor(Color.getHSBColor(i / (float) NEWS.length, 0.6f, 0.8f));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private static double mod(double x, double m) { return ((x % m) + m) % m; }

    private static float round(double x, int decimals) {
        double f = Math.pow(10, decimals);
        return (float) (Math.round(x * f) / f);
    }

    private static String hhmm(int minutes) { return String.format("%02d:%02d", minutes / 60, minutes % 60); }
}
