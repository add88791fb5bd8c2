package circle.game.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import webapi.WebApiServer;

/**
 * The stand-in web API, run for each test (or class, as a class rule) where the app's URLs point
 * (a free port unless the setting is already given), and a wait for the app's Volley replies, which
 * arrive on the main looper.
 */
public class WebApi extends ExternalResource {

    public WebApiServer server;

    @Override
    protected void before() throws Exception {
        if (System.getProperty("bead16.webapi.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bead16.webapi.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
        }
        server = WebApiServer.start(URI.create(URLs.MY_PROFILE).getPort());
        // The stand-in also serves the Facebook profile pictures.
        System.setProperty("bead16.facebook.graph.url", "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        server.close();
    }

    /** Signs in as the stand-in's player 7, "Ann", as registration leaves the preferences. */
    static SharedPreferences signIn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean(Prefs.IS_SIGN_IN, true).putString(Prefs.PROFILE_ID, "7")
                .putString(Prefs.PLAYER_NAME, "Ann").apply();
        return prefs;
    }

    /** Runs the main looper until done holds, for at most 20 s; fails if it never does. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
