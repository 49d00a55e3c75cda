package com.ixrelio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.FacebookSdk;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.data.remote.ProductRegisterResponseData;
import com.ixrelio.injection.component.ApplicationComponent;
import com.ixrelio.injection.component.DaggerApplicationComponent;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.service.CustomLoginService;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceScanResult;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.peers.tag.StandInBleClient;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.server.StandInServer;
import com.ixrelio.view.utils.ClickUtils;
import com.polidea.rxandroidble.RxBleClient;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import rx.schedulers.Schedulers;

/**
 * The app as a run sees it, for tests and the start command: the server stand-in in-process on a
 * free port with antiloss.server pointing at it, and the application component built with a BLE
 * client that plays the given tags, location allowed. Call close() when done.
 */
public class AppHarness {

    public final StandInServer server = new StandInServer();
    public final AntilossApplication app = (AntilossApplication) RuntimeEnvironment.getApplication();
    public final String address;
    public final ApplicationComponent component;

    public AppHarness(StandInTag... tags) throws IOException {
        address = "http://localhost:" + server.start(0);
        System.setProperty("antiloss.server", address);
        // The Facebook SDK's own Graph calls go to https://graph.localhost (they fail before connecting).
        FacebookSdk.setFacebookDomain(HttpUrl.parse(address).host());
        StandInBleClient client = new StandInBleClient(tags);
        ApiModule api = new ApiModule(address);
        ApplicationModule appModule = new ApplicationModule(app) {
            @Override
            public RxBleClient provideRxBleClient() {
                return client;
            }
        };
        component = DaggerApplicationComponent.builder().applicationModule(appModule).apiModule(api).build();
        app.setComponent(component);
        // The user allowed location when the launcher asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A run takes taps as a new process does, whatever an earlier test in this JVM left: ButterKnife
        // turns its static debouncing back on through a runnable posted to the main looper (which
        // that test's looper reset may have dropped), and ClickUtils' last tap is on a clock each
        // test restarts.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(ClickUtils.class, "lastClickTime", -500L);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with the code the server mails to this address, as LoginActivity does. */
    public LoginResult signIn(String email) {
        DataManager dataManager = component.dataManager();
        dataManager.sendAuthCode(email, null, null).toBlocking().single();
        LoginResult form = new LoginResult();
        form.email = email;
        return new CustomLoginService(dataManager).login(form, server.lastSignInCode(email)).toBlocking().single();
    }

    /**
     * Stores the tag as the add flow does: scanned and added by the engine, registered at the
     * server, the reply's fields kept. Batch and model are what the add flow reads from the tag.
     */
    public DeviceEntity addDevice(StandInTag tag, int batch, int model) {
        DataManager dataManager = component.dataManager();
        DeviceEntity device = component.beaconDeviceManager().discoverServices(new UUID[0])
                .filter(scanned -> scanned.getBleDevice().getMacAddress().equals(tag.getMacAddress())).first()
                .flatMap(scanned -> component.beaconDeviceManager().addDevice(new DeviceScanResult(scanned, false)))
                .toBlocking().single();
        device.setBatch(batch);
        device.setModel(model);
        ProductRegisterResponseData data = dataManager.registerProduct(dataManager.getToken(), device).toBlocking().single().data;
        device.setSeriesString(data.series);
        device.setRegistered(true);
        device.setModelName(data.modelName);
        device.setName(data.modelName);
        device.setListName(data.listName);
        device.setBrand(data.brand);
        device.setThemeColor(String.format("#%06X", (0xFFFFFF & data.themeColor)));
        device.setResourceUrl(data.resourceUrl);
        device.setUiType(data.ui);
        device.getFuntions().addAll(FunctionType.convertRemoteFunction(data.ui, data.function));
        return dataManager.saveDevice(device).toBlocking().single();
    }

    /** The phone is at this place: its network provider is on and has this fix. */
    public void phoneAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Lets the app's threads and main looper run for rounds of 100 ms each. */
    public static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Lets the app's threads and main looper run, in rounds of 20 ms, until result gives a value
     * (not null, not false), and returns it. A result that throws is not there yet; after 60 s
     * the last failure (or an AssertionError) is thrown.
     */
    public static <T> T until(Callable<T> result) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            Throwable failure = null;
            try {
                T value = result.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception | AssertionError e) {
                failure = e;
            }
            if (System.currentTimeMillis() > deadline) {
                if (failure instanceof Exception) {
                    throw (Exception) failure;
                }
                throw failure instanceof AssertionError ? (AssertionError) failure : new AssertionError("No result in 60 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next screen of this type that was started; others started before it are skipped. */
    public static Intent started(Class<?> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    public void close() {
        server.stop();
        System.clearProperty("antiloss.server");
        // The run's timers (a map's 3-minute refresh, say) end with it, as with its process: they
        // would otherwise fire into the next test's screens.
        Schedulers.reset();
    }
}
