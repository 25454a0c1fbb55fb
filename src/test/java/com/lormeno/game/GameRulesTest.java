/*
 * Checks ReadUtils' retry rule and its body reading against a local HttpServer, and SdkFactory's
 * language choice under a Robolectric English locale. hitsAnswering counts how many requests one
 * fixed status draws. The body test sends its response in two halves with a pause between them,
 * once with a declared length and once chunked.
 */
package com.lormeno.game;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.lormeno.game.sdk.SdkFactory;
import com.lormeno.game.sdk.SdkParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the launch chain rests on: fetching and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Binds to port 0 so the system picks a free port. It answers every request with the given
     * status and no body (length -1), and returns the request count once ReadUtils.get has given
     * up with null.
     */
    private static int hitsAnswering(int status, boolean retry) throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        try {
            assertNull(ReadUtils.get("http://127.0.0.1:" + server.getAddress().getPort() + "/x", retry));
        } finally {
            server.stop(0);
        }
        return hits.get();
    }

    @Test
    public void readUtilsStopsAt404AndRetriesOtherFailures() throws Exception {
        // With retry on, a 404 ends after one request while a 500 is requested three times; with
        // retry off, a 500 is requested once.
        assertEquals(1, hitsAnswering(404, true));
        assertEquals(3, hitsAnswering(500, true));
        assertEquals(1, hitsAnswering(500, false));
    }

    @Test
    public void readUtilsReadsBodiesThatArriveInPiecesOrWithoutALength() throws Exception {
        final byte[] body = new byte[20000];
        java.util.Arrays.fill(body, (byte) 'x');
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the server send chunked encoding with no Content-Length, while
            // /pieces declares all 20000 bytes. Either way the first 10000 bytes arrive, then the
            // rest after 100 ms, so a single read would return short.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
            exchange.getResponseBody().write(body, 0, 10000);
            exchange.getResponseBody().flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            exchange.getResponseBody().write(body, 10000, 10000);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertArrayEquals(body, ReadUtils.getBytes(base + "/pieces", false));
            assertArrayEquals(body, ReadUtils.getBytes(base + "/chunked", false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "en")
    public void languageComesFromSavedChoiceThenSupportedListThenDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFactory factory = new SdkFactory(activity, null);
        // The device locale en is not in the supported list, so the language set here, zh, is
        // returned. Once en is listed, the device language wins, and the choice passed to
        // changeLanguage overrides both.
        factory.setLanguage("zh");
        SdkParams.getInstance().setClientParams(new JSONObject("{\"supportLang\":[{\"lang\":\"fr\"}]}"));
        assertEquals("zh", factory.getLanguage());
        SdkParams.getInstance().setClientParams(new JSONObject("{\"supportLang\":[{\"lang\":\"fr\"},{\"lang\":\"en\"}]}"));
        assertEquals("en", factory.getLanguage());
        factory.changeLanguage("ja");
        assertEquals("ja", factory.getLanguage());
        // Clears the default shared preferences so the language choice made here does not carry
        // into other tests.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
    }
}
