// Stand-in for the barcode scanner library's scanning screen (me.yourbay.barcoder.BarcodeActivity).
// The camera is a device: none is opened. A code to "scan" is handed in as the intent extra
// EXTRA_SCANNED_CODE; once the screen is resumed with the camera permission, that code is read as
// a QR code and given to onBarcodeScanned with a picture of it. Without the permission,
// onCameraPermissionDenied() is called instead.
package me.yourbay.barcoder;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.yourbay.barcoder.barcode.ViewfinderView;

public abstract class BarcodeActivity extends Activity {

    public static final String EXTRA_SCANNED_CODE = "me.yourbay.barcoder.SCANNED_CODE";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getViewfinderView();
        getPreviewView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionDenied();
            return;
        }
        final String code = getIntent().getStringExtra(EXTRA_SCANNED_CODE);
        if (code != null) {
            getIntent().removeExtra(EXTRA_SCANNED_CODE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBarcodeScanned(new Result(code, null, null, BarcodeFormat.QR_CODE), picture(code));
                }
            });
        }
    }

    /** The QR code of the text, black on white. */
    private static Bitmap picture(String code) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    public abstract void initView();

    public abstract ViewfinderView getViewfinderView();

    public abstract SurfaceView getPreviewView();

    public abstract void onBarcodeScanned(Result result, Bitmap barcode);

    protected abstract void onCameraPermissionDenied();
}
