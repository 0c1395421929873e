/*
 * Builds the home screen against the test server and checks what it does with each answer: the
 * version check and its update dialog, the station title and report number, the slide carousel
 * with its dots, the favourites bar, the module grid, local broadcasts and the double back press.
 * Tests change the server's data before building home, so one data set yields each case. home()
 * sets user id 1 first; tests that skip it run with id 0, which has no favourites. All waits go
 * through waitFor, since the answers come from worker threads.
 */
package com.mibetor.videotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mibetor.videotv.util.DownloadImgFromUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;

/** J2 to J7, on the home screen. */
public class MainActivityTest extends AppTest {

    /**
     * User 1 is the one whose favourites the server data holds, and the id is set before setup so
     * home starts with it.
     */
    private MainActivity home() {
        rootApp.setUser_id(1);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JSONObject version() throws Exception {
        // Returns the live JSON object the server answers from, so a put or remove here changes
        // the next version answer.
        return server.data().getJSONArray("versions").getJSONObject(0);
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseOkOpensTheDownload() {
        MainActivity home = home();
        // The untouched data carries a newer version, so a dialog is expected.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，请更新", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18808/download/videotv.apk", view.getDataString());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() throws Exception {
        // info_type 2 marks a forced update: the dialog cannot be cancelled, and its neutral
        // button is gone.
        version().put("info_type", 2);
        home();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // With this version string, home treats the server's version as its own.
        version().put("info_version_y", "V0001");
        MainActivity home = home();
        // Waiting for both title and grid gives the other answers time to arrive, so the missing
        // dialog is checked after home has loaded.
        waitFor("station title", () -> text(home.getWindow().getDecorView(), R.id.titles).length() > 0);
        waitFor("module grid", () -> ((GridView) home.findViewById(R.id.module_gridView)).getAdapter() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeShowsStationAndCallsTheReportNumber() {
        MainActivity home = home();
        View root = home.getWindow().getDecorView();
        waitFor("report number", () -> text(root, R.id.mobile_phone).startsWith("举报电话"));
        assertEquals("示范电视台", text(root, R.id.titles));
        assertEquals("举报电话：12345678", text(root, R.id.mobile_phone));
        // Without this grant the same click starts nothing, as the next test shows.
        shadowOf(rootApp).grantPermissions(Manifest.permission.CALL_PHONE);
        root.findViewById(R.id.mobile_phone).performClick();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345678", call.getDataString());
    }

    @Test
    public void reportNumberStartsNoCallWithoutThePermission() {
        MainActivity home = home();
        View root = home.getWindow().getDecorView();
        waitFor("report number", () -> text(root, R.id.mobile_phone).startsWith("举报电话"));
        root.findViewById(R.id.mobile_phone).performClick();
        assertNull(nextStarted(home));
    }

    @Test
    public void carouselShowsOnePagePerImageAndAdvancesEveryTenSeconds() throws Exception {
        rootApp.setUser_id(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        waitFor("slides", () -> {
            ViewPager pager = home.findViewById(R.id.vp);
            return pager.getAdapter() != null;
        });
        ViewPager pager = home.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The start is taken once page 0 shows. Reaching page 1 more than 8 s later shows the
        // timer moved it, with slack under the 10 s period.
        long start = System.currentTimeMillis();
        waitFor("next slide", () -> pager.getCurrentItem() == 1);
        assertTrue(System.currentTimeMillis() - start > 8000);
        // The dot for the current page uses dot_focused and every other dot uses dot_normal.
        assertEquals(R.drawable.dot_focused, shadowOf(home.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal, shadowOf(home.findViewById(R.id.dot_0).getBackground()).getCreatedFromResId());

        // leaving home stops the timer
        controller.pause().stop().destroy();
        // Sleeping 10.5 s covers a full period, so a timer still running would have moved the
        // pager past page 1.
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void moreSlidesThanTheLayoutsDotsGetADotEach() throws Exception {
        // Adds a fourth image, more than the layout's dots, so home has to add a dot.
        server.data().getJSONArray("images").put(new JSONObject().put("img_src", "data/slide/1.png"));
        MainActivity home = home();
        waitFor("slides", () -> ((ViewPager) home.findViewById(R.id.vp)).getAdapter() != null);
        ViewPager pager = home.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        // Selecting the last page must focus the added dot and reset the first.
        pager.setCurrentItem(3);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.dot_0).getParent();
        assertEquals(4, dots.getChildCount());
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void leavingHomeBeforeTheSlidesArriveIsSafe() {
        rootApp.setUser_id(1);
        // the stand-in answers while it holds its data, so the answers come after home is gone
        synchronized (server.data()) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // settle, after the lock is released, lets the delayed answers reach the destroyed home; a
        // crash on a worker thread would fail the test in AppTest.
        settle();
    }

    @Test
    public void imageCachesKeepTheFirstBitmapForAUrl() {
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        DownloadImgFromUrl download = new DownloadImgFromUrl();
        // A second add for the same key must not replace the first bitmap; both caches are checked
        // the same way.
        download.addBitmapToCache("data/unit/1.png", first);
        download.addBitmapToCache("data/unit/1.png", second);
        assertSame(first, download.getBitmapFromCache("data/unit/1.png"));
        HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(new ArrayList<>());
        adapter.addBitmapToCache("data/unit/1.png", first);
        adapter.addBitmapToCache("data/unit/1.png", second);
        assertSame(first, adapter.getBitmapFromCache("data/unit/1.png"));
    }

    @Test
    public void unreadableOrMissingAnswersLeaveHomeWorking() throws Exception {
        // The version answer loses its type and the station loses its logo; neither may show a
        // dialog or stop the grid.
        version().remove("info_type");
        server.data().getJSONArray("tvs").getJSONObject(0).remove("tv_logo");
        MainActivity home = home();
        waitFor("module grid", () -> ((GridView) home.findViewById(R.id.module_gridView)).getAdapter() != null);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second half runs home with the server stopped: the favourites bar hides and nothing
        // crashes.
        server.stop();
        MainActivity offline = home();
        waitFor("bar hidden", () -> offline.findViewById(R.id.selection).getVisibility() == View.GONE);
        settle();
    }

    @Test
    public void favouritesBarOpensTheUnitWithItsRegionAndModule() {
        MainActivity home = home();
        HorizontalListView bar = home.findViewById(R.id.horizon_listmenu);
        // The bar only has children after a layout pass rebuilds them from its adapter, so the
        // test waits for the two favourites to appear.
        waitFor("favourites", () -> bar.getChildCount() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.selection).getVisibility());
        assertEquals("红星饭店", text(bar.getChildAt(0), R.id.text_list_item));
        // The click runs the listener HorizontalListView attached, which calls performItemClick;
        // home then stores the unit id, region name and module name in RootApp before opening the
        // unit screen.
        bar.getChildAt(0).performClick();
        waitFor("UnitActivity", () -> nextStarted(home) != null);
        assertEquals(UnitActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(1, rootApp.getUid());
        assertEquals("东区", rootApp.getRegionName());
        assertEquals("餐饮", rootApp.getModuleName());
    }

    @Test
    public void noFavouritesHidesTheBar() {
        // No user id is set, so the default 0 is used, and the server holds no favourites for it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("bar hidden", () -> home.findViewById(R.id.selection).getVisibility() == View.GONE);
    }

    @Test
    public void moduleGridOpensTheModulesUnits() {
        MainActivity home = home();
        GridView grid = home.findViewById(R.id.module_gridView);
        waitFor("modules", () -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second module, whose mid is 2; home stores its id and name, and the
        // all-regions label as the region.
        grid.performItemClick(null, 1, 1);
        waitFor("UnitActivity", () -> nextStarted(home) != null);
        assertEquals(UnitActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(2, rootApp.getMid());
        assertEquals("学校", rootApp.getModuleName());
        assertEquals("全部区域", rootApp.getRegionName());
    }

    @Test
    public void homeHearsOnlyTheAppsOwnBroadcastsAndOnlyWhileOpen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent module = new Intent("module").putExtra("mid", 3).putExtra("module_name", "医院");
        // Home must ignore a global broadcast carrying the action it listens for locally.
        rootApp.sendBroadcast(module);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(controller.get()));

        controller.pause().stop().destroy();
        // After destroy even a local broadcast starts nothing, so home no longer receives it.
        LocalBroadcastManager.getInstance(rootApp).sendBroadcast(module);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void backTwiceExits() {
        MainActivity home = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the toast and keeps home open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This security manager allows everything except exit, which turns System.exit(0) into a
        // SecurityException so the test JVM keeps running; the old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back should exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // isFinishing is true even though the exit was stopped, so finish runs before the exit
        // call.
        assertTrue(home.isFinishing());
    }
}
