/*
 * Robolectric tests of the QR flows, run with native graphics so bitmaps hold real pixels. Codes
 * reach the scanner through pick(): it encodes text with zxing into a 300 × 300 PNG, inserts it as
 * the newest media store image, and picks it in Matisse from the album button. The picker's result
 * is then handed back to the scanner. decode() reads an ImageView's bitmap back through zxing's QR
 * reader. open() builds each activity and idles; the scanner's outcome is read from the web view
 * it started, its result, or the latest toast.
 */
package com.ixrelio.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.started;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.AddDeviceActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.DownloadActivity;
import com.ixrelio.view.activity.InputIMSIActivity;
import com.ixrelio.view.activity.MyQRCodeActivity;
import com.ixrelio.view.activity.ScanQRCodeActivity;
import com.ixrelio.view.activity.WebViewActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 15: scanning tag pages (camera or album image) into the web view (U26), my QR code (U28),
 * adding by a typed IMSI (U09) and the download page (U36). The camera can't run here, so codes
 * reach the scanner as album images: a QR picture made with zxing's encoder is the newest image
 * of the phone's media store, which the picker lists. Shown codes are decoded back with zxing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrJobsTest {

    private static final String MAC = "C0:FF:EE:00:15:01";
    /**
     * Static, so it keeps growing across tests; every pick gives its picture a higher id and
     * modified date than the previous one.
     */
    private static int images = 1000;

    private final StandInTag tag = new StandInTag("iTAG 15", MAC, -40);
    private AppHarness harness;
    private String session;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        // The token the scanner is expected to append to tag pages as the session parameter.
        session = harness.component.dataManager().getToken();
        // Storage is granted up front so the album opens without a permission request.
        shadowOf(harness.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void aTagPageFromAnAlbumImageOpensInTheWebViewWithTheSession() throws Exception {
        DeviceListActivity home = open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).get();
        List<View> scan = new ArrayList<>();
        until(() -> { // the launch check shows the list
            // findViewsWithText fills an ArrayList, hence the cast; the list stays empty until the
            // launch check shows the scan label.
            home.getWindow().getDecorView().findViewsWithText((ArrayList<View>) scan, home.getString(R.string.label_scan_qrcode), View.FIND_VIEWS_WITH_TEXT);
            return !scan.isEmpty();
        });
        ((View) scan.get(0).getParent()).performClick();
        ScanQRCodeActivity scanner = open(ScanQRCodeActivity.class, started(ScanQRCodeActivity.class)).get();

        pick(scanner, "https://api.tagwatch.example/tag?id=42");
        // The session is appended with & because the page URL already has a query.
        assertEquals("https://api.tagwatch.example/tag?id=42&session=" + session, loadedUrl(scanner));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void tagPagesOpenOnTheRegionsHostOtherSiteLinksAreReturnedAndTheRestRejected() throws Exception {
        ScanQRCodeActivity scanner = scanner();
        // A page on another host and an http link to the tag host are both rejected with a toast,
        // and the scanner stays open.
        for (String other : new String[]{"https://example.org/tag?id=1", "http://api.tagwatch.example/tag?id=1"}) {
            pick(scanner, other);
            assertEquals(scanner.getString(R.string.qr_error), ShadowToast.getTextOfLatestToast());
            assertFalse(scanner.isFinishing()); // scanning goes on
        }
        // A link to another site is not opened but returned to the caller as the scan result.
        pick(scanner, "https://shop.tagwatch.example/item/7");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://shop.tagwatch.example/item/7", shadowOf(scanner).getResultIntent().getStringExtra(ScanQRCodeActivity.RESULT_TEXT_KEY));
        assertEquals("https://shop.tagwatch.example/item/7", IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE,
                Activity.RESULT_OK, shadowOf(scanner).getResultIntent()).getContents()); // as the SOS card and my QR code read it
        assertTrue(scanner.isFinishing());

        // Outside China, a tag page from the China host opens on the main host.
        pick(scanner = scanner(), "https://api-cn.tagwatch.example/edit-tag?id=1");
        assertEquals("https://api.tagwatch.example/edit-tag?id=1&session=" + session, loadedUrl(scanner));
        harness.component.appPreferences().setInChina(true);
        // In China the page moves to the China host, and the session starts with ? because the URL
        // had no query.
        pick(scanner = scanner(), "https://api.tagwatch.example/delete-tag/3");
        assertEquals("https://api-cn.tagwatch.example/delete-tag/3?session=" + session, loadedUrl(scanner));
    }

    @Test
    public void theAlbumAsksForStorageAndAPictureWithoutACodeIsLeftAlone() throws Exception {
        // Denied so the album button must ask for storage.
        shadowOf(harness.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScanQRCodeActivity scanner = scanner();
        scanner.findViewById(R.id.tv_ablum).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the scanner's request with a denial under code 2.
        scanner.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No Permission!", ShadowToast.getTextOfLatestToast());
        assertNull(started(MatisseActivity.class));

        shadowOf(harness.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A blank picture: no code, so no toast and no finish.
        pick(scanner, null);
        assertFalse(scanner.isFinishing());
        assertEquals("No Permission!", ShadowToast.getTextOfLatestToast()); // and no qr_error
    }

    @Test
    public void myQrCodeHoldsTheUserIdOpensTheScannerAndClosesWhenSignedOut() throws Exception {
        MyQRCodeActivity screen = open(MyQRCodeActivity.class, new Intent(harness.app, MyQRCodeActivity.class)).get();
        assertEquals("{\"type\":0,\"id\":\"100001\"}", decode(screen.findViewById(R.id.iv_qrcode))); // the server's first user
        screen.findViewById(R.id.scan_qrcode).performClick();
        assertNotNull(started(ScanQRCodeActivity.class));

        // Clearing all preferences signs the user out, and the screen then finishes on opening.
        harness.component.appPreferences().clearAll();
        assertTrue(open(MyQRCodeActivity.class, new Intent(harness.app, MyQRCodeActivity.class)).get().isFinishing());
    }

    @Test
    public void aTypedImsiOpensTheAddFlowOfItsDevice() throws Exception {
        DeviceEntity device = harness.addDevice(tag, 2001, 3);
        harness.component.dataManager().saveDevice(device.setImsi("460001234567890")).toBlocking().single();
        // Home is kept as a controller so the intent the IMSI screen starts can be delivered to
        // it.
        ActivityController<DeviceListActivity> home = open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app));
        InputIMSIActivity screen = open(InputIMSIActivity.class, new Intent(harness.app, InputIMSIActivity.class)).get();
        EditText imsi = screen.findViewById(R.id.et_imsi);
        imsi.setText("460009999999999"); // no device has it
        screen.findViewById(R.id.btn_confirm).performClick();
        // An unknown IMSI starts nothing.
        assertNull(started(DeviceListActivity.class));

        imsi.setText("460001234567890");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Delivered as a new intent, home must open the add flow with the device that has the
        // typed IMSI.
        home.newIntent(started(DeviceListActivity.class));
        Intent add = until(() -> started(AddDeviceActivity.class));
        assertEquals(MAC, ((DeviceEntity) add.getParcelableExtra("Device")).getAddress());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDownloadPageShowsItsThreeStoreCodes() throws Exception {
        DownloadActivity screen = open(DownloadActivity.class, new Intent(harness.app, DownloadActivity.class)).get();
        // The three codes each hold their store link, read back from the shown images.
        assertEquals("https://itunes.apple.com/cn/app/your-app/idYOUR_APP_STORE_ID?l=en&mt=8", decode(screen.findViewById(R.id.itunes_qr_image)));
        assertEquals("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME", decode(screen.findViewById(R.id.google_play_qr_image)));
        assertEquals("http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID", decode(screen.findViewById(R.id.qq_qr_image)));
    }

    // ------------------------------------------------------------------ helpers

    private ScanQRCodeActivity scanner() throws Exception {
        // A bare caller lets IntentIntegrator build the scan intent, so the scanner gets what a
        // real caller sends and returns its result as zxing expects.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new IntentIntegrator(caller).setCaptureActivity(ScanQRCodeActivity.class).initiateScan();
        return open(ScanQRCodeActivity.class, started(ScanQRCodeActivity.class)).get();
    }

    /**
     * Makes a picture of the text's QR code (a blank one for null) the album's newest image, picks it
     * in the picker from the album button and hands the picker's result to the scanner.
     */
    private void pick(ScanQRCodeActivity scanner, String text) throws Exception {
        // A white 300 × 300 picture, left blank when the text is null.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffffffff);
        if (text != null) {
            // The matrix matches the bitmap's size, so modules copy pixel for pixel: set bits
            // black, the rest white.
            BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues row = new ContentValues();
        // The pre-increment gives a fresh id and makes this the newest modified date.
        row.put(MediaStore.Images.Media._ID, ++images);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, images); // the newest image, listed first
        // The media store lists the picture; its content is read from here.
        Uri image = harness.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Robolectric's resolver serves the PNG for the image's URI; the supplier makes a new
        // stream on every open.
        shadowOf(harness.app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
        idle(1);
        // The toast count before the scan, so a new toast can be told apart.
        int toasts = ShadowToast.shownToastCount();
        scanner.findViewById(R.id.tv_ablum).performClick();
        Intent request = started(MatisseActivity.class);
        MatisseActivity picker = open(MatisseActivity.class, request).get();
        // The picker's layout is reached by index: child 1 is the image grid, child 0 the apply
        // button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) layout.getChildAt(1)).performItemClick(null, 0, 0);
        layout.getChildAt(0).performClick(); // Apply
        // Robolectric does not deliver results itself; the picker's result goes to the scanner
        // here.
        shadowOf(scanner).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        if (text == null) {
            idle(30); // a picture without a code leaves no trace to wait for
        } else {
            // A code ends either in the scanner finishing or in a new toast.
            until(() -> scanner.isFinishing() || ShadowToast.shownToastCount() != toasts);
        }
    }

    /** Opens the web view the scanner started and gives the URL it loaded. */
    private String loadedUrl(ScanQRCodeActivity scanner) throws Exception {
        // The web view the scanner started, built so its loaded URL can be read.
        WebViewActivity web = open(WebViewActivity.class, started(WebViewActivity.class)).get();
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String decode(ImageView view) throws Exception {
        until(() -> view.getDrawable() != null);
        // getCurrent unwraps state or level drawables to the one drawn.
        Drawable shown = view.getDrawable().getCurrent();
        // Glide shows its own drawable type; anything else is read as a plain BitmapDrawable.
        Bitmap bitmap = shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : ((BitmapDrawable) shown).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The ARGB pixels are binarised and decoded; QRCodeReader throws when no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws Exception {
        // setup takes the activity through create, start and resume until visible, then five idle
        // rounds let it finish loading.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(5);
        return controller;
    }
}
