/*
 * Drives the packing-list screens in Robolectric against the app's own data layer. Each test seeds
 * lists through save, opens screens with open, follows the intent a screen started with next, and
 * taps rows and buttons. It then reads the whole database back as one string through lists and
 * compares it. Goods use a compact form: the last character marks packed ("+") or unpacked ("-"),
 * and a leading digit selects a catalogue id over a custom name. save parses that form and
 * describe writes it again. After a tap that starts background work, settle has to run before any
 * result is read.
 */
package com.ixrelio.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.TravelGood;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.view.activity.CheckGoodsActivity;
import com.ixrelio.view.activity.GoodListActivity;
import com.ixrelio.view.activity.TravelGoodsHistoryActivity;
import com.ixrelio.view.activity.TravelGoodsHistoryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 17, the packing lists: U34 finished lists, one list's detail, "add to new list" and the
 * check-off; U35 what the goods list opened from a tag's list card does with the goods. Lists live
 * in the app's database; goods are written "1001+" (catalogue id, packed) or "Kite-" (custom).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsChecklistTest {

    /**
     * Built fresh for each test and closed after it, so each test starts from its own app
     * component.
     */
    private AppHarness harness;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        dataManager = harness.component.dataManager();
        // Seeds one custom good as JSON before every test. Each test relies on it: the goods list
        // counts 27 rows with it, and a copied list keeps Umbrella because the user still has it.
        dataManager.getPreferences().setGoodCustom("[{\"name\":\"Umbrella\",\"type\":\"custom\"}]");
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void finishedListIsCopiedIntoANewListThatIsCheckedOff() throws Exception {
        // A finished list of four goods in which only catalogue good 1001 is packed. Kite is
        // custom but is not among the user's custom goods set in setUp.
        save("Trip", true, 1000000L, "1001+", "2003-", "Umbrella-", "Kite-");
        GoodListActivity goods = open(GoodListActivity.class, new Intent(harness.app, GoodListActivity.class));
        goods.findViewById(R.id.btn_history).performClick();
        // next takes the intent the button started, so the history screen is opened with exactly
        // what the goods screen sent.
        TravelGoodsHistoryActivity history = open(TravelGoodsHistoryActivity.class, next(goods));
        row(history, R.id.recycler_view, 0).performClick();

        TravelGoodsHistoryDetailActivity detail = open(TravelGoodsHistoryDetailActivity.class, next(history));
        assertEquals("Trip", text(detail, R.id.tv_name));
        assertEquals(AndroidUtils.formatTime(1000000L), text(detail, R.id.tv_time));
        // Rows 0 and 3 hold the first and last saved goods, so the detail keeps the saved order,
        // and catalogue id 1001 is shown by its name.
        assertEquals("Passport", name(row(detail, R.id.recycler_view, 0)));
        assertEquals("Kite", name(row(detail, R.id.recycler_view, 3)));
        detail.findViewById(R.id.add_to_new_list).performClick();
        // Five rounds let the copy be written before the check screen's intent is read.
        settle(5);

        // Kite is no longer one of the user's goods, so it stays behind; nothing starts packed.
        CheckGoodsActivity check = open(CheckGoodsActivity.class, next(detail));
        // One list is already saved, so the copy takes the number 2.
        assertEquals("List 2", text(check, R.id.tv_title));
        assertEquals("0 of 3 packed", text(check, R.id.tv_count));
        // Row 1 is catalogue good 2003, as the final list string shows it packed.
        row(check, R.id.rv_goods, 1).performClick();
        assertEquals("1 of 3 packed", text(check, R.id.tv_count));
        check.findViewById(R.id.tv_submit).performClick();
        settle(5);
        assertTrue(check.isFinishing());
        // Newest first: the copy is done, with 2003 packed and Kite dropped. The original list is
        // unchanged, with 1001 still packed.
        assertEquals("[List 2 done 1001- 2003+ Umbrella-, Trip done 1001+ 2003- Umbrella- Kite-]", lists());
    }

    @Test
    public void goodListSavesTheTickedGoodsAsTheCurrentList() throws Exception {
        // An unfinished list exists, so the ticked goods are merged into it instead of starting a
        // new numbered list.
        save("List 1", false, 1L, "1001+", "2003-");
        GoodListActivity goods = open(GoodListActivity.class, new Intent(harness.app, GoodListActivity.class));
        // 12 primary, 14 secondary and the user's one good.
        assertEquals(27, ((RecyclerView) goods.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Ticks row 1, which the saved string shows to be catalogue good 1002.
        row(goods, R.id.recycler_view, 1).performClick();
        // The padded name is stored trimmed, as both assertions below read "Kite".
        addCustom(goods, " Kite ");
        goods.findViewById(R.id.btn_check).performClick();
        settle(5);

        assertEquals(CheckGoodsActivity.class.getName(), next(goods).getComponent().getClassName());
        // The same list: Passport stays packed, the new goods come in unpacked.
        assertEquals("[List 1 open 1001+ 1002- 2003- Kite-]", lists());
        // The new custom good is appended after the one seeded in setUp.
        assertEquals("[Umbrella-, Kite-]", describe(dataManager.getCustomGoods()).toString());
    }

    @Test
    public void aNewListTakesTheNextNumberAndOnlyFinishedListsAreHistory() throws Exception {
        save("Trip", true, 1L, "1001-");
        // Two finished lists, with creation times 1 and 2, so Beach counts as newer than Trip.
        save("Beach", true, 2L, "2001-");
        GoodListActivity goods = open(GoodListActivity.class, new Intent(harness.app, GoodListActivity.class));
        // Ticks row 0, catalogue good 1001; no list is open, so a new one is made.
        row(goods, R.id.recycler_view, 0).performClick();
        goods.findViewById(R.id.btn_check).performClick();
        settle(5);
        // With two lists saved the new one is numbered 3, and it is listed first as the newest.
        assertEquals("[List 3 open 1001-, Beach done 2001-, Trip done 1001-]", lists());

        TravelGoodsHistoryActivity history = open(TravelGoodsHistoryActivity.class, new Intent(harness.app, TravelGoodsHistoryActivity.class));
        // Only the two finished lists are history rows; the open List 3 is left out, and Beach,
        // the newer one, comes first.
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Beach", ((TextView) row(history, R.id.recycler_view, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void nothingToSaveOrCheckLeavesTheDatabaseAlone() throws Exception {
        GoodListActivity goods = open(GoodListActivity.class, new Intent(harness.app, GoodListActivity.class));
        // A blank name and a name the user already has add nothing.
        addCustom(goods, "  ");
        addCustom(goods, "Umbrella");
        // Still the 12 + 14 + 1 rows from before.
        assertEquals(27, ((RecyclerView) goods.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        goods.findViewById(R.id.btn_check).performClick();
        settle(5);
        // The snackbar's text view carries the design support library's id, because Snackbar
        // inflates its own layout.
        assertEquals(goods.getString(R.string.goods_none_selected),
                text(goods, android.support.design.R.id.snackbar_text));
        // Nothing was started, so the queue of started activities is empty.
        assertNull(next(goods));
        assertEquals("[]", lists());

        // Opened with no list in the database, the check screen shows its hint and keeps submit
        // disabled.
        CheckGoodsActivity check = open(CheckGoodsActivity.class, new Intent(harness.app, CheckGoodsActivity.class));
        assertEquals(check.getString(R.string.check_goods_no_list), text(check, R.id.tv_hint));
        assertFalse(check.findViewById(R.id.tv_submit).isEnabled());

        // Opened without any list in its intent, the detail screen finishes at once.
        TravelGoodsHistoryDetailActivity detail = open(TravelGoodsHistoryDetailActivity.class,
                new Intent(harness.app, TravelGoodsHistoryDetailActivity.class));
        assertTrue(detail.isFinishing());
    }

    /**
     * Parses each token into a TravelGood. Everything before the last character is the key, and a
     * key that starts with a digit becomes a catalogue id, otherwise a custom name. A trailing "+"
     * marks it packed. For example, "2003-" gives id 2003 unpacked and "Umbrella-" a custom good
     * unpacked. The goods are serialised into one entity whose creation and update times are both
     * time.
     */
    private void save(String name, boolean finished, long time, String... goods) {
        List<TravelGood> list = new ArrayList<>();
        for (String good : goods) {
            String key = good.substring(0, good.length() - 1);
            TravelGood item = Character.isDigit(key.charAt(0)) ? new TravelGood(Integer.parseInt(key)) : new TravelGood(key);
            item.setChecked(good.endsWith("+"));
            list.add(item);
        }
        TravelGoodsHistoryEntity entity = new TravelGoodsHistoryEntity();
        entity.setName(name).setFinished(finished).setCreateTime(time).setUpdateTime(time);
        // Blocking on the save means the list is stored before the test opens any screen.
        dataManager.saveTravelGoodsHistory(entity.setData(dataManager.serializeTravelGoods(list))).toBlocking().single();
    }

    /** Every list in the database, newest first. */
    private String lists() {
        // One entry per list: its name, "done" or "open", then its goods in describe's form joined
        // by spaces. List.toString adds the brackets and ", ", giving for example "[List 3 open
        // 1001-, Beach done 2001-]".
        List<String> lists = new ArrayList<>();
        for (TravelGoodsHistoryEntity entity : dataManager.getDatabase().getAllTravelGoods().toList().toBlocking().single()) {
            lists.add(entity.getName() + (entity.isFinished() ? " done " : " open ")
                    + String.join(" ", describe(dataManager.parseTravelGoods(entity.getData()))));
        }
        return lists.toString();
    }

    /**
     * The inverse of save's parsing: custom goods by name, all others by catalogue id, each
     * followed by its packed mark.
     */
    private static List<String> describe(List<TravelGood> goods) {
        List<String> names = new ArrayList<>();
        for (TravelGood good : goods) {
            names.add((good.getType() == TravelGood.Type.custom ? good.getName() : String.valueOf(good.getId()))
                    + (good.isChecked() ? "+" : "-"));
        }
        return names;
    }

    /**
     * Opens the add dialog, types into the first EditText found in the dialog's views and
     * confirms. settle(1) before and after lets the dialog show and then lets its result land.
     */
    private static void addCustom(Activity screen, String name) throws Exception {
        screen.findViewById(R.id.btn_add_custom).performClick();
        settle(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() takes the screen through create, start and resume; settle then lets the loading
        // that those steps start finish.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle(5);
        return screen;
    }

    private static Intent next(Activity screen) {
        // Takes the intent off the queue, so a second call returns the next start or null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static View row(Activity screen, int list, int position) {
        // getChildAt counts laid-out children, so position is relative to the first row on screen,
        // and a row not laid out gives null.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    /** The good's name in an item_check_goods row. */
    private static String name(View row) {
        // Assumes the row's first child is the TextView that holds the name.
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each round sleeps 50 ms of real time so that work on other threads can post its results,
     * then runs the paused main looper 50 ms forward. Five rounds give 250 ms of each.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
