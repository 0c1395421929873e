/*
 * Drives UnitActivity under Robolectric against the test server, whose data each test may seed
 * through server.data() and read back. Each test sets filter state on rootApp, opens the list with
 * units(), and then reads row titles with names() once an adapter exists. Paging is driven by
 * calling the FragmentList scroll callbacks directly rather than by scrolling. Filter dialogs are
 * answered through pick(), and favourites are checked both on the row's star drawable and in the
 * server's selections array.
 */
package com.mibetor.videotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J8 to J11, on the unit list. */
public class UnitActivityTest extends AppTest {

    /** Opens the unit list as home's module grid does. */
    private UnitActivity units(int mid, String moduleName) {
        // These values are set before setup(), so the activity's first load already sees this
        // user, module and region label.
        rootApp.setUser_id(1);
        rootApp.setMid(mid);
        rootApp.setModuleName(moduleName);
        rootApp.setRegionName("全部区域");
        return Robolectric.buildActivity(UnitActivity.class).setup().get();
    }

    private static ListView list(UnitActivity activity) {
        return activity.findViewById(R.id.list_unit);
    }

    /** The unit names the list shows, once a page has loaded. */
    private static List<String> names(UnitActivity activity) {
        // Rows are read only after both the ListView and its adapter exist, because the first page
        // arrives asynchronously and the adapter is absent until then.
        waitFor("units", () -> list(activity) != null && list(activity).getAdapter() != null);
        ListView lv = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for each position, so the title
            // comes from the adapter's data and not from a recycled on-screen view.
            names.add(text(lv.getAdapter().getView(i, null, lv), R.id.unit_title));
        }
        return names;
    }

    private static void pick(String label) {
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The options list is taken as child 1 of the parent of the first radio button found, so
        // this depends on the dialog layout placing that list second in the same parent.
        ListView options = (ListView) ((ViewGroup) dialog.findViewById(R.id.rbtn_item_dialog_accent).getParent()).getChildAt(1);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            RadioButton option = options.getAdapter().getView(i, null, options).findViewById(R.id.rbtn_item_dialog_accent);
            if (option.getText().toString().equals(label)) {
                // The click goes to a row built just for this lookup, so it reaches whatever
                // listener the adapter set on that radio button.
                option.performClick();
                return;
            }
        }
        // No option matches when the label is misspelt or the dialog lists other choices.
        throw new AssertionError("no option " + label);
    }

    @Test
    public void listLoadsPagesAsTheLastRowIsReached() {
        UnitActivity activity = units(1, "餐饮");
        assertEquals(6, names(activity).size());
        assertEquals("红星饭店", names(activity).get(0));
        ListView lv = list(activity);
        View row = lv.getAdapter().getView(0, null, lv);
        // A row is expected to carry two buttons in its button bar.
        assertEquals(2, childCount(row.findViewById(R.id.button_list)));
        FragmentList fragment = (FragmentList) activity.getFragmentManager().findFragmentById(R.id.fragment_list);
        // First 3 plus visible 3 equals total 6, which marks the last row as reached; the idle
        // state that follows is what asks for the next page.
        fragment.onScroll(lv, 3, 3, 6);
        fragment.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Module 1 has one unit beyond the first six, so the second page brings the count to 7.
        waitFor("second page", () -> lv.getAdapter().getCount() == 7);
        assertEquals("湖畔咖啡", names(activity).get(6));
    }

    @Test
    public void pagesAskedForWhileOneLoadsComeOnceAndInOrder() throws Exception {
        JSONArray units = server.data().getJSONArray("units");
        for (int i = 0; i < 6; i++) {
            // Each copy keeps every field of the first unit, including its module and region, and
            // changes only uid (20 to 25) and name. Module 1 then has 13 matches, so the second
            // page is the original seventh unit followed by 新店0 to 新店4.
            units.put(new JSONObject(units.getJSONObject(0).toString()).put("uid", 20 + i).put("unit_name", "新店" + i));
        }
        UnitActivity activity = units(1, "餐饮");
        assertEquals(6, names(activity).size());
        ListView lv = list(activity);
        FragmentList fragment = (FragmentList) activity.getFragmentManager().findFragmentById(R.id.fragment_list);
        fragment.onScroll(lv, 3, 3, 6);
        fragment.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second idle arrives while the first page request is still running, and it must not
        // start another request for the same page.
        fragment.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The sleep gives the background fetch time to finish, so the check below shows that the
        // result waits for the main looper.
        Thread.sleep(1500);
        // the page joins the list on the main thread only
        assertEquals(6, lv.getAdapter().getCount());
        waitFor("second page", () -> lv.getAdapter().getCount() >= 12);
        // Settling lets any duplicate request land, so the exact count of 12 below proves that the
        // page was added only once.
        settle();
        assertEquals(List.of("湖畔咖啡", "新店0", "新店1", "新店2", "新店3", "新店4"), names(activity).subList(6, 12));
        assertEquals(12, lv.getAdapter().getCount());
    }

    @Test
    public void noUnitsSaysSo() {
        // Region 1 together with module 3 matches no unit, so the first page is empty and the
        // activity shows its empty toast.
        rootApp.setRegionId(1);
        UnitActivity activity = units(3, "医院");
        waitFor("empty toast", () -> "已无内容".equals(ShadowToast.getTextOfLatestToast()));
        FragmentList fragment = (FragmentList) activity.getFragmentManager().findFragmentById(R.id.fragment_list);
        // The test has no assertion after this line; it passes only if an idle scroll on an empty
        // list throws nothing.
        fragment.onScrollStateChanged(list(activity), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void uidFilterWinsOverModuleAndRegion() {
        // A uid set on rootApp makes the server match only that unit, so module 1 and region 2 are
        // ignored.
        rootApp.setUid(8);
        rootApp.setRegionId(2);
        assertEquals(List.of("第一中学"), names(units(1, "餐饮")));
    }

    @Test
    public void moduleZeroListsAllUnitsAndResetsRegionAndSearch() {
        rootApp.setRegionId(2);
        rootApp.setSearchCon("咖啡");
        UnitActivity activity = units(0, "全部");
        assertEquals(6, names(activity).size());
        // Opening module 0 clears the region and the search term that were set before.
        assertEquals(0, rootApp.getRegionId());
        assertEquals("", rootApp.getSearchCon());
        waitFor("labels", () -> text(activity.getWindow().getDecorView(), R.id.text_region).equals("全部区域"));
    }

    @Test
    public void regionAndModulePicksReloadTheListAndLabels() {
        UnitActivity activity = units(1, "餐饮");
        names(activity);
        // The right-hand header opens the region dialog.
        activity.findViewById(R.id.right_layout).performClick();
        pick("西区");
        waitFor("region filter", () -> names(activity).equals(List.of("阳光餐厅", "西区茶楼")));
        waitFor("region label", () -> text(activity.getWindow().getDecorView(), R.id.text_region).equals("西区"));
        assertEquals("餐饮", text(activity.getWindow().getDecorView(), R.id.text_all));

        // The left-hand header opens the module dialog, and picking a module also resets the
        // region label.
        activity.findViewById(R.id.left_layout).performClick();
        pick("学校");
        waitFor("module filter", () -> names(activity).equals(List.of("第一中学")));
        waitFor("module label", () -> text(activity.getWindow().getDecorView(), R.id.text_all).equals("学校"));
        assertEquals("全部区域", text(activity.getWindow().getDecorView(), R.id.text_region));
    }

    @Test
    public void searchFiltersByUnitName() {
        UnitActivity activity = units(1, "餐饮");
        names(activity);
        ((EditText) activity.findViewById(R.id.search_unit)).setText("饭店");
        // The search runs only when the image button is tapped; typing into the field alone does
        // not reload the list.
        activity.findViewById(R.id.image_unit).performClick();
        waitFor("search", () -> names(activity).equals(List.of("红星饭店")));
    }

    @Test
    public void starInsertsThenDeletesTheFavouriteAndHomeReloads() throws Exception {
        rootApp.setUser_id(1);
        // Home is built first so that its favourites bar can show the reload that a star toggle
        // triggers.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnitActivity activity = units(1, "餐饮");
        HorizontalListView bar = home.findViewById(R.id.horizon_listmenu);
        waitFor("favourites", () -> bar.getChildCount() == 2);
        names(activity);
        ListView lv = list(activity);
        // Row 1 is a unit that user 1 has not yet marked, so its star starts with the unmarked
        // drawable.
        ImageView star = lv.getAdapter().getView(1, null, lv).findViewById(R.id.unit_select);
        assertEquals(R.drawable.user_selection_1, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        // The drawable changes at once on click, before the server's answer and its toast arrive.
        assertEquals(R.drawable.selection_done, shadowOf(star.getDrawable()).getCreatedFromResId());
        waitFor("insert toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("bar reload", () -> bar.getChildCount() == 3);
        assertEquals(3, server.data().getJSONArray("selections").length());

        star.performClick();
        assertEquals(R.drawable.user_selection_1, shadowOf(star.getDrawable()).getCreatedFromResId());
        waitFor("delete toast", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("bar reload", () -> bar.getChildCount() == 2);
        JSONArray selections = server.data().getJSONArray("selections");
        assertEquals(2, selections.length());
        // After the delete, no selection for uit 2, the unit behind row 1, remains in the server's
        // data.
        assertFalse(selections.toString().contains("\"uit\":2"));
    }
}
