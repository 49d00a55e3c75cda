package com.ixrelio.data;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.device.DeviceRepository;
import com.ixrelio.data.remote.AdvertisementData;
import com.ixrelio.data.remote.AdvertisementResponseData;
import com.ixrelio.data.remote.AlipayRequest;
import com.ixrelio.data.remote.AlipayResponse;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.data.remote.DataInfoRequest;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.data.remote.DataUsagesRequest;
import com.ixrelio.data.remote.ErrorMsg;
import com.ixrelio.data.remote.KakaoLoginRequest;
import com.ixrelio.data.remote.LoginRequest;
import com.ixrelio.data.remote.LocateRequest;
import com.ixrelio.data.remote.LocateResponse;
import com.ixrelio.data.remote.LoginResponseData;
import com.ixrelio.data.remote.Product;
import com.ixrelio.data.remote.ProductListRequest;
import com.ixrelio.data.remote.ProductRegisterResponseData;
import com.ixrelio.data.remote.ProductRemoteRequest;
import com.ixrelio.data.remote.ProductRemoteResponse;
import com.ixrelio.data.remote.ProductVerifyRequest;
import com.ixrelio.data.remote.RGuardianService;
import com.ixrelio.data.remote.RGuardianServiceInChina;
import com.ixrelio.data.remote.RegisterRequest;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.data.remote.SocialLoginRequest;
import com.ixrelio.data.remote.UploadAirportLocationRequest;
import com.ixrelio.data.remote.WechatLoginRequest;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.exception.ApiException;
import com.ixrelio.login.model.FacebookLoginResult;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.model.WechatLoginResult;
import com.ixrelio.model.DataUsageEntity;
import com.ixrelio.model.DataUsageProduct;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.DeviceLostRecord;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.Function;
import com.ixrelio.model.TravelGood;
import com.ixrelio.model.TravelGoodsHistoryEntity;
import com.ixrelio.model.UsageEvent;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The app's data layer: the devices, lost records, usage events and packing lists in the
 * database, the server (RGuardianService, or its twin in China when AppPreferences.isInChina()),
 * the preferences and a few values kept while the app runs.
 * <p>
 * A server reply whose customStatusCode is not SUCCESS becomes an ApiException carrying the code;
 * its ErrorMsg text is shown to the user as it happens. HTTP errors (e.g. 401 without a valid
 * session) stay retrofit's HttpException.
 */
@Singleton
public class DataManager {

    /**
     * customStatusCode of a successful reply.
     */
    private static final int SUCCESS = 20000;

    private final Context context;
    private final RGuardianService service;
    private final RGuardianServiceInChina serviceInChina;
    private final DeviceRepository deviceRepository;
    private final AppPreferences appPreferences;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean addingDevice;
    private volatile boolean incompleteFunctionShown;
    private volatile List registeredDevices;

    @Inject
    public DataManager(@ForApplication Context context, RGuardianService service, RGuardianServiceInChina serviceInChina,
                       DeviceRepository deviceRepository, AppPreferences appPreferences) {
        this.context = context;
        this.service = service;
        this.serviceInChina = serviceInChina;
        this.deviceRepository = deviceRepository;
        this.appPreferences = appPreferences;
    }

    // ---------------------------------------------------------------- session, settings, state

    /**
     * The session of the signed-in user (null when signed out); the calls that need one send it in
     * the RGUARDIAN-Session header, the web pages as the session parameter.
     */
    public String getToken() {
        return appPreferences.getAccessToken();
    }

    public AppPreferences getPreferences() {
        return appPreferences;
    }

    public DeviceRepository getDatabase() {
        return deviceRepository;
    }

    /**
     * Run when the app starts: sends the usage events an earlier upload failed to send.
     */
    public void initialize() {
        uploadUsage()
                .subscribeOn(Schedulers.io())
                .subscribe(DataManager::ignore, DataManager::logUploadError);
    }

    /**
     * Called after the app password changed. The password is read from AppPreferences whenever it
     * is checked, so nothing is kept here that would need refreshing.
     */
    public void refreshPassword() {
    }

