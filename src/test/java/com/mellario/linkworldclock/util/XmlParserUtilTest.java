package com.mellario.linkworldclock.util;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mellario.com.digitalclockdomo.AppHost;
import server.TimezoneServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XmlParserUtilTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        AppHost.reset();
    }

    /** A place neither stored nor in the bundled file gets the offsets the time-zone server sends. */
    @Test
    public void unknownPlaceIsLookedUpOnTheServer() throws Exception {
        server = TimezoneServer.start(0, new File("src/main/res/values"));
        SharePreferenceUtil.putString(OKHttpHelper.TIMEZONE_URL_KEY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/timezone");
        List<String> offsets = new ArrayList<>();
        // Near Sydney: 11 h on 1 January (summer time), 10 h standard and on 1 July.
        XmlParserUtil.parserTimeOffsetXml("Gosford, Australia", "-33.43", "151.34",
                (gmtOffset, rawOffset, dstOffset) -> offsets.addAll(Arrays.asList(gmtOffset, rawOffset, dstOffset)));
        assertEquals("[11.0, 10.0, 10.0]", offsets.toString());
    }
}
