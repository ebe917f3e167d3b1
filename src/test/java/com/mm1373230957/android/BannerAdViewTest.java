/*
 * Drives the banner view that MainActivity's layout creates, under Robolectric, against an
 * in-process HTTP server on loopback. Each test writes the JSON the server will answer into reply,
 * and optionally a status. It then launches or refreshes the banner and waits for its fetch task
 * to end and the main looper to drain. Finally it checks the recorded request bodies, the
 * WebView's last load, stored preferences, started intents and AdSdkManager.app's exit-ad flag.
 * Request bodies are recorded in arrival order, so requests.get(n) is the (n+1)th fetch.
 */
package com.mm1373230957.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belmevo.loveframe.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The banner as MainActivity's layout creates it, against a loopback ad server that answers what the test wrote. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server's handler thread appends while the test thread reads size
     * and entries.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile fields are written by the test thread and read by the handler thread on each
     * request.
     */
    private volatile int status = 200;
    private volatile String reply = "";
    private HttpServer server;
    private String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the real port is read back from getAddress
        // when host is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Points the SDK at this server before any activity is built, so the first fetch already
        // reaches it.
        AdPreferences.setHost(host, app);
        app.getSharedPreferences("Setter", 0).edit().putBoolean("showtutorial", false).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a reply whose host is the placeholder "h", which launch and fetchAgain swap for the
     * server URL. Extra arguments are key/value pairs appended as string fields, so
     * banner("banner", "7", "adtype", "web") adds ,"adtype":"web". An odd count of extras throws
     * at more[i + 1].
     */
    private static String banner(String channel, String messageId, String... more) {
        StringBuilder json = new StringBuilder("{\"adchannel\":\"" + channel + "\",\"nextmessagecheck\":\"30\",\"host\":\"h\",\"messageid\":\"" + messageId
                + "\",\"creativeid\":\"c1\",\"bannerurl\":\"http://127.0.0.1/b.html\",\"bannerimageurl\":\"http://127.0.0.1/b.png\"");
        for (int i = 0; i < more.length; i += 2) {
            json.append(",\"").append(more[i]).append("\":\"").append(more[i + 1]).append('"');
        }
        return json.append('}').toString();
    }

    private BannerAdView1373230957 launch(String json) throws Exception {
        reply = json.replace("\"h\"", "\"" + host + "\"");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner is taken to be the last child of the layout root under android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BannerAdView1373230957 banner = (BannerAdView1373230957) root.getChildAt(root.getChildCount() - 1);
        await(banner);
        return banner;
    }

    private BannerAdView1373230957 fetchAgain(BannerAdView1373230957 banner, String json) throws Exception {
        reply = json.replace("\"h\"", "\"" + host + "\"");
        banner.refresh();
        await(banner);
        return banner;
    }

    /**
     * Polls until fetchTask is cleared, for at most 500 × 10 ms = 5 s, and carries on silently on
     * timeout. It then idles the main looper so results posted to it are applied before the
     * asserts.
     */
    private static void await(BannerAdView1373230957 banner) throws InterruptedException {
        for (int i = 0; banner.fetchTask != null && i < 500; i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Gives the handler thread up to 300 × 10 ms = 3 s to record count requests, without failing
     * on timeout.
     */
    private void awaitRequests(int count) throws InterruptedException {
        for (int i = 0; requests.size() < count && i < 300; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Sends down at x=10, a move to toX and an up. The tests treat toX=45 (35 px) as a drag that
     * opens nothing and toX=12 (2 px) as a tap.
     */
    private static void tap(BannerAdView1373230957 banner, float toX) {
        long now = SystemClock.uptimeMillis();
        banner.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        banner.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void bannerReplyIsShownAndTheNextFetchComesAfterItsInterval() throws Exception {
        // An interval of "1" is read as 1000 ms, so a second, timed fetch follows about a second
        // later without refresh being called.
        BannerAdView1373230957 banner = launch(banner("banner", "7").replace("\"30\"", "\"1\""));
        assertTrue(requests.get(0).matches("packagename=com.belmevo.loveframe&action=getmessage&adchannel=banner&androidversion=\\d+"));
        assertEquals("http://127.0.0.1/b.html", shadowOf(banner.webView).getLastLoadedUrl());
        assertEquals(1000, banner.currentAd.getNextMessageCheck());

        // Swapped in before that timed fetch arrives, so the second request is answered with an
        // image banner.
        reply = banner("bannerimage", "7", "bannerwidth", "320", "bannerheight", "50").replace("\"h\"", "\"" + host + "\"");
        awaitRequests(2);
        await(banner);
        // A bannerimage reply is shown as generated HTML with the image URL and the given width
        // and height, rather than as a loaded URL.
        assertEquals("<html><body style=\"margin:0\"><img src=\"http://127.0.0.1/b.png\" width=\"320\" height=\"50\"></body></html>",
                shadowOf(banner.webView).getLastLoadDataWithBaseURL().data);

        // An interval that is not a number falls back to a minute, for banner and other replies.
        fetchAgain(banner, banner("banner", "7").replace("\"30\"", "\"soon\""));
        assertEquals(60000, banner.currentAd.getNextMessageCheck());
        fetchAgain(banner, banner("interstitial", "7").replace("\"30\"", "\"soon\""));
        assertEquals(60000, banner.currentAd.getNextMessageCheck());
    }

    @Test
    public void replySettingsAreStored() throws Exception {
        // Replaces the placeholder before launch does, leaving host + "next" in the reply. The
        // server's "/" context still answers later fetches to that path.
        launch(banner("banner", "7", "showoptindialog", "true", "optindialogtext", "Allow offers?").replace("\"h\"", "\"" + host + "next\""));
        SharedPreferences preferences = app.getSharedPreferences("AdSdk1373230957", 0);
        assertEquals(host + "next", preferences.getString("host", null));
        assertTrue(preferences.getBoolean("showoptindialog", false));
        assertEquals("Allow offers?", preferences.getString("optindialogtext", null));
    }

    @Test
    public void exitAdIsAllowedUnlessTheMessageIdIsAMultipleOf13() throws Exception {
        BannerAdView1373230957 banner = launch(banner("banner", "7"));
        assertTrue(AdSdkManager.app.allowExitCustomAd);
        // 26 is 2 × 13, so the flag turns false, while 7 left it true.
        fetchAgain(banner, banner("banner", "26"));
        assertFalse(AdSdkManager.app.allowExitCustomAd);
    }

    @Test
    public void everyParsedReplyIsTrackedWithItsCreative() throws Exception {
        launch(banner("banner", "7"));
        Intent tracking = shadowOf(app).getNextStartedService();
        assertEquals("tracking", tracking.getStringExtra("type"));
        assertEquals("c1", tracking.getStringExtra("creativeid"));

        // Starting the service with the tracking intent sends the tracking request, which becomes
        // the second recorded body.
        Robolectric.buildService(Service1373230957.class, tracking).create().startCommand(0, 1);
        awaitRequests(2);
        assertTrue(requests.get(1).matches("packagename=com.belmevo.loveframe&action=tracking&creativeid=c1&androidversion=\\d+"));
    }

    @Test
    public void tapOpensTheAdByItsTypeAndADragDoesNot() throws Exception {
        BannerAdView1373230957 banner = launch(banner("banner", "7", "adtype", "web", "url", "http://127.0.0.1/offer"));
        tap(banner, 45);
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(banner, 12);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/offer", web.getDataString());
        assertFalse(banner.installPending);
        // Link navigation inside the banner is overridden and not loaded in the WebView.
        assertTrue(banner.webView.getWebViewClient().shouldOverrideUrlLoading(banner.webView, "http://127.0.0.1/link"));

        // Columns hold adtype, direct, url, expected action, expected data and expected sms_body
        // extra.
        String[][] types = {{"market", "", "market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x", null},
                {"call", "true", "", Intent.ACTION_CALL, "tel:555", null}, {"call", "false", "", Intent.ACTION_DIAL, "tel:555", null},
                {"sms", "", "", Intent.ACTION_SENDTO, "smsto:555", "Hi"}};
        for (String[] type : types) {
            fetchAgain(banner, banner("banner", "7", "adtype", type[0], "direct", type[1], "url", type[2], "phonenumber", "555", "smsbody", "Hi"));
            tap(banner, 12);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(type[3], intent.getAction());
            assertEquals(type[4], intent.getDataString());
            assertEquals(type[5], intent.getStringExtra("sms_body"));
        }
        // The web tap left installPending false, but after the market, call and sms taps it is
        // true.
        assertTrue(banner.installPending);
    }

    @Test
    public void installBroadcastChecksTheInstallOnlyWhileOneIsPending() throws Exception {
        BannerAdView1373230957 banner = launch(banner("banner", "7"));
        app.sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));
        // Three seconds of looper time pass with no new request while nothing is pending.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, requests.size());

        banner.installPending = true;
        app.sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(banner);
        assertFalse(banner.installPending);
        assertEquals(2, requests.size());
    }

    @Test
    public void timerTasksRefreshAndReloadTheBanner() throws Exception {
        BannerAdView1373230957 banner = launch(banner("banner", "7"));
        // A refresh run fetches at once, giving the second request. A reload run first blanks the
        // WebView and then fetches, giving the third.
        new RefreshTimerTask(banner).run();
        await(banner);
        assertEquals(2, requests.size());
        new ReloadTimerTask(banner).run();
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(banner.webView).getLastLoadedUrl());
        await(banner);
        assertEquals(3, requests.size());
    }

    @Test
    public void failedAndForeignRepliesKeepTheIntervalAndForbidTheExitAd() throws Exception {
        // A reply for another channel still sets the 20 s interval and is tracked, but forbids the
        // exit ad and loads nothing into the WebView.
        BannerAdView1373230957 banner = launch(banner("interstitial", "7").replace("\"30\"", "\"20\""));
        assertEquals(20000, banner.currentAd.getNextMessageCheck());
        assertFalse(AdSdkManager.app.allowExitCustomAd);
        assertEquals("tracking", shadowOf(app).getNextStartedService().getStringExtra("type"));
        assertNull(shadowOf(banner.webView).getLastLoadedUrl());

        // The failures are a reply missing messageid and the other fields, an HTTP 500, and a
        // refused connection.
        String[] failures = {"{\"adchannel\":\"banner\",\"host\":\"h\"}", "500", "no server"};
        for (String failure : failures) {
            // Reset to true each round, so the assert after the fetch shows that this failure
            // itself cleared the flag.
            AdSdkManager.app.setAllowExitCustomAd(true);
            status = failure.equals("500") ? 500 : 200;
            if (failure.equals("no server")) {
                server.stop(0);
            }
            fetchAgain(banner, failure);
            // After each failure the interval from the last good reply is kept.
            assertEquals(20000, banner.currentAd.getNextMessageCheck());
            assertFalse(AdSdkManager.app.allowExitCustomAd);
        }
        assertNull(shadowOf(app).getNextStartedService());

        // Without a previous ad, a failing fetch falls back to 60000 ms. Here the server is
        // already stopped, so the empty reply is never served.
        banner.currentAd = null;
        fetchAgain(banner, "");
        assertEquals(60000, banner.currentAd.getNextMessageCheck());
    }
}