    /**
     * True while a device is being added; only one is added at a time.
     */
    public boolean isAddingDevice() {
        return addingDevice;
    }

    public void setAddingDevice(boolean addingDevice) {
        this.addingDevice = addingDevice;
    }

    /**
     * Whether the notice about functions missing on this Android version was shown in this run.
     */
    public boolean isIncompleteFunctionShown() {
        return incompleteFunctionShown;
    }

    public void setIncompleteFunctionShown(boolean incompleteFunctionShown) {
        this.incompleteFunctionShown = incompleteFunctionShown;
    }

    /**
     * The MAC addresses the server lists for the account, as last fetched with
     * fetchRegisteredDevices; null until fetched or after it is cleared.
     */
    public List getRegisteredDevices() {
        return registeredDevices;
    }

    public void setRegisteredDevices(List registeredDevices) {
        this.registeredDevices = registeredDevices;
    }

    // ---------------------------------------------------------------- devices in the database

    /**
     * All stored devices, newest first.
     */
    public Observable<DeviceEntity> getDevices() {
        return deviceRepository.getDevicesByCreateTime();
    }

    /**
     * The stored device with the same address as this one.
     */
    public Observable<DeviceEntity> getDevice(DeviceEntity device) {
        return deviceRepository.reloadDevice(device);
    }

    /**
     * The stored device with this MAC address; none when there is no such device.
     */
    public Observable<DeviceEntity> getDevice(String macAddress) {
        return deviceRepository.findDeviceByAddress(macAddress);
    }

    public Observable<DeviceEntity> getDeviceByImsi(String imsi) {
        return deviceRepository.getStore().select(DeviceEntity.class)
                .where(DeviceEntity.IMSI.eq(imsi))
                .get()
                .toObservable();
    }

    public Observable<DeviceEntity> saveDevice(DeviceEntity device) {
        return deviceRepository.updateDevice(device);
    }

    /**
     * Whether the stored device has a SIM card (an IMSI); false for an unknown device.
     */
    public Observable<Boolean> hasSimCard(String macAddress) {
        return getDevice(macAddress)
                .map(device -> !TextUtils.isEmpty(device.getImsi()))
                .defaultIfEmpty(false);
    }

    /**
     * Whether the device has a SIM card, and so a data plan to show and pay for.
     */
    public boolean hasDataPlan(DeviceEntity device) {
        return !TextUtils.isEmpty(device.getImsi());
    }

    /**
     * Whether the stored device offers the luggage lock function; false for an unknown device.
     */
    public Observable<Boolean> isLuggageLock(String macAddress) {
        return getDevice(macAddress)
                .map(DataManager::hasLuggageLockFunction)
                .defaultIfEmpty(false);
    }

