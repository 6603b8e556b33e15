/*
 * Runs EventsSender against a local HTTP server and checks the request it sends and the success
 * flag its callback gets, then checks Event built with null data.
 */
package com.supersonic.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsSenderTest {

    @Test
    public void postsTheBodyAndReportsWhetherTheServerAnswered200() throws Exception {
        List<String> requests = new ArrayList<String>();
        // Port 0 lets the system pick a free port, read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only /ok answers 200; any other path gets 204, and length -1 means no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<Boolean> results = new ArrayList<Boolean>();
            ArrayList<Event> events = new ArrayList<Event>();
            for (String path : new String[]{"/ok", "/empty"}) {
                EventsSender sender = new EventsSender((list, success) -> {
                    assertSame(events, list);
                    results.add(success);
                });
                sender.execute("{\"a\":1}", base + path, events);
                // get waits up to 20 seconds for the background send; idling the main looper then
                // lets anything posted there, such as the callback, run.
                sender.get(20, TimeUnit.SECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A 204 counts as failure: only the 200 answer gives true.
            assertEquals(List.of(true, false), results);
            assertEquals("POST application/json {\"a\":1}", requests.get(0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eventPayloadIsNeverNull() throws Exception {
        // Built with null data, the event still accepts putData and serializes the value.
        Event event = new Event(7, 1234L, null);
        event.putData("a", 1);
        assertEquals(1, new JSONObject(event.toJsonString()).getInt("a"));
    }
}
