/*
 * Base class for the Robolectric tests. Before each test it starts a YesCardServer and writes its
 * URL under "serverUrl" in the "MyPrefs" preferences, and after each test it stops the server.
 * Subclasses share the server and prefs fields and three helpers: waitUntil pumps the main looper
 * while background work finishes, settle lets drawer slides run, and registerAs makes the app act
 * as a registered member. Preferences are written with commit, so they are stored before any
 * activity the test then builds reads them.
 */
package rallabex.yescard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rallabex.yescard.core.BootstrapService;
import stubserver.YesCardServer;

/**
 * Starts the stand-in server for each test and points the app's "serverUrl" setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class YesCardTestCase {

    /** A member of the stand-in server's data: two member cards, one gift card, two scratch cards. */
    protected static final String MEMBER_PHONE = "0909123456";

    protected YesCardServer server;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = YesCardServer.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("serverUrl", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Loaders and tasks run on other threads and deliver through the main looper: runs it until
     * the condition holds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline is checked only after the condition fails, so a condition that already
        // holds returns on the first pass however long idle took.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling the main looper first runs any results that background threads have posted,
            // so the condition sees them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("not reached in 15 s");
            }
            // Sleeping 20 ms gives worker threads time to post; since each pass costs at least
            // that, the loop makes at most about 750 tries.
            Thread.sleep(20);
        }
    }

    /** A drawer slides as the window is drawn. */
    protected static void settle(View decor) {
        // The bitmap has the decor's own size; a decor with zero width or height makes
        // createBitmap throw, so call this only after layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 rounds of 50 ms move the clock on by one second in total, and each round draws so the
        // drawer can compute its next slide step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /**
     * Registers and activates the phone through the app's own service calls, then stores what
     * RegisterConfirmActivity stores.
     */
    protected void registerAs(String username, String phone) throws Exception {
        // A bare Activity only supplies a context for BootstrapServiceProvider; no app screen is
        // opened.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BootstrapService service = new BootstrapServiceProvider().getService(activity);
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("telephone", phone);
        form.put("birthday", "01/01/1990");
        form.put("email", "an@example.com");
        // postRegister's result goes into the same form as "activecode", so the activation call
        // carries the code the server has just issued.
        form.put("activecode", service.postRegister(new Gson().toJson(form)));
        // Stores the activation token as "registerToken" together with isRegister;
        // BootstrapServiceTest shows that a service built afterwards sees the member's data.
        String token = service.postRegisterActive(new Gson().toJson(form));
        prefs.edit().putString("registerToken", token).putBoolean("isRegister", true)
                .putString("username", username).putString("phone", phone).commit();
    }
}
