package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigManagerTest {

    /** A config server that answers an error object, with no token or config: the local config serves. */
    @Test
    public void errorReplyFallsBackToTheLocalConfig() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18088), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"error\",\"message\":\"busy\"}".getBytes();
            // Status 200 with the exact body length, so the error is carried only in the JSON and
            // never in the HTTP status.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PritatixSDK.initPlugAndConfigOnApplication(activity.getApplication());
            BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
            SdkConfigManager.getInstance().initConfig(activity, results::add);
            // poll returns null if no callback arrives within 20 seconds, which fails the equality
            // instead of hanging the run.
            assertEquals(Integer.valueOf(SdkConfigManager.STATUS_SUCCESS), results.poll(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
