// Stands in for Yahoo's YQL weather service (query.yahooapis.com/v1/public/yql), which is gone. It
// answers the app's query (the place is the text="city, country" of the YQL statement) in the XML
// shape of the old reply, computed for the city from its climate row in weather-cities.csv.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
    public static final String PATH = "/v1/public/yql";
    private static final Pattern PLACE = Pattern.compile("text\\s*=\\s*\"([^\"]*)\"");

    private final HttpServer http;
    private final Map<String, String[]> cities = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    /** Usage: WeatherServer [port [data folder]] (defaults 8080 and the folder of this file). */
    public static void main(String[] args) throws IOException {
        WeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Weather server: " + server.url());
    }

    /** Serves on the port (0: any free one) with the city rows of dataDir/weather-cities.csv. */
    public static WeatherServer start(int port, File dataDir) throws IOException {
        return new WeatherServer(port, new File(dataDir, "weather-cities.csv"));
    }

    private WeatherServer(int port, File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.split(",");
            if (!line.startsWith("#") && row.length == 10) {
                cities.put(key(row[0], row[1]), row);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The URL the app's weather setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        http.stop(0);
    }

    private static String key(String city, String country) {
        return (city.trim() + "," + country.trim()).toLowerCase(Locale.ROOT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String query = exchange.getRequestURI().getRawQuery();
        String q = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("q=")) {
                q = URLDecoder.decode(pair.substring(2), "UTF-8");
            }
        }
        Matcher place = q == null ? null : PLACE.matcher(q);
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "text/plain", "Not found");
        } else if (place == null || !place.find() || place.group(1).lastIndexOf(',') < 0) {
            reply(exchange, 400, "text/plain", "The query names no place: text=\"city, country\"");
        } else {
            String text = place.group(1);
            int comma = text.lastIndexOf(',');
            String[] city = cities.get(key(text.substring(0, comma), text.substring(comma + 1)));
            reply(exchange, 200, "text/xml; charset=UTF-8", answer(city, ZonedDateTime.now(ZoneOffset.UTC)));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply for a city row at the given instant; no row gives an empty result. */
    static String answer(String[] city, ZonedDateTime now) {
        String created = now.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"")
                .append(city == null ? 0 : 1).append("\" yahoo:created=\"").append(created).append("\" yahoo:lang=\"en-US\">");
        if (city == null) {
            return xml.append("<results/></query>").toString();
        }
        double lat = Double.parseDouble(city[2]), lon = Double.parseDouble(city[3]);
        double mean = Double.parseDouble(city[5]), swing = Double.parseDouble(city[6]);
        double range = Double.parseDouble(city[7]), humidity = Double.parseDouble(city[8]);
        double wetDays = Double.parseDouble(city[9]);
        ZonedDateTime local = now.withZoneSameInstant(ZoneId.of(city[4]));
        int day = local.getDayOfYear();
        double hour = local.getHour() + local.getMinute() / 60.0;

        // The coldest day is about 20 January in the north and 20 July in the south.
        double dayMean = mean - swing * Math.cos(2 * Math.PI * (day - (lat >= 0 ? 20 : 202)) / 365.25);
        // Warmest at 15:00, coolest at 03:00.
        double temp = dayMean + range / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        // The day's dew point keeps the mean humidity at the day's mean temperature (Magnus).
        double dewPoint = dewPoint(dayMean, humidity);
        double rh = Math.min(100, 100 * Math.exp(17.62 * dewPoint / (243.12 + dewPoint) - 17.62 * temp / (243.12 + temp)));

        // Sunrise and sunset: solar declination, equation of time and the hour angle of the
        // sun's upper limb at the horizon (-0.833 degrees for refraction).
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + day) / 365);
        double b = 2 * Math.PI * (day - 81) / 364;
        double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double offsetMinutes = local.getOffset().getTotalSeconds() / 60.0;
        double noon = 720 - 4 * lon - equationOfTime + offsetMinutes;
        double phi = Math.toRadians(lat);
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        double halfDay = 4 * Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
        boolean daytime = hour * 60 >= noon - halfDay && hour * 60 < noon + halfDay;

        // Whether it is a wet day: a draw fixed by city and date against the wet-day share.
        long seed = (city[0] + local.toLocalDate()).hashCode() * 2654435761L;
        boolean wet = (seed & 0xffff) / 65536.0 < wetDays / 365;
        String text;
        if (wet) {
            text = temp < 1 ? "Snow" : rh >= 90 ? "Rain" : "Showers";
        } else if (rh >= 85) {
            text = "Cloudy";
        } else if (rh >= 65) {
            text = "Partly Cloudy";
        } else {
            text = daytime ? "Sunny" : "Clear";
        }
        String ns = " xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"";
        return xml.append("<results><channel><yweather:units").append(ns).append(" temperature=\"F\"/>")
                .append("<yweather:atmosphere").append(ns).append(" humidity=\"").append(Math.round(rh)).append("\"/>")
                .append("<yweather:astronomy").append(ns).append(" sunrise=\"").append(clock(noon - halfDay))
                .append("\" sunset=\"").append(clock(noon + halfDay)).append("\"/>")
                .append("<item><yweather:condition").append(ns).append(" temp=\"").append(Math.round(temp * 9 / 5 + 32))
                .append("\" text=\"").append(text).append("\"/></item></channel></results></query>").toString();
    }

    private static double dewPoint(double temp, double humidity) {
        double g = Math.log(humidity / 100) + 17.62 * temp / (243.12 + temp);
        return 243.12 * g / (17.62 - g);
    }

    /** Minutes of the day as Yahoo wrote them, e.g. "6:47 am". */
    private static String clock(double minutes) {
        int m = (int) Math.floorMod(Math.round(minutes), 1440L);
        int h = m / 60 % 12;
        return String.format(Locale.US, "%d:%02d %s", h == 0 ? 12 : h, m % 60, m < 720 ? "am" : "pm");
    }
}
