/*
 * Runs a camera QR scanner, plus a second path that decodes a QR code from a gallery image, and
 * sends both results into handleScanResult. The camera path starts in onCreate: a CaptureManager
 * drives the DecoratedBarcodeView, and a continuous callback passes each decoded text on. The
 * gallery path runs from the album click through the permission handling, the image picker,
 * onActivityResult and Glide bitmap loading to decodeQrFromBitmap. handleScanResult opens the web
 * view, returns the text to the caller or shows an error toast, and the finished flag lets only
 * the first accepted result take effect.
 */
package com.ixrelio.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Scanner screen. Accepted results either open the web view for tag links or return the text to
 * the caller under RESULT_TEXT_KEY and zxing's result key, which IntentIntegrator reads.
 */
public class ScanQRCodeActivity extends ConfigPersistentActivity implements DecoratedBarcodeView.TorchListener {
    public static final String RESULT_TEXT_KEY = "RESULT_TEXT";
    /**
     * Request code given to the image picker in openImagePicker and matched in onActivityResult to
     * recognise the returning selection.
     */
    private static final int REQUEST_CODE_ALBUM = 20001;
    private ImageView flashlightButton;
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    /**
     * Set once a result is accepted. Continuous decoding keeps delivering frames, so without this
     * flag one code could start several web views or call setResult and finish repeatedly before
     * the activity closes. A rejected result leaves it false, so scanning goes on.
     */
    private boolean finished = false;
    private AppPreferences dataStore;
    /**
     * Receives the bitmap Glide loads from the picked gallery image, decodes it and forwards only
     * a non-null text, so an image with no readable QR code produces no message.
     */
    private SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
        private void onDecoded(String result) {
            handleScanResult(result);
        }

