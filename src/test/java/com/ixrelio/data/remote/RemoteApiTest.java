/*
 * Runs the app's REST calls over real HTTP. Before each test, setUp starts a new StandInServer on
 * a free port, points the antiloss.server property and ApiModule at it, and builds the three
 * Retrofit services on ApplicationModule's clients. The helpers block on each Rx Observable and
 * unwrap the RemoteResponse envelope, asserting or returning its custom status code. signIn
 * registers an address and logs in with the code the server recorded for it, giving the session
 * string that most calls take as their first argument. Because tearDown stops the server and
 * clears the property, no test depends on another.
 */
package com.ixrelio.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrelio.AntilossApplication;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.model.DataUsageEntity;
import com.ixrelio.model.DataUsageProduct;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.ReportType;
import com.ixrelio.model.SafetyZone;
import com.ixrelio.model.SafetyZoneEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.server.StandInServer;
import com.ixrelio.social.model.WechatOauth;
import com.ixrelio.social.model.WechatUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

/**
 * Issue 3: the REST jobs C01-C12 through the Retrofit services as ApiModule builds them, on the
 * clients ApplicationModule gives the component, against the server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntilossApplication.class)
public class RemoteApiTest {

    /**
     * The tag address used by most tests; c12 adds a second address that differs only in its last
     * byte.
     */
    private static final String MAC = "AA:BB:CC:00:00:01";

    private StandInServer server;
    private AntilossApplication app;
    /**
     * All three services are rebuilt in setUp for each test: api runs on the client with the
     * header interceptors, while third and mock run on the plain OkHttp client.
     */
    private RGuardianService api;
    private RGuardianThirdService third;
    private RGuardianMockService mock;

    @Before
    public void setUp() throws IOException {
        server = new StandInServer();
        // Port 0 asks for any free port, and the port that start returns completes the base
        // address.
        String address = "http://localhost:" + server.start(0);
        // tearDown clears this property again, so later test classes never see this run's address.
        System.setProperty("antiloss.server", address);
        app = (AntilossApplication) RuntimeEnvironment.getApplication();
        ApiModule apiModule = new ApiModule(address);
        ApplicationModule applicationModule = new ApplicationModule(app);
        // The same base URL is given to the main client and to all three services.
        HttpUrl baseUrl = apiModule.provideChangeableBaseUrl();
        // Only this client gets the header interceptors; c01 sees them reach the server through
        // the version text in the test endpoint's body.
        api = apiModule.provideRemoteService(
                applicationModule.provideRGuardianClient(apiModule.provideRGuardianHeaderInterceptors(), baseUrl), baseUrl);
        third = apiModule.provideThirdRemoteService(applicationModule.provideOkHttpClient(baseUrl), baseUrl);
        mock = apiModule.provideMockRemoteService(applicationModule.provideOkHttpClient(baseUrl), baseUrl);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("antiloss.server");
    }

    /**
     * single() blocks until the Observable ends and fails unless exactly one item was emitted; an
     * error from the call, such as an HttpException, is rethrown here.
     */
    private static <T> T one(Observable<T> call) {
        return call.toBlocking().single();
    }

    /**
     * For calls that must succeed: the test fails unless customStatusCode equals StandInServer.OK,
     * and then the envelope's data is returned.
     */
    private static <T> T ok(Observable<RemoteResponse<T>> call) {
        RemoteResponse<T> response = one(call);
        assertEquals(StandInServer.OK, response.customStatusCode);
        return response.data;
    }

    /**
     * Returns the status code without asserting it, so a test can expect an error code inside an
     * HTTP success.
     */
    private static int code(Observable<? extends RemoteResponse<?>> call) {
        return one(call).customStatusCode;
    }

    /**
     * Returns the status of the HttpException the call must raise; a call that succeeds throws
     * AssertionError, and any other exception passes through unchanged.
     */
    private static int httpStatus(Observable<?> call) {
        try {
            one(call);
        } catch (HttpException e) {
            return e.code();
        }
        throw new AssertionError("no HTTP error");
    }

    /**
     * Signs in with the code the server mails to the address; returns the session.
     */
    private String signIn(String email) {
        // Registering makes the server create a sign-in code for the address; only its OK status
        // is checked.
        ok(api.register(new RegisterRequest(email, null, null)));
        LoginResult account = new LoginResult();
        account.email = email;
        // lastSignInCode returns the code the server generated for this email, so no mail has to
        // be read.
        return ok(api.login(new LoginRequest(app, account, server.lastSignInCode(email)))).session;
    }

    private static DeviceEntity device(String mac) {
        return new DeviceEntity().setAddress(mac).setName("RGTrace");
    }

    /**
     * The lost time comes from the current clock; accuracy 20 and report type ble are fixed, and
     * c06 expects ble to come back.
     */
    private static DeviceLostRecordEntity lostAt(String mac, double latitude, double longitude) {
        return new DeviceLostRecordEntity().setMacAddress(mac).setLatitude(latitude).setLongitude(longitude)
                .setAccuracy(20f).setLostTime(System.currentTimeMillis()).setReportType(ReportType.ble);
    }

    private static LocateRequest locate(String mac) {
        LocateRequest request = new LocateRequest();
        request.macAddress = mac;
        return request;
    }

    @Test
    public void c01_mainClientReachesTheServerWithItsHeadersAndTheSessionEnvelope() throws IOException {
        assertTrue(one(api.testAPI()).string().contains("RGUARDIAN-Version 5"));
        String session = signIn("ann@example.com");
        // For a MAC that no other account owns, the answer carries ui slider2;
        // errorsTheAppReliesOn shows ui is null when another account owns it.
        ProductRegisterResponseData product = ok(api.registerProduct(session, new Product(device(MAC))));
        assertEquals("slider2", product.ui.name());
        // With an empty list in the request, the server answers with the one MAC this session
        // registered.
        assertEquals(Collections.singletonList(MAC), ok(api.productList(session, new ProductListRequest(Collections.emptyList()))));
    }

    @Test
    public void c02_firmwareFileIsDownloadedFromTheUrlTheServerGivesAndALogLineIsPosted() throws IOException {
        server.seedFirmware(1001, 7, 4096);
        // The batch string "1001" matches the batch that was just seeded, so the server finds
        // firmware for it.
        NewFirmwareResponseData firmware = ok(api.getNewFirmwareInfo(signIn("ann@example.com"), "1001"));
        assertEquals(7, firmware.version);
        // The file is fetched by the third service from the url in the info, and its byte count
        // must equal the size the info reports.
        assertEquals(firmware.size, one(third.downloadFirmware(firmware.url)).bytes().length);
        // "hello" has five characters, which the server's reply echoes as "logged 5 chars".
        assertTrue(one(third.testLog("https://logs.example/log", "hello")).string().startsWith("logged 5 chars"));
    }

    @Test
    public void c03_wechatCodeIsExchangedForATokenAndTheUserInfo() {
        String code = server.issueWechatCode("wx-open-1", "Wei");
        // The token exchange has to return the open id the code was issued for, and the user-info
        // call with that token has to return the nickname.
        WechatOauth oauth = one(third.doWechatOauth("appid", "secret", code, "authorization_code"));
        assertEquals("wx-open-1", oauth.openid);
        WechatUserInfo user = one(third.getWechatUserInfo(oauth.access_token, oauth.openid));
        assertEquals("Wei", user.nickname);
        // Exchanging the same code a second time is refused with errcode 40029 in a normal body,
        // not with an HTTP error, so one() still returns.
        assertEquals(40029, one(third.doWechatOauth("appid", "secret", code, "authorization_code")).errcode);
    }

    @Test
    public void c04_mockServiceSignsInAndListsThatUsersProducts() {
        // The mock service needs no session: login takes a full URL, and productList and locate
        // take no session argument.
        assertNotNull(ok(mock.login("http://www.mocky.io/v2/login")).session);
        assertTrue(ok(mock.productList()).isEmpty());
        assertFalse(ok(mock.locate()).locateEnabled);
    }

    @Test
    public void c05_usageEventsAreUploaded() {
        DataUsageEntity usage = new DataUsageEntity().setUsageTime(1000L).setUsageEvent(UsageEvent.findIt)
                .setProducts(Collections.singletonList(new DataUsageProduct(MAC, "CONNECTED", 80, 0, 3, "1.0", "phone")));
        // The payload for the single uploaded event is the string "1".
        assertEquals("1", ok(api.dataUsage(signIn("ann@example.com"), new DataUsagesRequest(app, Collections.singletonList(usage)))));
    }

    @Test
    public void c06_lostTagReportBecomesALocateRecordAndALostPhoneReportIsTaken() {
        String session = signIn("ann@example.com");
        ok(api.registerProduct(session, new Product(device(MAC))));
        // The battery value 55 is sent with the report, and the locate record has to return it.
        ProductReportRequest report = new ProductReportRequest(app, lostAt(MAC, 22.3, 114.1), 55, new RssiDetail(),
                ProductReportRequest.AntilossMode.active, ProductReportRequest.LockStatus.lock, ProductReportRequest.DeviceStatus.normal);
        ok(api.reportProductLost(session, report));
        // The lost report comes back as exactly one record, with the report type and battery from
        // the request.
        LocateResponse located = ok(api.locateForSwissDigital(session, locate(MAC)));
        assertEquals(1, located.lostRecords.size());
        assertEquals(ReportType.ble, located.lostRecords.get(0).reportType);
        assertEquals(55, located.lostRecords.get(0).battery);
        // The same request body is also accepted by the lost-phone endpoint.
        ok(api.reportProductLostPhone(session, report));
    }

    @Test
    public void c07_sosIsSent() {
        SOSRequest sos = new SOSRequest("13800000000", "help", "Ann", new UsageLocation(app, 22.3, 114.1, 10f));
        assertTrue(ok(api.sos(signIn("ann@example.com"), sos)).startsWith("sos 1"));
    }

    @Test
    public void c08_safetyZonesGoUpAndComeBack() {
        String session = signIn("ann@example.com");
        SafetyZoneEntity zone = new SafetyZoneEntity().setMacAddress(MAC).setSsid("home").setType(SafetyZone.SafetyZoneType.wifi);
        ok(api.uploadSafetyZone(session, new SafetyZoneRequest(app, Collections.singletonList(zone))));
        // Read with one() rather than ok(), because getSafetyZone returns a plain list of
        // requests, not a RemoteResponse envelope.
        List<SafetyZoneRequest> zones = one(api.getSafetyZone(session));
        assertEquals(1, zones.size());
        assertEquals("home", zones.get(0).safetyZones.get(0).ssid);
    }

    @Test
    public void c09_airportArrivalIsUploaded() {
        UploadAirportLocationRequest arrival = new UploadAirportLocationRequest();
        arrival.latitude = 22.31;
        arrival.longitude = 113.91;
        assertTrue(ok(api.uploadAirportLocation(signIn("ann@example.com"), arrival)).startsWith("arrival 1"));
    }

    @Test
    public void c10_sessionIsUpdatedRenewedAndEndedByLogout() {
        String session = signIn("ann@example.com");
        UserUpdateRequest update = new UserUpdateRequest();
        update.pushService = new PushService(app);
        // The userUpdate payload is the boolean true.
        assertTrue(ok(api.userUpdate(session, update)));
        // Renewing returns a new session; after that the old one is refused, as the next line
        // shows with HTTP 401.
        String renewed = ok(api.renew(session));
        assertEquals(401, httpStatus(api.renew(session)));
        // Logout has to use the renewed session, and afterwards that session is refused with 401
        // as well.
        ok(api.logout(renewed, new LogoutRequest(Collections.singletonList(MAC))));
        assertEquals(401, httpStatus(api.renew(renewed)));
    }

    @Test
    public void c11_productReadingsAreUploaded() {
        String session = signIn("ann@example.com");
        ok(api.registerProduct(session, new Product(device(MAC))));
        // The server's reply to this reading starts with "1 readings".
        assertTrue(ok(api.productDev(session, new ProductDevRequest(MAC, 1, 2, 3))).startsWith("1 readings"));
    }

    @Test
    public void c12_severalProductsAreDeregisteredAtOnce() {
        String session = signIn("ann@example.com");
        ok(api.registerProduct(session, new Product(device(MAC))));
        ok(api.registerProduct(session, new Product(device("AA:BB:CC:00:00:02"))));
        // Both addresses are deregistered in one request, so the list that follows is empty.
        ok(api.deregisterProductList(session, new DeregistrationListRequest(Arrays.asList(MAC, "AA:BB:CC:00:00:02"))));
        assertTrue(ok(api.productList(session, new ProductListRequest(Collections.emptyList()))).isEmpty());
    }

    @Test
    public void errorsTheAppReliesOn() {
        // no session, or one the server never issued: HTTP 401
        assertEquals(401, httpStatus(api.productList(null, new ProductListRequest(Collections.emptyList()))));
        // A session string the server never issued fails in the same way as a missing one.
        assertEquals(401, httpStatus(api.productList("forged", new ProductListRequest(Collections.emptyList()))));

        // a wrong sign-in code
        ok(api.register(new RegisterRequest("ann@example.com", null, null)));
        LoginResult account = new LoginResult();
        account.email = "ann@example.com";
        // The login still succeeds at the HTTP level, since code() would rethrow an HttpException;
        // the refusal comes only as WRONG_CODE in the envelope.
        assertEquals(StandInServer.WRONG_CODE, code(api.login(new LoginRequest(app, account, "000000x"))));

        // another user's product: registering names its owner, deregistering is refused
        server.registerProductAsOtherUser("Bob", MAC);
        String session = signIn("ann@example.com");
        // Registering a MAC that another account owns still returns OK, but the payload names the
        // owner and carries no ui.
        ProductRegisterResponseData taken = ok(api.registerProduct(session, new Product(device(MAC))));
        assertEquals("Bob", taken.userName);
        assertNull(taken.ui);
        assertEquals(StandInServer.NOT_OWNER, code(api.deregisterProduct(session, MAC)));

        // a firmware batch the server does not know
        assertEquals(StandInServer.NOT_FOUND, code(api.getNewFirmwareInfo(session, "4242")));
    }
}
