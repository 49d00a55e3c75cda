package com.ixrelio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.WeighActivity;
import com.ixrelio.view.activity.WeighGuide1Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * U19: weigh luggage. The guide calibrates the tag stand-in, its weigh_adjust answer opens the
 * weigh screen, whose readings give the weight; timers run on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class WeighLuggageTest {

    /**
     * Virtual time for the weigh and calibration timers. It moves only through tick, after connect
     * installs it as the computation scheduler.
     */
    private final TestScheduler clock = new TestScheduler();
    private AppHarness harness;

    @After
    public void tearDown() {
        // Resets the scheduler hooks so the inline IO and virtual clock don't carry into other
        // tests. Every test assigns harness, either directly or through connected, so it is
        // non-null here.
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    public void calibratesThenGivesTheSteadyWeightInKgAndWeighsAgain() throws Exception {
        StandInTag tag = new StandInTag("iTAG 19", "C0:FF:EE:00:00:19", -40);
        // A 9000 g baseline (9 kg), so the later readings near 10 kg count as a jump rather than a
        // steady weight.
        tag.setWeight(9000);
        DeviceEntity device = connected(tag)[0];
        ActivityController<WeighGuide1Activity> guide = Robolectric.buildActivity(WeighGuide1Activity.class,
                WeighGuide1Activity.createIntent(harness.app, device)).setup();
        Intent weighIntent = confirm(guide);
        // Pausing the guide leaves it behind the weigh screen, as the real hand-over would.
        guide.pause();

        // Not resumed yet: no weigh requests.
        ActivityController<WeighActivity> weigh = Robolectric.buildActivity(WeighActivity.class, weighIntent).create().start();
        tick(1200);
        assertFalse(tag.isWeighing());
        weigh.resume().visible();
        tick(600); // starts weighing
        tick(600); // asks for a reading
        // All four readings are set before one idle, so the screen sees them in a burst and shows
        // the last live value, 10400 g as "10.4".
        for (int grams : new int[]{10200, 10300, 10250, 10400}) {
            tag.setWeight(grams);
        }
        idle();
        // The jump from 9 kg is no steady pose: only the live value shows.
        assertEquals("10.4", text(weigh.get(), R.id.tv_weight));
        assertEquals(View.GONE, weigh.get().findViewById(R.id.btn_weigh_again).getVisibility());
        // A reading 50 g off the previous one leads the screen to report finish and stop weighing,
        // showing "10.3".
        tag.setWeight(10350);
        idle();
        assertEquals("10.3", text(weigh.get(), R.id.tv_weight));
        assertEquals(harness.app.getString(R.string.weigh_finish), text(weigh.get(), R.id.tv_status));
        assertFalse(tag.isWeighing());

        weigh.get().findViewById(R.id.btn_weigh_again).performClick();
        idle(); // the click debouncer enables clicks again
        assertTrue(weigh.get().isFinishing());
        // Results don't flow between separately built activities, so the weigh screen's result
        // code is handed to the guide by hand. After weigh-again, the guide stays open and a
        // second confirm starts another weigh screen.
        shadowOf(guide.get()).receiveResult(weighIntent, shadowOf(weigh.get()).getResultCode(), null);
        weigh.pause().stop().destroy();
        guide.resume();
        assertFalse(guide.get().isFinishing());
        assertEquals(WeighActivity.class.getName(), confirm(guide).getComponent().getClassName());
    }

    @Test
    public void skytrekBle5FromItsFunctionScreenWaitsForTheFirstReadingAndStopsWhenLeft() throws Exception {
        StandInTag tag = new StandInTag("Skytrek 19", "C0:FF:EE:00:00:29", -40).ble5().info(1054, 1, 1, 1).firmware(28);
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        // The batch 1054 passed here matches the first value given to info on this tag.
        DeviceEntity device = connect(tag, 1054);
        Intent functionIntent = DeviceFunctionActivity.createIntent(harness.app, device.setName("Skytrek 19"));
        // The function screen's class is read from the intent createIntent built, then built
        // reflectively.
        @SuppressWarnings("unchecked")
        Activity function = Robolectric.buildActivity((Class<Activity>) Class.forName(functionIntent.getComponent().getClassName()),
                functionIntent).setup().get();
        idle();
        function.findViewById(R.id.btn_weigh).performClick();
        ActivityController<WeighGuide1Activity> guide = Robolectric.buildActivity(WeighGuide1Activity.class,
                shadowOf(harness.app).getNextStartedActivity()).setup();
        Intent weighIntent = confirm(guide);
        // For this tag, weighing starts 100 ms of virtual time after calibration, before any weigh
        // screen exists.
        assertFalse(tag.isWeighing());
        tick(100);
        assertTrue(tag.isWeighing());

        ActivityController<WeighActivity> weigh = Robolectric.buildActivity(WeighActivity.class, weighIntent).setup();
        // A waiting dialog covers the screen until the first reading. The 12000 g reading closes
        // it and shows as "12.0KG".
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        tag.setWeight(12000);
        idle();
        assertFalse(wait.isShowing());
        assertEquals("12.0KG", text(weigh.get(), R.id.tv_weight));
        // Pausing alone stops weighing. On this result the guide finishes, unlike after
        // weigh-again in the first test.
        weigh.pause();
        assertFalse(tag.isWeighing());
        shadowOf(guide.get()).receiveResult(weighIntent, shadowOf(weigh.get()).getResultCode(), null);
        assertTrue(guide.get().isFinishing());

        // Cancelling the wait leaves the screen.
        weigh = Robolectric.buildActivity(WeighActivity.class, weighIntent).setup();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(weigh.get().isFinishing());
    }

    @Test
    public void aFailedOrMissingCalibrationEndsInTheFailureDialog() throws Exception {
        StandInTag failing = new StandInTag("iTAG 19", "C0:FF:EE:00:00:39", -40);
        // This tag answers calibration with a failure.
        failing.setAdjustSucceeds(false);
        // The second tag gives no calibration answer, so only the time-out below can end its wait.
        StandInTag silent = new StandInTag("iTAG 19", "C0:FF:EE:00:00:49", -40).withoutFe29();
        DeviceEntity[] devices = connected(failing, silent);

        ActivityController<WeighGuide1Activity> guide = Robolectric.buildActivity(WeighGuide1Activity.class,
                WeighGuide1Activity.createIntent(harness.app, devices[0])).setup();
        guide.get().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertFailureShown(guide.get());
        tick(16000); // the failure ended the wait: no time-out shows it again
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        guide = Robolectric.buildActivity(WeighGuide1Activity.class, WeighGuide1Activity.createIntent(harness.app, devices[1])).setup();
        guide.get().findViewById(R.id.btn_confirm).performClick();
        idle();
        // The time-out falls at exactly 16000 ms of virtual time: at 15999 ms the adjusting view
        // is still visible, and one more millisecond brings the failure.
        tick(15999);
        assertEquals(View.VISIBLE, guide.get().findViewById(R.id.ll_adjusting).getVisibility());
        tick(1);
        assertFailureShown(guide.get());
    }

    @Test
    public void theWeighScreenStartedWithoutADeviceCloses() throws Exception {
        // The harness has no tags and no sign-in. The intent carries no device, so create alone
        // must already finish the screen.
        harness = new AppHarness();
        Intent intent = new Intent(harness.app, WeighActivity.class);
        assertTrue(Robolectric.buildActivity(WeighActivity.class, intent).create().get().isFinishing());
    }

    /** Signed in, the tags registered and connected as the device list does; timers on the clock. */
    private DeviceEntity[] connected(StandInTag... tags) throws Exception {
        harness = new AppHarness(tags);
        harness.signIn("ada@example.org");
        DeviceEntity[] devices = new DeviceEntity[tags.length];
        for (int i = 0; i < tags.length; i++) {
            // Every tag in this helper is connected with batch 1001.
            devices[i] = connect(tags[i], 1001);
        }
        return devices;
    }

    private DeviceEntity connect(StandInTag tag, int batch) throws Exception {
        harness.addDevice(tag, batch, 1);
        harness.component.beaconDeviceManager().refreshDevices();
        // The lambda yields the stored entity only once it reports CONNECTED, and null before
        // that.
        DeviceEntity device = until(() -> {
            DeviceEntity stored = harness.component.dataManager().getDevice(tag.getMacAddress()).toBlocking().first();
            return stored.getConnectionState() == Device.ConnectionState.CONNECTED ? stored : null;
        });
        // The hooks are installed after the connection wait, so connecting runs on the real
        // schedulers. From here on, IO runs on the calling thread and computation timers wait for
        // tick.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        return device;
    }

    /** Confirms on the guide; the tag's calibration answer opens the weigh screen, whose intent this returns. */
    private Intent confirm(ActivityController<WeighGuide1Activity> guide) throws InterruptedException {
        guide.get().findViewById(R.id.btn_confirm).performClick();
        idle();
        // The weigh screen is started for a result, which is why tests feed its result code back
        // to the guide. This is null when calibration opened nothing.
        return shadowOf(guide.get()).getNextStartedActivityForResult().intent;
    }

    /**
     * Failure means the confirm button is visible again, no weigh screen was started, and the
     * latest dialog holds the failure text. Dismissing it lets later checks see whether a new one
     * shows.
     */
    private void assertFailureShown(WeighGuide1Activity guide) {
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_confirm).getVisibility());
        assertNull(shadowOf(guide).getNextStartedActivityForResult());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // All the texts of the dialog's view tree are searched, so the check doesn't depend on
        // which view holds the message.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(guide.getString(R.string.weigh_adjust_failed)));
        dialog.dismiss();
    }

    private void tick(long ms) throws InterruptedException {
        // Timers due within ms fire first; idle then runs whatever they posted to the main thread.
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    /** Lets the tag's answers (delivered off the main thread) reach the screens. */
    private static void idle() throws InterruptedException {
        // Five rounds of a 20 ms sleep plus a looper drain give answers posted from other threads
        // about 100 ms to arrive. A single drain could run before an answer is posted.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String texts(View view) {
        // Depth first: a TextView adds its text, any other view adds "", and each child's texts
        // follow on a new line.
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append('\n').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Throws if the id is missing or isn't a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
