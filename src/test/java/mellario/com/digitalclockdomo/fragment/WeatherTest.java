/*
 * Tests the weather on MainActivity's clock pages against a local WeatherServer serving from
 * stubs/server, whose url replaces the weather server url in preferences. Each test opens a pager
 * page with openPage, waits through AppHost.await until the page shows weather, and compares it
 * with what served reads from the same server. The tests cover the °F/°C toggle, reuse of the
 * stored weather within a day (seen through the server's request count and ClockItem create
 * times), the current-location page fed by a simulated location and PlaceGeocoder, and keeping the
 * last weather offline or on a server error. setUp switches the default zone to UTC, and tearDown
 * restores it, stops the server, empties the places and resets AppHost.
 */
package mellario.com.digitalclockdomo.fragment;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.linkworldclock.bean.ClockItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import server.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock pages' weather, from the replacement weather server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = WeatherTest.PlaceGeocoder.class)
public class WeatherTest {
    /**
     * Clock indexes that openPage compares with the index of each page's ClockItem.
     */
    private static final int TOKYO = 40;
    private static final int CURRENT_LOCATION = 5213;

    /** The device's geocoder answers with the places a test gives (each Geocoder is new). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static because the app creates a new Geocoder each time; empty means no place is found,
         * and tearDown puts the empty list back.
         */
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    private WeatherServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Captured when the test object is built, before setUp changes the default, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // The device's day is the one of the server's UTC creation time, so "today" is one day.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The server's url replaces the weather url the app reads from preferences, so the app's
        // requests go to this server.
        server = WeatherServer.start(0, new File("stubs/server"));
        SharePreferenceUtil.putString(Constants.WEATHER_SERVER_URL, server.url());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
        PlaceGeocoder.places = Collections.emptyList();
        AppHost.reset();
    }

    @Test
    public void cityPageShowsTheServersWeatherAndTapSwitchesTheUnit() throws Exception {
        View tokyo = openPage(TOKYO, 2);
        TextView temperature = tokyo.findViewById(R.id.weather_temperature_led_tv);
        // Fahrenheit is the unit shown first, so the wait ends once the text ends in °F.
        AppHost.await("the temperature", () -> temperature.getText().toString().endsWith("°F"));
        int fahrenheit = number(temperature);
        int[] served = served("Tokyo", "Japan");
        // A delta of 1 allows for rounding between the served value and the shown one.
        assertEquals(served[0], fahrenheit, 1);
        assertEquals(served[1], number(tokyo.findViewById(R.id.weather_humidity_tv)), 1);
        ImageView icon = tokyo.findViewById(R.id.weather_icon_led_iv);
        assertTrue(icon.isShown());
        assertNotNull(icon.getDrawable());

        tokyo.findViewById(R.id.weather_container).performClick();
        ShadowLooper.idleMainLooper();
        // The page converts and truncates: 77°F gives (77-32)/1.8 = 25 and "25°C", while 70°F
        // gives 21.1 and "21°C".
        assertEquals((int) ((fahrenheit - 32) / 1.8) + "°C", temperature.getText().toString());
    }

    @Test
    public void weatherIsKeptForTheDayAndFetchedAgainTheNextDay() throws Exception {
        TextView temperature = openPage(TOKYO, 2).findViewById(R.id.weather_temperature_led_tv);
        AppHost.await("the temperature", () -> temperature.getText().length() > 0);
        // Waiting for the pool to go idle lets every request from this opening reach the server
        // before the count is read.
        AppHost.await("the thread pool", AppHost::poolIdle);
        int asked = server.requestCount();

        // A second activity on the same day must show the stored weather without asking the server
        // again.
        controller.pause().stop().destroy();
        TextView again = openPage(TOKYO, 2).findViewById(R.id.weather_temperature_led_tv);
        AppHost.await("the temperature", () -> again.getText().length() > 0);
        AppHost.await("the thread pool", AppHost::poolIdle);
        assertEquals(asked, server.requestCount());

        // The next day: the stored weather was made yesterday.
        controller.pause().stop().destroy();
        // A create time exactly 24 hours back, in the same UTC format; updateAll writes it to the
        // stored row for "Tokyo, Japan", so the weather counts as yesterday's.
        ClockItem yesterday = new ClockItem();
        yesterday.setCreateTime(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
        yesterday.updateAll("cityAndCountryName = ?", "Tokyo, Japan");
        openPage(TOKYO, 2);
        // Exactly one new request is expected for the stale day.
        AppHost.await("a new request", () -> server.requestCount() == asked + 1);
    }

    @Test
    public void currentLocationPageShowsTheFoundCityAndItsWeather() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Grants the location permission and simulates a network fix; PlaceGeocoder then answers
        // that fix with Paris, Louvre.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.86);
        here.setLongitude(2.35);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Address place = new Address(Locale.US);
        place.setCountryName("France");
        place.setLocality("Paris");
        place.setSubLocality("Louvre");
        PlaceGeocoder.places = Collections.singletonList(place);

        View page = openPage(CURRENT_LOCATION, 0);
        TextView city = page.findViewById(R.id.location_led_tv);
        TextView temperature = page.findViewById(R.id.weather_temperature_led_tv);
        AppHost.await("the temperature", () -> temperature.isShown() && temperature.getText().length() > 0);
        // The city text is the locality followed directly by the sub-locality, with no separator.
        assertEquals("ParisLouvre", city.getText().toString());
        assertEquals(served("Paris", "France")[0], number(temperature), 1);
    }

    @Test
    public void withoutNetworkOrWithAServerErrorThePageKeepsTheClockAndTheLastWeather() throws Exception {
        TextView temperature = openPage(TOKYO, 2).findViewById(R.id.weather_temperature_led_tv);
        AppHost.await("the temperature", () -> temperature.getText().length() > 0);
        String last = temperature.getText().toString();
        controller.pause().stop().destroy();
        ClockItem yesterday = new ClockItem();
        // A date long past makes the stored weather stale, so the next opening would fetch again
        // if it could.
        yesterday.setCreateTime("2000-01-01T08:00:00Z");
        yesterday.updateAll("cityAndCountryName = ?", "Tokyo, Japan");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Keeps the active network so it can be restored, then removes it; with no network the
        // next opening must send no request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.await("the thread pool", AppHost::poolIdle);
        int asked = server.requestCount();
        assertLastWeatherUnder(openPage(TOKYO, 2), last);
        assertEquals(asked, server.requestCount());

        controller.pause().stop().destroy();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A path the server answers with an error, while the network is back.
        SharePreferenceUtil.putString(Constants.WEATHER_SERVER_URL, server.url() + "/missing");
        View page = openPage(TOKYO, 2);
        // Waits for the failing request to be sent and the pool to finish before checking that the
        // old weather is still shown.
        AppHost.await("a new request", () -> server.requestCount() > asked);
        AppHost.await("the thread pool", AppHost::poolIdle);
        assertLastWeatherUnder(page, last);
    }

    private void assertLastWeatherUnder(View page, String last) {
        // After one advance the clock must show an HH:mm time, and the temperature must still be
        // the text recorded before.
        AppHost.advance(1);
        TextView clock = page.findViewById(R.id.hour_and_minute_time_led_tv);
        assertTrue(clock.isShown() && clock.getText().toString().matches("\\d\\d:\\d\\d.*"));
        assertEquals(last, ((TextView) page.findViewById(R.id.weather_temperature_led_tv)).getText().toString());
    }

    /** Starts the app, shows the given pager page and answers the view of the clock item's page. */
    private View openPage(int clockIndex, int pageNumber) throws Exception {
        // Each call builds a new MainActivity and keeps its controller, so the tests can destroy
        // it before opening the next one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.cvp_view_pager_main)).setCurrentItem(pageNumber);
        // Idling lets the pager create the fragments of the chosen page before they are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped; the match is on the index of the ClockItem
            // passed in the fragment's arguments.
            if (fragment instanceof DigitalClockFragment && fragment.getView() != null
                    && ((ClockItem) fragment.getArguments().getParcelable("SELECTED_CLOCK_ITEM")).getIndex() == clockIndex) {
                return fragment.getView();
            }
        }
        // No matching page fails the test instead of returning null.
        throw new AssertionError("no page for clock " + clockIndex);
    }

    /** Temperature (°F) and humidity the server answers for the place now. */
    private int[] served(String city, String country) throws Exception {
        // Asks the server directly with a query naming the place as "city, country", URL-encoded
        // as the q parameter.
        String query = java.net.URLEncoder.encode("select * from weather.forecast where text=\"" + city + ", " + country + "\"", "UTF-8");
        // The "\\A" delimiter makes the scanner return the whole response as one token.
        String xml = new Scanner(new URL(server.url() + "?q=" + query).openStream(), "UTF-8").useDelimiter("\\A").next();
        return new int[]{attribute(xml, "temp"), attribute(xml, "humidity")};
    }

    private static int attribute(String xml, String name) {
        // Matches the attribute after a space with an optional minus, e.g. ` temp="72"` gives 72;
        // only the first match is used, and none fails the test.
        Matcher m = Pattern.compile(" " + name + "=\"(-?\\d+)\"").matcher(xml);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private static int number(TextView view) {
        // Keeps only digits and minus signs, so "72°F" gives 72 and "-3°C" gives -3.
        return Integer.parseInt(view.getText().toString().replaceAll("[^-0-9]", ""));
    }
}
