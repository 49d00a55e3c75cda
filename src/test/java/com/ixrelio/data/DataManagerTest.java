/*
 * Exercises DataManager as the application component builds it, pointed at a StandInServer through
 * the antiloss.server system property. Each test covers one rule. Sign-in stores the session that
 * later product calls need, and the region flag chooses between two server modules. Business error
 * codes turn into ApiException plus a toast, server location fixes merge into stored lost records,
 * and stored usage events go away once uploaded. setUp installs the property and immediate
 * schedulers before any DataManager is built. tearDown clears both so other tests run with the
 * defaults.
 */
package com.ixrelio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrelio.AntilossApplication;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.data.remote.ErrorMsg;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.data.remote.UsageLocation;
import com.ixrelio.exception.ApiException;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.ReportType;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Issue 4: the rules DataManager holds, through the real class on the real database, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntilossApplication.class)
public class DataManagerTest {

    private static final String MAC = "AA:BB:CC:00:00:01";

    private StandInServer server;
    private AntilossApplication app;

    @Before
    public void setUp() throws IOException {
        // background work runs at once, so its effects can be checked right after the call
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // With both hooks set, IO and new-thread work run on the calling thread.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        server = new StandInServer();
        // tearDown clears the property again so the address does not leak into other test classes.
        System.setProperty("antiloss.server", "http://localhost:" + server.start(0));
        app = (AntilossApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("antiloss.server");
        // Restores the default schedulers replaced in setUp.
        RxJavaHooks.reset();
    }

    /**
     * Blocks for the single item; single throws when the stream emits none or several, so it also
     * checks the count.
     */
    private static <T> T one(Observable<T> call) {
        return call.toBlocking().single();
    }

    /**
     * Waits for completion and collects every item; an empty stream gives an empty list.
     */
    private static <T> List<T> all(Observable<T> call) {
        return call.toList().toBlocking().single();
    }

    /**
     * Returns the RuntimeException that the blocking wait throws, and fails the test if the call
     * completes without one; callers cast it to the type they expect.
     */
    private static Throwable error(Observable<?> call) {
        try {
            one(call);
        } catch (RuntimeException e) {
            return e;
        }
        throw new AssertionError("no error");
    }

    private static LocateResponse.Item item(long start, long time, double latitude) {
        // Item is an inner class, so it needs an enclosing LocateResponse instance.
        LocateResponse.Item item = new LocateResponse().new Item();
        item.reportType = ReportType.gprs;
        item.lostTimeStart = start;
        item.lostTime = time;
        // Only the latitude is a parameter; the other location values are fixed, so the tests tell
        // fixes apart by latitude and times.
        item.lostLocation = new UsageLocation(RuntimeEnvironment.getApplication(), latitude, 114.1, 30f);
        return item;
    }

    @Test
    public void signingInKeepsTheSessionTheProductCallsSend() {
        DataManager dataManager = app.getComponent().dataManager();
        // Before sign-in no session is stored, so the server rejects the product list with HTTP
        // 401.
        assertEquals(401, ((HttpException) error(dataManager.fetchRegisteredDevices())).code());

        // Signing in stores the session that getToken then hands out for the product calls.
        assertTrue(one(dataManager.loginWithToken("token-1", null, null)).extra.startsWith("kakao-"));
        assertNotNull(dataManager.getToken());
        DeviceEntity device = new DeviceEntity().setAddress(MAC).setName("RGTrace");
        // Register, list and deregister all send that session; the listing's data holds addresses,
        // so it shows MAC after registering and nothing after deregistering.
        one(dataManager.registerProduct(dataManager.getToken(), device));
        assertEquals(MAC, one(dataManager.fetchRegisteredDevices()).data.get(0));
        one(dataManager.deregisterProduct(dataManager.getToken(), MAC));
        assertTrue(one(dataManager.fetchRegisteredDevices()).data.isEmpty());
    }

    @Test
    public void picksTheTwinServerByRegion() throws IOException {
        // A second server plays the other region, so each server can be asked which address it
        // received a sign-in code for.
        StandInServer chinaServer = new StandInServer();
        try {
            ApiModule world = new ApiModule(System.getProperty("antiloss.server"));
            ApiModule china = new ApiModule("http://localhost:" + chinaServer.start(0));
            ApplicationModule applicationModule = new ApplicationModule(app);
            HttpUrl worldUrl = world.provideChangeableBaseUrl();
            HttpUrl chinaUrl = china.provideChangeableBaseUrl();
            AppPreferences preferences = new AppPreferences(app);
            // DataManager is built by hand from two ApiModules, each with its own client and base
            // URL, so the world and China services point at different servers.
            DataManager dataManager = new DataManager(app,
                    world.provideRemoteService(applicationModule.provideRGuardianClient(world.provideRGuardianHeaderInterceptors(), worldUrl), worldUrl),
                    china.provideRemoteServiceInChina(applicationModule.provideRGuardianClient(china.provideRGuardianHeaderInterceptors(), chinaUrl), chinaUrl),
                    new DeviceRepository(app), preferences);

            // The flag is read at call time: the first code goes out with it set and the second
            // with it cleared, and the checks below show each address reached only its own server.
            preferences.setInChina(true);
            one(dataManager.sendAuthCode("li@example.com", null, null));
            preferences.setInChina(false);
            one(dataManager.sendAuthCode("ann@example.com", null, null));

            assertNotNull(chinaServer.lastSignInCode("li@example.com"));
            assertNull(server.lastSignInCode("li@example.com"));
            assertNotNull(server.lastSignInCode("ann@example.com"));
            assertNull(chinaServer.lastSignInCode("ann@example.com"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            chinaServer.stop();
        }
    }

    @Test
    public void businessErrorsBecomeApiExceptionsCarryingTheCodeAndAreShown() {
        DataManager dataManager = app.getComponent().dataManager();
        // An address the server rejects comes back as an ApiException carrying the server's
        // business code, not as an HTTP error.
        ApiException badEmail = (ApiException) error(dataManager.sendAuthCode("not an address", null, null));
        assertEquals(StandInServer.BAD_EMAIL, badEmail.getCode());
        // The toast is posted to the main looper, so the looper must be idled before the latest
        // toast can be read; its text is what ErrorMsg maps the code to.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorMsg.getMsg(app, StandInServer.BAD_EMAIL), ShadowToast.getTextOfLatestToast());

        one(dataManager.loginWithToken("token-1", null, null));
        List<Integer> codes = new ArrayList<>();
        // Asking for the lost records of an unregistered product fails with the not-registered
        // code, and the same code is also passed to the callback given last.
        Throwable notRegistered = error(dataManager.requestLostRecords(dataManager.getToken(), 0L, MAC, null, codes::add));
        assertEquals(StandInServer.PRODUCT_NOT_REGISTERED, ((ApiException) notRegistered).getCode());
        assertEquals(StandInServer.PRODUCT_NOT_REGISTERED, (int) codes.get(0));
    }

    @Test
    public void serverFixesAreMergedIntoTheStoredLostRecords() {
        DataManager dataManager = app.getComponent().dataManager();
        DeviceEntity device = new DeviceEntity().setAddress(MAC).setName("RGTrace");

        // The first two fixes share start 1000, and the second moves lostTime to 5000, so they
        // merge into one record spanning 1000 to 5000.
        one(dataManager.updateDeviceLocation(device, item(1000L, 1000L, 22.30)));
        one(dataManager.updateDeviceLocation(device, item(1000L, 5000L, 22.30)));
        // A fix starting at 7000 does not match the earlier start, so it becomes a second record.
        one(dataManager.updateDeviceLocation(device, item(7000L, 7000L, 22.40)));

        List<DeviceLostRecordEntity> records = all(dataManager.getLostRecords(MAC));
        assertEquals(2, records.size());
        // Records come back newest first: the 7000 record, then the merged one with start 1000 and
        // time 5000.
        assertEquals(7000L, records.get(0).getLostTime());
        assertEquals(1000L, records.get(1).getLostTimeStart());
        assertEquals(5000L, records.get(1).getLostTime());
        // getLastLostRecord also picks the 7000 record.
        assertEquals(7000L, one(dataManager.getLastLostRecord(MAC)).getLostTime());
    }

    @Test
    public void usageEventsStayStoredUntilTheServerHasThem() {
        DataManager dataManager = app.getComponent().dataManager();
        DeviceEntity device = new DeviceEntity().setAddress(MAC).setName("RGTrace");

        // Logging stores the event locally at once, since the IO hook runs the work synchronously.
        dataManager.logUsageEvent(UsageEvent.deviceRemoved, device);
        assertEquals(1, all(dataManager.getDatabase().getAllDataUsage()).size());

        one(dataManager.loginWithToken("token-1", null, null));
        // After sign-in, initialize sends the stored usage events and the local table ends up
        // empty.
        dataManager.initialize();
        assertTrue(all(dataManager.getDatabase().getAllDataUsage()).isEmpty());
    }
}
