/*
 * Shows three QR codes that point to the app's pages on three app stores. Each of three pipelines,
 * all started from onCreate, encodes one address with ZXing on the io scheduler and compresses the
 * bitmap to PNG bytes. It then sets the bytes on its image view on the main thread. checkNetwork,
 * showNoNetworkDialog and showItunesQrCode start the iTunes, Google Play and QQ pipelines
 * respectively. The pipelines run independently, so the images can appear in any order, and a null
 * or failed result from any one of them closes the screen via onBackPressed.
 */
package com.ixrelio.view.activity;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixrelio.R;
import com.ixrelio.databinding.DownloadBinding;
import com.ixrelio.util.DensityUtils;
import com.ixrelio.view.utils.ImageUtils;

import java.io.ByteArrayOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadActivity extends ConfigPersistentActivity {

    private DownloadBinding binding;
    /**
     * Store page addresses encoded into the three codes; each generate method reads one of them.
     */
    private static final String ITUNES_URL = "https://itunes.apple.com/cn/app/your-app/idYOUR_APP_STORE_ID?l=en&mt=8";
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";
    private static final String QQ_APP_URL = "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (DownloadBinding) DataBindingUtil.setContentView(this, R.layout.activity_download);
        ButterKnife.bind(this);

        // Three independent pipelines, each ending in its own image setter or error handler.
        checkNetwork();
        showNoNetworkDialog();

        showItunesQrCode();
    }

    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Runs generateItunesQrCode on an io thread and delivers the bytes to setItunesQrImage on the
     * main thread.
     */
    private void checkNetwork() {
        Observable.just(true)
                .flatMap(this::generateItunesQrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setItunesQrImage, this::onItunesQrError);
    }

    /**
     * Returns a one-item observable holding the PNG bytes, or null when encoding fails or yields
     * no bitmap, because the exception is printed and swallowed here. The bitmap is recycled after
     * compression since only the bytes are kept, and PNG is lossless, so the quality value of 100
     * is ignored.
     */
    private Observable<byte[]> generateItunesQrCode(Boolean val) {
        byte[] result = null;
        try {
            Bitmap bitmap = encodeQrCode(ITUNES_URL);
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                result = bos.toByteArray();
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Observable.just(result);
    }

    /**
     * Null bytes mean encoding failed, and the screen is then closed.
     */
    private void setItunesQrImage(byte[] bytes) {
        if (bytes != null)
            ImageUtils.setImageBytes(binding.itunesQrImage, bytes);
        else
            onBackPressed();
    }

    private void onItunesQrError(Throwable ex) {
        onBackPressed();
    }

    private void showNoNetworkDialog() {
        // Same io-to-main-thread pattern as checkNetwork, feeding setGooglePlayQrImage.
        Observable.just(true)
                .flatMap(this::generateGooglePlayQrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setGooglePlayQrImage, this::onGooglePlayQrError);
    }

    /**
     * Same steps as generateItunesQrCode, using the Google Play address.
     */
    private Observable<byte[]> generateGooglePlayQrCode(Boolean val) {
        byte[] result = null;
        try {
            Bitmap bitmap = encodeQrCode(GOOGLE_PLAY_URL);
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                result = bos.toByteArray();
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Observable.just(result);
    }

    private void setGooglePlayQrImage(byte[] bytes) {
        if (bytes != null)
            ImageUtils.setImageBytes(binding.googlePlayQrImage, bytes);
        else
            onBackPressed();
    }

    private void onGooglePlayQrError(Throwable error) {
        onBackPressed();
    }

    private void showItunesQrCode() {
        // Same io-to-main-thread pattern, feeding setQqQrImage.
        Observable.just(true)
                .flatMap(this::generateQqQrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setQqQrImage, this::onQqQrError);
    }

    /**
     * Same steps as generateItunesQrCode, using the QQ address.
     */
    private Observable<byte[]> generateQqQrCode(Boolean val) {
        byte[] result = null;
        try {
            Bitmap bitmap = encodeQrCode(QQ_APP_URL);
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                result = bos.toByteArray();
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Observable.just(result);
    }

    private void setQqQrImage(byte[] bytes) {
        if (bytes != null)
            ImageUtils.setImageBytes(binding.qqQrImage, bytes);
        else
            onBackPressed();
    }

    private void onQqQrError(Throwable ex) {
        onBackPressed();
    }

    // Renders the text as a black-on-white QR code bitmap
    private Bitmap encodeQrCode(String data) throws WriterException, IllegalArgumentException {
        // Side length in pixels for 400 dp, requested for both width and height; for example, at
        // density 2.0 this is 800 px.
        int size = DensityUtils.dpToPx(this, 400.0F);

        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(data,
                    BarcodeFormat.QR_CODE, size, size, null);
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        // The pixel buffer is sized from the matrix's own width and height rather than from the
        // requested size.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // Row-major fill: module (x, y) lands at index y * width + x, opaque black when set and
        // opaque white otherwise. Example: in an 800-wide matrix, (3, 2) goes to index 1603.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, width, height);
        return bitmap;
    }

}
