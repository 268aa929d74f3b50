/*
 * Robolectric tests for GmsCoreAssetInterceptor and the ad listener runnables. setUp starts a
 * local HTTP server whose response body is net followed by the request method, so that body proves
 * a request went to the network, while gms proves it came from a file in the cache's
 * gmscore_assets folder. A flag pattern limits interception to names ending in .js, and the Ads
 * log tag records whether Play services answered.
 */
package app.asset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.*;
import android.net.Uri;
import android.os.*;

import app.callbacks.*;
import client.AdsSettings;
import com.google.android.gms.internal.ads.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {
    final Context context = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;
    GmsCoreAssetInterceptor interceptor;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which base reads back, so parallel runs do
        // not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("net " + exchange.getRequestMethod()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        interceptor = new GmsCoreAssetInterceptor(context, null);
        // Sets the pattern in the shared AdsSettings flags; tearDown clears them so the next test
        // starts without it.
        AdsSettings.instance.flags.values.put(jh.Q3, ".*\\.js");
    }

    @After
    public void tearDown() {
        AdsSettings.instance.flags.values.clear();
        server.stop(0);
    }

    /**
     * Sends a request with the given method code through the interceptor and decodes the body as
     * UTF-8; the server's echo shows that 0 is GET and 1 is POST.
     */
    String fetch(int method, String name) {
        n8 response = interceptor.b(new o8(method, base + name));
        return new String(response.data, StandardCharsets.UTF_8);
    }

    /**
     * Registers a fake Play services package in Robolectric's package manager, so the interceptor
     * sees it as installed.
     */
    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.setLongVersionCode(13400000);
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void matchingGetIsServedByPlayServices() throws Exception {
        installPlayServices();
        File dir = new File(context.getCacheDir(), "gmscore_assets");
        dir.mkdirs();
        // The body is read from this cache file, so getting gms back proves no network call was
        // made.
        Files.write(new File(dir, "sdk.js").toPath(), "gms".getBytes(StandardCharsets.UTF_8));
        assertEquals("gms", fetch(0, "sdk.js"));
        // The success log line starts with the requested URL.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("Got gmscore asset response: " + base));
    }

    @Test
    public void otherRequestsFallBackToTheNetwork() {
        assertEquals("net GET", fetch(0, "sdk.js"));        // no Play services
        installPlayServices();
        assertEquals("net POST", fetch(1, "sdk.js"));       // not a GET
        assertEquals("net GET", fetch(0, "page.html"));     // pattern does not match
        // Nothing is logged so far: only a matching GET with Play services installed tries the
        // asset path.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertEquals("net GET", fetch(0, "sdk.js"));        // Play services has no such asset
        // A missing asset is logged with the full URL, and the request still falls back to the
        // network.
        assertEquals("Failed to get gmscore asset response: " + base + "sdk.js", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void holderRunnablesReachTheListener() {
        List<String> calls = new ArrayList<>();
        ListenerHolder holder = new ListenerHolder(new uh() {
            @Override public void a() { calls.add("a"); }
            @Override public void e(String text) { calls.add("e " + text); }
            @Override public void f(int code, boolean flag) { calls.add("f " + code + " " + flag); }
        });
        Bundle extras = new Bundle();
        holder.handler.post(new ListenerCallback(holder, "ready", extras, 0));
        holder.handler.post(new ListenerCallback(holder, "message", extras, 1));
        holder.handler.post(new ListenerNotify(holder, 2, Uri.parse("https://example.org"), true, extras));
        // Runs everything queued on the main looper, so all three runnables have finished before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "e message", "f 2 true"), calls);
    }
}
