/*
 * Shows a QR code for the logged-in user, and lets the user scan another code to add a device. On
 * create, checkNetwork closes the screen when no user is logged in. Otherwise it shows a loading
 * dialog and builds the code on an io thread: a JSON object with type 0 and the user id is encoded
 * to a bitmap, compressed to PNG bytes, and shown in the image view on the main thread. A scan
 * started by onScanQrcode returns to onActivityResult. There, JSON with type 1 and an imsi looks
 * the device up and opens the device list, while a type 1 code without an imsi opens manual IMSI
 * entry.
 */
package com.ixrelio.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.core.manager.UserManager;
import com.ixrelio.data.DataManager;
import com.ixrelio.databinding.ActivityMyQrcodeBinding;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.DensityUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.view.utils.ImageUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class MyQRCodeActivity extends ConfigPersistentActivity {

    private ActivityMyQrcodeBinding binding;
    private UserManager userManager;
    private DataManager deviceRepository;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_qrcode);
        ButterKnife.bind(this);
        userManager = AntilossApplication.getInstance(this).getComponent().userManager();
        deviceRepository = AntilossApplication.getInstance(this).getComponent().dataManager();
        checkNetwork();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only completed scans from the IntentIntegrator request are handled; any other result
        // goes only to super.
        if (resultCode == RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String content = result.getContents();
            try {
                JSONObject resultObj = new JSONObject(content);
                // Codes with no "type" key, or with a type other than 1, are ignored. A type that
                // is not an integer throws JSONException, which is caught below.
                boolean isAddDevice = resultObj.has("type") && resultObj.getInt("type") == 1;
                if (isAddDevice) {
                    String imsi  = "";
                    if (resultObj.has("imsi")) {
                        imsi = resultObj.getString("imsi");
                    }

                    if (TextUtils.isEmpty(imsi)) {
                        startActivity(new Intent(this, InputIMSIActivity.class));
                    } else {
                        // No schedulers are set here, so the lookup runs on whatever thread the
                        // returned Observable uses, and a failure is only logged.
                        deviceRepository.getDeviceByImsi(imsi)
                                .subscribe(this::openDeviceList, Timber::e);
                    }
                }
            } catch (JSONException e) {
                // A scan that is not valid JSON is only logged, and the screen stays as it is.
                Timber.d("Failed to analysis qrcode result！");
                e.printStackTrace();
            }
        }
    }

    private void openDeviceList(DeviceEntity deviceEntity) {
        startActivity(DeviceListActivity.createAddDeviceIntent(this, deviceEntity));
    }

    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Starts the scan with ScanQRCodeActivity as the capture screen and the orientation locked.
     * The result returns with IntentIntegrator.REQUEST_CODE, which onActivityResult checks.
     */
    public void onScanQrcode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(false);
        integrator.setCaptureActivity(ScanQRCodeActivity.class);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    private void checkNetwork() {
        // The login check comes before the dialog and the encoding, so a logged-out user never
        // gets a code; the return also leaves loadingDialog unset.
        if (!userManager.isLoggedIn()) {
            finish();
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getResources().getString(R.string.generating_qrcode));
        // just(true) only triggers the work, and subscribeOn moves generateQrCode onto the io
        // scheduler. Completion dismisses the loading dialog, while an error goes to handleError,
        // which leaves the screen.
        Observable.just(true)
                .flatMap(this::generateQrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQrCode, this::handleError, this::showNoNetworkDialog);
    }

    /**
     * Any encoding exception is caught and printed, which leaves the bytes null; showQrCode then
     * treats null as failure and leaves the screen.
     */
    private Observable<byte[]> generateQrCode(Boolean aBoolean) {
        byte[] pngBytes = null;
        try {
            JSONObject jsonObject =  new JSONObject();
            jsonObject.put("type", 0);
            jsonObject.put("id", userManager.getUserId());
            Bitmap bitmap = createQrBitmap(jsonObject.toString());
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Only the PNG bytes are kept, so the bitmap is recycled right after compressing
                // to free its pixel memory.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                pngBytes = stream.toByteArray();
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just(pngBytes);
    }

    /**
     * Receives the PNG bytes from generateQrCode; null means encoding failed.
     */
    private void showQrCode(byte[] svg) {
        if (svg != null) {
            ImageUtils.loadImage(binding.ivQrcode, svg);
        } else {
            onBackPressed();
        }
    }

    private void handleError(Throwable throwable) {
        onBackPressed();
    }

    private void showNoNetworkDialog() {
        loadingDialog.dismiss();
    }

    private Bitmap createQrBitmap(String str) throws WriterException, IllegalArgumentException {
        // The code is a square 400 dp wide, converted to pixels. For example, if dp2px returns
        // 800, the encoder is asked for an 800 by 800 matrix.
        int screenWidth = DensityUtils.dp2px(this, 400.0f);
        BitMatrix byteMatrix = null;
        try {
            byteMatrix = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, screenWidth, screenWidth, null);
        } catch (IllegalArgumentException Illegalargumentexception) {
            throw Illegalargumentexception;
        }
        int matrixWidth = byteMatrix.getWidth();
        int matrixHeight = byteMatrix.getHeight();
        // One ARGB int per matrix cell, stored row by row, so cell (x, y) sits at y * width + x.
        // With width 800, cell (3, 2) is at index 1603.
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = byteMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, screenWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
