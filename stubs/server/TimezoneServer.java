// Stands in for the GeoNames time-zone service (api.geonames.org/timezone) that
// com.mellario.linkworldclock.util.OKHttpHelper.sendRequestWithCoordinate asks when a city's
// offsets are neither stored nor in res/xml/coordinates_time_offset.xml.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers GET /timezone?lat=..&lng=.. with the GeoNames reply shape, {@code <geonames><timezone>}
 * holding timezoneId and gmtOffset (offset on 1 January), dstOffset (on 1 July) and rawOffset
 * (standard offset), in hours, for the zone of the known city nearest to the point. The known
 * cities are the app's own: the cities_coor and cities_tz arrays of arrays_world.xml in the data
 * folder.
 */
public class TimezoneServer {
    private final List<double[]> coordinates = new ArrayList<>();
    private final List<String> zones = new ArrayList<>();

    TimezoneServer(File dataFolder) throws Exception {
        NodeList arrays = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dataFolder, "arrays_world.xml")).getElementsByTagName("string-array");
        Map<String, NodeList> items = new HashMap<>();
        for (int i = 0; i < arrays.getLength(); i++) {
            Element array = (Element) arrays.item(i);
            items.put(array.getAttribute("name"), array.getElementsByTagName("item"));
        }
        NodeList coor = items.get("cities_coor");
        NodeList tz = items.get("cities_tz");
        for (int i = 0; i < coor.getLength(); i++) {
            String[] latLng = coor.item(i).getTextContent().split(",");
            coordinates.add(new double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])});
            zones.add(tz.item(i).getTextContent().trim());
        }
    }

    /** Zone id of the known city with the shortest great-circle distance to the point. */
    String nearestZone(double lat, double lng) {
        String zone = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < coordinates.size(); i++) {
            double[] c = coordinates.get(i);
            double dLat = Math.toRadians(c[0] - lat);
            double dLng = Math.toRadians(c[1] - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c[0])) * Math.pow(Math.sin(dLng / 2), 2);
            if (h < best) {
                best = h;
                zone = zones.get(i);
            }
        }
        return zone;
    }

    String reply(double lat, double lng) {
        String zone = nearestZone(lat, lng);
        ZoneRules rules = ZoneId.of(zone).getRules();
        int year = LocalDate.now(ZoneOffset.UTC).getYear();
        Instant january = LocalDate.of(year, 1, 1).atStartOfDay(ZoneOffset.UTC).toInstant();
        Instant july = LocalDate.of(year, 7, 1).atStartOfDay(ZoneOffset.UTC).toInstant();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<geonames><timezone>"
                + "<lat>" + lat + "</lat><lng>" + lng + "</lng><timezoneId>" + zone + "</timezoneId>"
                + "<dstOffset>" + hours(rules.getOffset(july)) + "</dstOffset>"
                + "<gmtOffset>" + hours(rules.getOffset(january)) + "</gmtOffset>"
                + "<rawOffset>" + hours(rules.getStandardOffset(Instant.now())) + "</rawOffset>"
                + "</timezone></geonames>\n";
    }

    private static String hours(ZoneOffset offset) {
        return Double.toString(offset.getTotalSeconds() / 3600.0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String body;
        try {
            body = reply(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
        } catch (RuntimeException e) {
            status = 400;
            body = "<geonames><status message=\"lat and lng must be numbers\" value=\"14\"/></geonames>\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves /timezone on the port (0: a free one; see getAddress()) from the data folder. */
    public static HttpServer start(int port, File dataFolder) throws Exception {
        final TimezoneServer data = new TimezoneServer(dataFolder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/timezone", data::handle);
        server.start();
        return server;
    }

    /** Arguments: port (default 8090), data folder (default src/main/res/values). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File folder = new File(args.length > 1 ? args[1] : "src/main/res/values");
        HttpServer server = start(port, folder);
        System.out.println("Time-zone server: http://127.0.0.1:" + server.getAddress().getPort() + "/timezone");
    }
}