    public static boolean hasLuggageLockFunction(DeviceEntity device) {
        for (Function function : device.getFuntions()) {
            if (function.getFunctionType() == FunctionType.luggageLock) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- lost records

    /**
     * The device's stored lost records, newest first.
     */
    public Observable<DeviceLostRecordEntity> getLostRecords(String macAddress) {
        return deviceRepository.getLostRecordsByMac(macAddress);
    }

    /**
     * The same records, as DeviceLostRecord (the lost line's type).
     */
    public Observable<DeviceLostRecord> getAllLostRecords(String macAddress) {
        return getLostRecords(macAddress).cast(DeviceLostRecord.class);
    }

    /**
     * The device's newest stored lost record; none when there is none.
     */
    public Observable<DeviceLostRecordEntity> getLastLostRecord(String macAddress) {
        return deviceRepository.getLatestLostRecord(macAddress);
    }

    /**
     * The newest record lost strictly between the two times (ms).
     */
    public Observable<DeviceLostRecordEntity> getLostRecordsBetween(String macAddress, long from, long to) {
        return deviceRepository.getLostRecordsInRange(macAddress, from, to);
    }

    /**
     * The same record, as DeviceLostRecord.
     */
    public Observable<DeviceLostRecord> getLostRecords(String macAddress, long from, long to) {
        return getLostRecordsBetween(macAddress, from, to).cast(DeviceLostRecord.class);
    }

    /**
     * Stores a position the server reported for the device. The record it continues (same start
     * time: a run the server merged) is brought up to date; otherwise a new record is stored.
     * Emits the stored DeviceLostRecordEntity; raw, as its callers chain other element types on it.
     */
    @SuppressWarnings("rawtypes")
    public Observable updateDeviceLocation(DeviceEntity device, LocateResponse.Item item) {
        return deviceRepository.getStore().select(DeviceLostRecordEntity.class)
                .where(DeviceLostRecordEntity.MAC_ADDRESS.eq(device.getAddress())
                        .and(DeviceLostRecordEntity.LOST_TIME_START.eq(item.lostTimeStart)))
                .limit(1)
                .get()
                .toObservable()
                .defaultIfEmpty(new DeviceLostRecordEntity()
                        .setMacAddress(device.getAddress())
                        .setDeviceName(device.getName())
                        .setLostTimeStart(item.lostTimeStart))
                .flatMap(record -> {
                    record.setLostTime(item.lostTime);
                    record.setReportType(item.reportType);
                    if (item.lostLocation != null && item.lostLocation.latitude != null && item.lostLocation.longitude != null) {
                        record.setLatitude(item.lostLocation.latitude);
                        record.setLongitude(item.lostLocation.longitude);
                        if (item.lostLocation.accuracy != null) {
                            record.setAccuracy(item.lostLocation.accuracy);
                        }
                    }
                    return deviceRepository.getStore().upsert(record).toObservable();
                });
    }

    /**
     * The device's positions of the last 7 days newer than latestReportTime (product/locate/week).
     */
    public Observable<RemoteResponse<LocateResponse>> requestLocate(String token, long latestReportTime, String macAddress, String imsi) {
        LocateRequest request = locateRequest(latestReportTime, macAddress, imsi);
        return checked(inChina() ? serviceInChina.locateWeek(token, request) : service.locateWeek(token, request));
    }

    /**
     * The device's positions newer than latestReportTime (product/locate). A business error is also
     * handed to onErrorCode, before the Observable fails with the ApiException.
     */
    public Observable<RemoteResponse<LocateResponse>> requestLocateRecords(String token, long latestReportTime, String macAddress,
                                                                          String imsi, Action1<Integer> onErrorCode) {
        LocateRequest request = locateRequest(latestReportTime, macAddress, imsi);
        return withErrorCode(checked(inChina()
                ? serviceInChina.locateForSwissDigital(token, request) : service.locateForSwissDigital(token, request)), onErrorCode);
    }

    /**
     * Like requestLocateRecords, with the runs at one place merged into one item
     * (product/locate/distinct).
     */
    public Observable<RemoteResponse<LocateResponse>> requestLostRecords(String token, long latestReportTime, String macAddress,
                                                                        String imsi, Action1<Integer> onErrorCode) {
        LocateRequest request = locateRequest(latestReportTime, macAddress, imsi);
        return withErrorCode(checked(inChina()
                ? serviceInChina.locateDistinct(token, request) : service.locateDistinct(token, request)), onErrorCode);
    }

    private static LocateRequest locateRequest(long latestReportTime, String macAddress, String imsi) {
        LocateRequest request = new LocateRequest();
        request.latestReportTime = latestReportTime;
        request.macAddress = macAddress;
        request.imsi = imsi;
        return request;
    }

    private static <T> Observable<T> withErrorCode(Observable<T> call, Action1<Integer> onErrorCode) {
        return call.doOnError(error -> {
            if (error instanceof ApiException) {
                onErrorCode.call(((ApiException) error).getCode());
            }
        });
    }

    // ---------------------------------------------------------------- products on the server

    /**
     * The raw reply of the server's test call.
     */
    public Observable<ResponseBody> testApi() {
        return inChina() ? serviceInChina.testAPI() : service.testAPI();
    }

    /**
     * The MAC addresses registered to the account; the request lists the stored devices.
     */
    public Observable<RemoteResponse<List<String>>> fetchRegisteredDevices() {
        return getDevices()
                .map(DeviceEntity::getAddress)
                .toList()
                .flatMap(addresses -> {
                    ProductListRequest request = new ProductListRequest(addresses);
                    return checked(inChina()
                            ? serviceInChina.productList(getToken(), request) : service.productList(getToken(), request));
                });
    }

    /**
     * Registers the device to the account. A product of another user comes back with that user's
     * name in data.userName.
     */
    public Observable<RemoteResponse<ProductRegisterResponseData>> registerProduct(String token, DeviceEntity device) {
        Product product = new Product(device);
        return checked(inChina() ? serviceInChina.registerProduct(token, product) : service.registerProduct(token, product));
    }

    /**
     * Registers a device that cannot show a certificate.
     */
    public Observable<RemoteResponse<ProductRegisterResponseData>> registerProductLegacy(String token, DeviceEntity device) {
        Product product = new Product(device);
        return checked(inChina() ? serviceInChina.registerLegacyProduct(token, product) : service.registerLegacyProduct(token, product));
    }

    /**
     * Registers the device the certificate belongs to.
     */
    public Observable<RemoteResponse<ProductRegisterResponseData>> productVerify(String token, ProductVerifyRequest request) {
        return checked(inChina() ? serviceInChina.productVerify(token, request) : service.productVerify(token, request));
    }

    /**
     * Removes the product from the account.
     */
    @SuppressWarnings("unchecked")
    public Observable<RemoteResponse> deregisterProduct(String token, String macAddress) {
        return (Observable) checked(inChina()
                ? serviceInChina.deregisterProduct(token, macAddress) : service.deregisterProduct(token, macAddress));
    }

    /**
     * The data plan of the SIM card.
     */
    public Observable<DataInfoResponseData> getDataInfo(String imsi, String macAddress) {
        DataInfoRequest request = new DataInfoRequest(imsi, macAddress);
        return checked(inChina() ? serviceInChina.dataInfo(getToken(), request) : service.dataInfo(getToken(), request))
                .map(response -> response.data);
    }

    /**
     * Creates an Alipay payment for a data plan of the SIM card. The reply carries the order for
     * Alipay and its trade number; the payment is unpaid until Alipay tells the server otherwise.
     */
    public Observable<AlipayResponse> createAlipayPayment(String imsi, String macAddress, String dataPlanToken) {
        AlipayRequest request = new AlipayRequest(imsi, macAddress, dataPlanToken);
        return checked(inChina() ? serviceInChina.createPaymentAlipay(getToken(), request) : service.createPaymentAlipay(getToken(), request))
                .map(response -> response.data);
    }

    /**
     * The state of an Alipay payment as the server has it: TRADE_SUCCESS once paid.
     */
    public Observable<String> queryAlipayPayment(String outTradeNo) {
        return checked(inChina() ? serviceInChina.checkAlipay(getToken(), outTradeNo) : service.checkAlipay(getToken(), outTradeNo))
                .map(response -> response.data);
    }

    /**
     * The advertisements of the model, one by one: full-screen backgrounds for the slider2 screen,
     * banners for the others.
     */
    public Observable<AdvertisementData> getAdvertisements(UiType uiType, String modelName) {
        Observable<RemoteResponse<AdvertisementResponseData>> call;
        if (uiType == UiType.slider2) {
            call = inChina() ? serviceInChina.getListOfAdvertisementPortrait(modelName) : service.getListOfAdvertisementPortrait(modelName);
        } else {
            call = inChina() ? serviceInChina.getListOfAdvertisement(modelName) : service.getListOfAdvertisement(modelName);
        }
        return checked(call).flatMap(response -> Observable.from(response.data.advertisements));
    }

    /**
     * Asks the server to switch the tag's locate mode; emits the mode the server now holds.
     */
    public Observable<ProductRemoteResponse> updateLocateMode(String macAddress, Device.LocateMode locateMode) {
        ProductRemoteRequest request = new ProductRemoteRequest(macAddress, locateMode, null);
        return checked(inChina() ? serviceInChina.productRemote(getToken(), request) : service.productRemote(getToken(), request))
                .map(response -> response.data);
    }

    // ---------------------------------------------------------------- signing in

    /**
     * Has the server mail a sign-in code to the address. otherSocialId and otherLoginType name a
     * sign-in to link to the same user (both null for none).
     */
    @SuppressWarnings("unchecked")
    public Observable<RemoteResponse> sendAuthCode(String email, String otherSocialId, LoginResult.LoginType otherLoginType) {
        RegisterRequest request = new RegisterRequest(email, otherSocialId, otherLoginType);
        return (Observable) checked(inChina() ? serviceInChina.register(request) : service.register(request));
    }

    /** Signs in with the e-mail in loginResult and the code the server mailed to it (user/login). */
    public Observable<LoginResult> login(LoginResult loginResult, String code) {
        LoginRequest request = new LoginRequest(context, loginResult, code);
        return checked(inChina() ? serviceInChina.login(request) : service.login(request))
                .map(response -> signedIn(response.data, loginResult.email));
    }

    public Observable<LoginResult> loginWithFacebook(FacebookLoginResult facebookLoginResult, String otherSocialId,
                                                     LoginResult.LoginType otherLoginType) {
        SocialLoginRequest request = new SocialLoginRequest(context, facebookLoginResult, otherSocialId, otherLoginType);
        return checked(inChina() ? serviceInChina.facebookLogin(request) : service.facebookLogin(request))
                .map(response -> signedIn(response.data, facebookLoginResult.email));
    }

    public Observable<LoginResult> loginWithWechat(WechatLoginResult wechatLoginResult, String otherSocialId,
                                                   LoginResult.LoginType otherLoginType) {
        WechatLoginRequest request = new WechatLoginRequest(context, wechatLoginResult, otherSocialId, otherLoginType);
        return checked(inChina() ? serviceInChina.wechatLogin(request) : service.wechatLogin(request))
                .map(response -> signedIn(response.data, null));
    }

    /**
     * Signs in with a Kakao access token.
     */
    public Observable<LoginResult> loginWithToken(String accessToken, String otherSocialId, LoginResult.LoginType otherLoginType) {
        KakaoLoginRequest request = new KakaoLoginRequest(context, accessToken, otherSocialId, otherLoginType);
        return checked(inChina() ? serviceInChina.kakaoLogin(request) : service.kakaoLogin(request))
                .map(response -> signedIn(response.data, null));
    }

    /**
     * Keeps the session and the user's settings; the result carries the e-mail (when known) and
     * the user's name as extra.
     */
    private LoginResult signedIn(LoginResponseData data, String email) {
        appPreferences.setAccessToken(data.session);
        appPreferences.setUserId(data.id);
        appPreferences.setPushEnabled(data.enablePush);
        appPreferences.setBetaUser(data.betaUser);
        LoginResult result = new LoginResult();
        result.email = email;
        result.extra = data.name;
        return result;
    }

    // ---------------------------------------------------------------- usage events

    /**
     * Stores the event with a snapshot of the stored device, then sends all stored events to the
     * server; they are removed once the server has them. Runs in the background.
     */
    public void logUsageEvent(UsageEvent event, String macAddress) {
        recordUsage(event, getDevice(macAddress));
    }

    /**
     * As logUsageEvent(UsageEvent, String), with the snapshot taken of this device (which may no
     * longer be stored).
     */
    public void logUsageEvent(UsageEvent event, DeviceEntity device) {
        recordUsage(event, Observable.just(device));
    }

    private void recordUsage(UsageEvent event, Observable<DeviceEntity> devices) {
        devices.map(DataManager::usageProduct)
                .toList()
                .map(products -> located(new DataUsageEntity()
                        .setUsageTime(System.currentTimeMillis())
                        .setUsageEvent(event)
                        .setProducts(products)))
                .flatMap(deviceRepository::saveDataUsage)
                .flatMap(saved -> uploadUsage())
                .subscribeOn(Schedulers.io())
                .subscribe(DataManager::ignore, DataManager::logUploadError);
    }

    /** The event happened at the phone's last known location, when there is one. */
    private DataUsageEntity located(DataUsageEntity usage) {
        Location location = LocationUtil.lastKnownLocation(context);
        return location == null ? usage
                : usage.setLatitude(location.getLatitude()).setLongitude(location.getLongitude()).setAccuracy(location.getAccuracy());
    }

    private static DataUsageProduct usageProduct(DeviceEntity device) {
        return new DataUsageProduct(device.getAddress(),
                device.getConnectionState() != null ? device.getConnectionState().name() : null,
                device.getBatteryLevel(), device.getStep(),
                device.getFirmware() != null ? device.getFirmware() : 0,
                ApiModule.appVersion, Build.MODEL);
    }

    private Observable<Void> uploadUsage() {
        return deviceRepository.getAllDataUsage()
                .toList()
                .filter(usages -> !usages.isEmpty())
                .flatMap(usages -> {
                    DataUsagesRequest request = new DataUsagesRequest(context, usages);
                    return checked(inChina() ? serviceInChina.dataUsage(getToken(), request) : service.dataUsage(getToken(), request))
                            .flatMap(response -> deviceRepository.getStore().delete(usages).toObservable());
                });
    }

    private static void ignore(Object result) {
    }

    private static void logUploadError(Throwable error) {
        Timber.e(error, "Failed to upload the usage events");
    }

    /**
     * Tells the server the phone arrived at an airport, at this position (profile/flightArrival).
     */
    public Observable<RemoteResponse<String>> uploadAirportLocation(double latitude, double longitude) {
        UploadAirportLocationRequest request = new UploadAirportLocationRequest();
        request.latitude = latitude;
        request.longitude = longitude;
        return checked(inChina() ? serviceInChina.uploadAirportLocation(getToken(), request) : service.uploadAirportLocation(getToken(), request));
    }

    // ---------------------------------------------------------------- packing lists

    public Observable<TravelGoodsHistoryEntity> getTravelGoodsHistoryById(int id) {
        return deviceRepository.getTravelGoodsById(id);
    }

    /**
     * The newest packing list.
     */
    public Observable<TravelGoodsHistoryEntity> getLastTravelGoodsHistory() {
        return deviceRepository.getFirstTravelGoods();
    }

    public Observable<TravelGoodsHistoryEntity> saveTravelGoodsHistory(TravelGoodsHistoryEntity entity) {
        return deviceRepository.saveTravelGoods(entity);
    }

    /**
     * The goods of the unfinished packing list; empty when every list is finished.
     */
    public Observable<List<TravelGood>> getCurrentGoods() {
        return deviceRepository.getFirstUnfinishedTravelGoods()
                .map(entity -> (List<TravelGood>) parseTravelGoods(entity.getData()))
                .defaultIfEmpty(new ArrayList<>());
    }

    /**
     * The goods the user added by name (AppPreferences.getGoodCustom), stored like a list's data.
     */
    public List<TravelGood> getCustomGoods() {
        return parseTravelGoods(appPreferences.getGoodCustom());
    }

    /**
     * The goods a packing list's data holds (see serializeTravelGoods); empty for no data.
     */
    public ArrayList<TravelGood> parseTravelGoods(String data) {
        ArrayList<TravelGood> goods = TextUtils.isEmpty(data) ? null
                : gson.fromJson(data, new TypeToken<ArrayList<TravelGood>>() {}.getType());
        return goods != null ? goods : new ArrayList<>();
    }

    public String serializeTravelGoods(List<TravelGood> goods) {
        return gson.toJson(goods);
    }

    // ---------------------------------------------------------------- helpers

    private boolean inChina() {
        return appPreferences.isInChina();
    }

    /**
     * Passes replies with the success code; any other code is shown to the user and fails the
     * Observable with an ApiException carrying it.
     */
    private <T> Observable<RemoteResponse<T>> checked(Observable<RemoteResponse<T>> call) {
        return call.flatMap(response -> {
            if (response.customStatusCode == SUCCESS) {
                return Observable.just(response);
            }
            String message = ErrorMsg.getMsg(context, response.customStatusCode);
            mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            return Observable.error(new ApiException(response.customStatusCode, message));
        });
    }
}
