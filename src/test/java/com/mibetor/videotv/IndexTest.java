/*
 * Covers the launch screen's three paths. With no stored id, it registers and stores the returned
 * id in the "lock" preferences. A stored id is read at once, and home opens after two seconds. A
 * failed registration still opens home and registers on the next launch.
 */
package com.mibetor.videotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ApiServer;

import java.time.Duration;

/** J1 launch. */
public class IndexTest extends AppTest {

    @Test
    public void firstLaunchRegistersTheDeviceAndOpensHome() {
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        waitFor("MainActivity", () -> nextStarted(index) != null);
        assertEquals(MainActivity.class.getName(), nextStarted(index).getComponent().getClassName());
        // the stand-in's data holds user 1, so the new device is user 2
        assertEquals(2, rootApp.getUser_id());
        assertEquals(2, rootApp.getSharedPreferences("lock", Context.MODE_PRIVATE).getInt("user_id", 0));
    }

    @Test
    public void laterLaunchReadsTheStoredIdAndOpensHomeAfterTwoSeconds() {
        // commit writes synchronously, so Index sees these values on its first read.
        rootApp.getSharedPreferences("lock", Context.MODE_PRIVATE).edit()
                .putString("user_name", "demo-device").putInt("user_id", 1).commit();
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        assertEquals(1, rootApp.getUser_id());
        // At 1900 ms nothing has started yet; the next 100 ms reach the two-second mark where home
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(index));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), nextStarted(index).getComponent().getClassName());
    }

    @Test
    public void failedRegistrationStillOpensHomeAndIsRetriedOnTheNextLaunch() throws Exception {
        server.stop();
        Index first = Robolectric.buildActivity(Index.class).setup().get();
        waitFor("MainActivity", () -> nextStarted(first) != null);
        assertEquals(0, rootApp.getUser_id());

        // A new server on the same port, assigned to the field so that AppTest stops it after the
        // test.
        server = ApiServer.start(ApiServer.PORT);
        Index second = Robolectric.buildActivity(Index.class).setup().get();
        // started intents are kept app-wide, so wait for this screen's own finish
        waitFor("MainActivity", second::isFinishing);
        assertEquals(2, rootApp.getSharedPreferences("lock", Context.MODE_PRIVATE).getInt("user_id", 0));
    }
}
