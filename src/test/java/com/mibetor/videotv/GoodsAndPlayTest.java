/*
 * Walks from the home screen's first module to its unit list, then checks what a unit row's
 * buttons open: the unit page with its header and goods, or the player for a camera. Each test
 * builds activities in turn, feeding each the intent the previous one started. waitFor covers the
 * answers from the test server. Other tests open the unit page directly with a uid extra to check
 * the empty and offline cases.
 */
package com.mibetor.videotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J12 unit page and J13 camera play, from a unit row. */
public class GoodsAndPlayTest extends AppTest {

    /** Home stores the station info; its module grid opens the first module's units. */
    private UnitActivity unitsFromHome() {
        rootApp.setUser_id(1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.module_gridView);
        // Waiting for the token as well as the grid makes sure home has stored the station's key
        // and token, which the play test later reads through PlayActivity.
        waitFor("modules", () -> grid.getAdapter() != null && rootApp.getToken() != null);
        grid.performItemClick(null, 0, 0);
        waitFor("UnitActivity", () -> nextStarted(home) != null);
        // getNextStartedActivity removes this intent, so later nextStarted calls see only
        // activities started from the unit screen.
        Intent open = shadowOf(home).getNextStartedActivity();
        UnitActivity units = Robolectric.buildActivity(UnitActivity.class, open).setup().get();
        waitFor("units", () -> ((ListView) units.findViewById(R.id.list_unit)).getAdapter() != null);
        return units;
    }

    /**
     * Asks the adapter for a new row view outside the list; the row still carries the listeners
     * getView attaches, so clicks on its children run the same handlers.
     */
    private static View row(UnitActivity units, int position) {
        ListView lv = units.findViewById(R.id.list_unit);
        return lv.getAdapter().getView(position, null, lv);
    }

    private GoodsActivity goods(Intent intent) {
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
    }

    @Test
    public void rowOpensTheUnitPageWithItsGoods() {
        UnitActivity units = unitsFromHome();
        row(units, 0).findViewById(R.id.linerlayout_iv).performClick();
        Intent intent = nextStarted(units);
        assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("uid", 0));
        GoodsActivity page = goods(intent);
        View root = page.getWindow().getDecorView();
        // The header fields arrive from the server after the activity is created, so the test
        // waits for the title before comparing.
        waitFor("header", () -> text(root, R.id.three_top_title).length() > 0);
        assertEquals("红星饭店", text(root, R.id.three_top_title));
        assertEquals("东区人民路1号", text(root, R.id.text_region));
        assertEquals("后厨明亮，持证经营", text(root, R.id.text_desc));
        GridView grid = page.findViewById(R.id.goods);
        waitFor("goods", () -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("清蒸鱼", text(grid.getAdapter().getView(1, null, grid), R.id.tv_gridView_item));
    }

    @Test
    public void unitWithoutGoodsSaysSo() {
        // uid 9 has no goods in the test data, so the page answers with the empty-content toast.
        goods(new Intent(rootApp, GoodsActivity.class).putExtra("uid", 9));
        waitFor("empty toast", () -> "暂无内容".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unitPageWithTheServerDownStaysOpen() {
        server.stop();
        goods(new Intent(rootApp, GoodsActivity.class).putExtra("uid", 1));
        // Nothing to assert here: the test fails only if a worker thread crashes, which AppTest
        // checks after each test.
        settle();
    }

    @Test
    public void cameraButtonPlaysThatCameraWithTheStationsKeyAndToken() {
        UnitActivity units = unitsFromHome();
        ((ViewGroup) row(units, 0).findViewById(R.id.button_list)).getChildAt(1).performClick();
        waitFor("PlayActivity", () -> nextStarted(units) != null);
        assertEquals(PlayActivity.class.getName(), nextStarted(units).getComponent().getClassName());
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, nextStarted(units)).setup();
        View screen = play.get().findViewById(R.id.player_view);
        assertEquals("正在播放：设备 D0000001 通道 2 直播", text(screen, R.id.player_view));
        // Going through pause, stop and destroy reaches onDestroy, which stops the player and
        // changes its text.
        play.pause().stop().destroy();
        assertEquals("已停止", text(screen, R.id.player_view));
    }

    @Test
    public void tooManyConnectionsOpenNoPlayer() throws Exception {
        UnitActivity units = unitsFromHome();
        // The count is raised in the server's data only after the unit list has loaded, so the
        // refusal must come from what the server answers at or after the press; this uses child 0,
        // while the play test uses child 1.
        server.data().getJSONArray("tvs").getJSONObject(0).put("tv_current_connection", 11);
        ((ViewGroup) row(units, 0).findViewById(R.id.button_list)).getChildAt(0).performClick();
        waitFor("limit toast", () -> "已超过最大连接数，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(units));
    }
}
