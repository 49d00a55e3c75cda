/*
 * Serves the tag's product batch with a given UI type and function list, signs in, and follows the
 * launcher and add-device path to the function screen the app chooses, then works its tiles
 * against the tag. The open helper leaves that screen in the screen field, which tile, click,
 * select and assertStarted all read. tiles runs the shared check for the list and grid layouts,
 * while the slider2 test selects cards instead of tapping tiles. Effects on the tag and on started
 * screens arrive asynchronously, so they are awaited with until instead of asserted at once.
 */
package com.ixrelio.view;

import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.model.Device;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.AddDeviceActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.DeviceFunctionSliderActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.GoodListActivity;
import com.ixrelio.view.activity.LockActivity;
import com.ixrelio.view.adapter.GridFunctionAdapter;
import com.ixrelio.view.adapter.GridSecondaryFunctionAdapter;
import com.ixrelio.view.adapter.RowFunctionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Issue 26: each UI type, as the server serves it for the tag's batch, reached from the launcher
 * through the add flow; the layout's anti-loss (Short reads Short), lock, list, LED and debug
 * entries work on the tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ServedLayoutsTest {

    /**
     * The batch number 2601 given to info is the one open serves products for, so the served
     * layout applies to this tag.
     */
    private final StandInTag tag = new StandInTag("iTAG 26", "C0:FF:EE:00:00:26", -40).info(2601, 1, 2, 3);
    private AppHarness harness;
    /**
     * Set by open and read by every helper that looks up views or started screens, so open must
     * run first.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness(tag);
        tag.setLocked(true);
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * Each case names the UI type, the screen class that must be started for it, and the adapter
     * class its list must use.
     */
    @Test
    public void row1() throws Exception {
        tiles("row1", DeviceFunctionActivity.class, RowFunctionAdapter.class);
    }

    @Test
    public void grid1() throws Exception {
        tiles("grid1", DeviceFunctionActivity.class, GridFunctionAdapter.class);
    }

    @Test
    public void grid2() throws Exception {
        tiles("grid2", DeviceFunctionActivity.class, GridSecondaryFunctionAdapter.class);
    }

    @Test
    public void slider1() throws Exception {
        tiles("slider1", DeviceFunctionSliderActivity.class, GridFunctionAdapter.class);
    }

    @Test
    public void slider2WithTheDebugCardOfABetaUser() throws Exception {
        // Set before open signs in; the debug card then follows the three served cards, at index
        // 3.
        harness.server.makeBetaUser("ada@example.org");
        open("slider2", "led", "luggageLock", "list");
        assertSame(DeviceFunctionSlider2Activity.class, screen.getClass());
        select(0);
        // On the LED card, the first alert target turns the tag's LED on, and this change is
        // awaited.
        screen.findViewById(R.id.iv_function_item_info_alert_target_1).performClick();
        until(tag::isLedOn);
        select(1);
        assertStarted(LockActivity.class);
        select(2);
        assertStarted(GoodListActivity.class);
        select(3);
        // Selecting the debug card sends exactly one debug command to the tag.
        until(() -> tag.getDebugCommands() == 1);
    }

    /** Anti-loss set to Short, then the lock and list tiles. */
    private void tiles(String ui, Class<?> type, Class<?> adapter) throws Exception {
        // Serving the functions in this order puts anti-loss at tile 0, lock at 1 and list at 2.
        open(ui, "antilossLongMiddleShort", "luggageLock", "list");
        assertSame(type, screen.getClass());
        assertSame(adapter, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getClass());
        click(0);
        ListView distances = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 3 of the distance list is the entry expected to set Short; performItemClick is
        // given the row view, its position and an id of 3.
        distances.performItemClick(distances.getChildAt(3), 3, 3);
        // The tag's distance is compared with the ordinal of Device.Distance.SHORT, and then the
        // tile's text must show the short-distance string.
        until(() -> tag.getDistance() == Device.Distance.SHORT.ordinal());
        until(() -> texts(tile(0)).contains(screen.getString(R.string.distance_short)));
        click(1);
        assertStarted(LockActivity.class);
        click(2);
        assertStarted(GoodListActivity.class);
    }

    /**
     * Serves the tag's batch this way, signs in, adds the tag from the launcher's add entry and
     * opens the function screen the launcher then starts.
     */
    private void open(String ui, String... functions) throws Exception {
        harness.server.serveProducts(2601, ui, functions);
        harness.signIn("ada@example.org");
        // This is the intent the package manager resolves for the launcher, so the flow starts
        // where a user would start.
        Intent launch = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
        ActivityController<DeviceListActivity> home = Robolectric.buildActivity(DeviceListActivity.class, launch).setup();
        ArrayList<View> entry = new ArrayList<>();
        // findViewsWithText appends matches to entry, so polling ends on the first pass that finds
        // the add-device label.
        until(() -> {
            home.get().getWindow().getDecorView().findViewsWithText(entry, home.get().getString(R.string.label_add_device), View.FIND_VIEWS_WITH_TEXT);
            return !entry.isEmpty();
        });
        ((View) entry.get(0).getParent()).performClick();
        // Clicking the label's parent starts AddDeviceActivity; its intent is read from home's
        // shadow and used both to build that screen and to route its result back.
        Intent add = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped while the add screen is on top, and restarted once that
        // screen's result is delivered, as the system would do.
        home.pause().stop();
        AddDeviceActivity adding = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        // The luggage type is chosen, and one round passes before Next so the choice can take
        // effect.
        adding.findViewById(R.id.btn_luggage).performClick();
        idle(1);
        adding.findViewById(R.id.btn_next).performClick();
        until(adding::isFinishing);
        // The add screen's result intent goes back to home with RESULT_OK, and after that home
        // starts the function screen for the new tag.
        shadowOf(home.get()).receiveResult(add, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
        home.restart().resume();
        Intent function = until(() -> shadowOf(home.get()).getNextStartedActivity());
        // The function screen's class is known only from the started intent, so it is loaded by
        // name and must be an Activity subclass.
        screen = Robolectric.buildActivity(Class.forName(function.getComponent().getClassName()).asSubclass(Activity.class), function).setup().get();
    }

    private View tile(int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Scrolling first lets the recycler bind the holder; until layout runs,
        // findViewHolderForAdapterPosition can give null, which is why click reads the tile inside
        // until.
        list.scrollToPosition(position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the tile once the double-tap guard lets it through. */
    private void click(int position) throws Exception {
        // Six rounds pass the double-tap guard before the tap, and five rounds after it let the
        // tile's action run.
        idle(6);
        until(() -> tile(position)).performClick();
        idle(5);
    }

    /** Centres the slider2 card and taps "select". */
    private void select(int position) throws Exception {
        ((RecyclerView) screen.findViewById(R.id.switch_recyclerview)).smoothScrollToPosition(position);
        // Ten rounds let the smooth scroll settle before select acts on the centred card.
        idle(10);
        screen.findViewById(R.id.tv_select).performClick();
        idle(5);
    }

    private void assertStarted(Class<? extends Activity> type) throws Exception {
        // Waits for the screen's next started intent and compares its class name with the expected
        // screen.
        assertEquals(type.getName(), until(() -> shadowOf(screen).getNextStartedActivity()).getComponent().getClassName());
    }

    private static String texts(View view) {
        // A TextView is a leaf here; a group joins its children's texts, each followed by a space,
        // so a tile with texts A and B gives "A B " and contains finds either one, while any other
        // view gives the empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return texts.toString();
    }
}
