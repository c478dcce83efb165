/*
 * Scanner activity that holds the camera only from onResume to onPause and gets the preview
 * surface through SurfaceHolder callbacks, attaching it whenever both exist. Each preview frame
 * goes to onPreviewFrame for a ZXing decode; the first success closes the camera and passes the
 * result to scanResult. Camera failures end in scanError, which closes the screen.
 */
package onecity.ocecar.com.onecity_ecar.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.OneCityCardBindSelect;
import onecity.ocecar.com.onecity_ecar.zxing.zxing.ScanListener;

/**
 * Camera scanner: decodes preview frames until a code is found. Here the code is a card's MAC,
 * saved as "onecitymac" before the bind-type choice opens; subclasses handle it otherwise.
 */
public class CommonScanActivity extends Activity implements ScanListener, Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder; // the preview surface, once it exists
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
        findViewById(R.id.scan_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure in this block, including a null camera reaching the next call, closes
            // what was opened and ends in scanError.
            camera = Camera.open(); // null when there is no back camera
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            // Display orientation rotates only what is shown; the bytes passed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            scanError(e);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released while the screen is away and opened anew by the next onResume.
        closeCamera();
        super.onPause();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a camera being released, and
            // camera is nulled so a second call does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // A preview started without a surface may be given one once.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                scanError(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, the next onResume starts without a surface until surfaceCreated
        // supplies one.
        this.holder = null;
    }

    /** Decodes one NV21 frame from its luminance plane; frames without a code are skipped. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole preview with no mirroring, so a code anywhere in the frame can be
        // found.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            // reset runs after every attempt, found or not, so no state from one frame carries
            // into the next.
            reader.reset();
        }
        // Closing the camera before handling the result stops further frames, so one scan yields
        // one result.
        closeCamera();
        scanResult(result, new Bundle());
    }

    @Override
    public void scanResult(Result result, Bundle bundle) {
        SaveUtil.getInstance(this).putString("onecitymac", result.getText());
        startActivity(new Intent(this, OneCityCardBindSelect.class));
        // Finishing after the start leaves the scanner out of the back stack behind the bind
        // screen.
        finish();
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        finish();
    }
}