        @Override
        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> animation) {
            String result = ScanQRCodeActivity.decodeQrFromBitmap(resource);
            if (result != null) {
                // The text is passed through runOnUiThread so that handleScanResult, which touches
                // the UI and starts activities, runs on the main thread.
                ScanQRCodeActivity.this.runOnUiThread(() -> onDecoded(result));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        ButterKnife.bind(this);
        // handleScanResult needs these preferences later to choose the regional host.
        dataStore = AntilossApplication.getInstance(this).getComponent().getAppPreferences();
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setTorchListener(this);
        flashlightButton = findViewById(R.id.switch_flashlight);
        // On devices without a camera flash the torch control is hidden.
        if (!hasFlashFeature()) {
            flashlightButton.setVisibility(View.GONE);
        }
        captureManager = new CaptureManager(this, barcodeView);
        // The CaptureManager reads its scan settings from the launching intent and any saved state
        // before decoding starts. The continuous callback registered next hands the text of every
        // decoded frame to handleScanResult.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                handleScanResult(result.getResult().getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the album picker is handled; a cancellation or any other
        // request code falls through after the super call.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALBUM) {
            if (data != null) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                Log.d("Matisse", "mSelected: " + mSelected);
                // The picker allows one selection, so only the first Uri is loaded; Glide decodes
                // it to a Bitmap and delivers it to bitmapTarget.
                Glide.with(this).load(mSelected.get(0)).asBitmap().into(bitmapTarget);
            }
        }
    }

    /**
     * Accepts three kinds of text. Tag, edit-tag and delete-tag links on either the main host or
     * the regional host open WebViewActivity, after the host prefix is rewritten to match
     * dataStore.isInChina(); for example, a scanned edit-tag link on the main host opens the same
     * path on the regional host when isInChina() is true. Any other https text containing the
     * service domain is returned to the caller, and everything else shows the qr_error toast.
     */
    private void handleScanResult(String result) {
        if (!finished) {
            if (result.startsWith("https://api.tagwatch.example/tag") ||
                    result.startsWith("https://api.tagwatch.example/edit-tag") ||
                    result.startsWith("https://api.tagwatch.example/delete-tag")) {
                // Set before the activity starts, so frames that arrive before finish() takes
                // effect are ignored.
                finished = true;
                startActivity(WebViewActivity.createIntent(ScanQRCodeActivity.this,
                        dataStore.isInChina() ? result.replace("https://api.tagwatch.example", "https://api-cn.tagwatch.example") : result.replace("https://api.tagwatch.example", "https://api.tagwatch.example")
                ));
                finish();
            }
            else if (result.startsWith("https://api-cn.tagwatch.example/tag") ||
                    result.startsWith("https://api-cn.tagwatch.example/edit-tag") ||
                    result.startsWith("https://api-cn.tagwatch.example/delete-tag")) {
                finished = true;
                startActivity(WebViewActivity.createIntent(ScanQRCodeActivity.this,
                        dataStore.isInChina() ? result.replace("https://api-cn.tagwatch.example","https://api-cn.tagwatch.example") : result.replace("https://api-cn.tagwatch.example", "https://api.tagwatch.example")
                ));
                finish();
            } else if (result.startsWith("https://") && result.contains("tagwatch.example")) {
                finished = true;
                setResult(RESULT_OK, new Intent().putExtra(RESULT_TEXT_KEY, result).putExtra(Intents.Scan.RESULT, result));
                finish();
            } else {
                ToastUtils.showMessage(ScanQRCodeActivity.this,
                        getResources().getString(R.string.qr_error));
            }
        }
    }

    /**
     * Decodes a QR code from a bitmap without the camera pipeline. The ARGB pixels are copied into
     * an int array, turned into luminance values, binarised with a whole-image histogram threshold
     * and handed to QRCodeReader. Returns the decoded text, or null when no code is found or its
     * checksum or format check fails; the exception is only printed. The method is static and uses
     * no activity state.
     */
    public static String decodeQrFromBitmap(Bitmap srcBitmap) {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        // 将解码格式记录下来
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        Result resultObj = null;
        // 获取bitmap的宽和高
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // 下面的这个像素数组就是解码使用的最底层原始数据
        int[] srcPixels = new int[width * height];

        // The stride equals the width, so rows are packed back to back: a 640x480 bitmap fills all
        // 307200 entries of the array.
        srcBitmap.getPixels(srcPixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, srcPixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // 解码的结果
            resultObj = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException
                | FormatException e) {
            e.printStackTrace();
        }

        if (resultObj != null) {
            return resultObj.getText();
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CaptureManager follows the activity lifecycle, and these forwarded calls start and stop
        // camera decoding together with the screen.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the CaptureManager save its state, which initializeFromIntent restores from
        // savedInstanceState in onCreate.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; the activity's default handling runs only if the
        // view declines the event.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private boolean hasFlashFeature() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Mirrors the real torch state and changes only in onTorchOn and onTorchOff, so
     * switchFlashlight toggles according to what the camera reported rather than counting button
     * taps.
     */
    private boolean torchOn = false;

    public void switchFlashlight(View view) {
        if (torchOn) {
            barcodeView.setTorchOff();
        } else {
            barcodeView.setTorchOn();
        }
    }

    @Override
    public void onTorchOn() {
        // The icon shows the action a tap will perform, so a lit torch shows the off icon.
        flashlightButton.setImageResource(R.drawable.ic_flashlight_off);
        torchOn = true;
    }

    @Override
    public void onTorchOff() {
        flashlightButton.setImageResource(R.drawable.ic_flashlight_on);
        torchOn = false;
    }

    public void onBackClick() {
        finish();
    }

    /**
     * Starts the permission flow; the grant result comes back through onRequestPermissionsResult,
     * which passes it on to PermissionHelper.
     */
    public void onAblumClick() {
        PermissionHelper.requestAlbum(this);
    }

    /**
     * Opens a single-image gallery picker with Glide thumbnails; the chosen image returns to
     * onActivityResult under REQUEST_CODE_ALBUM.
     */
    public void openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }

    void showPermissionDenied() {
        ToastUtils.showWarning(ScanQRCodeActivity.this, "No Permission!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results go to PermissionHelper together with this activity.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }
}
