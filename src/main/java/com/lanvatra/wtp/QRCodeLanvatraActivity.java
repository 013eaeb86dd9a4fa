package com.lanvatra.wtp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.PermissionHelper;

import de.greenrobot.event.EventBus;

/**
 * Scans one code with the camera and posts it as the label of a Span, then closes. The extra
 * "action_type" says what the code is for: 0 a customer's pay code (1001, Receipt), 1 a sign-in
 * code (1002, Home), 2 a coupon (1012, Coupon). Back closes without posting.
 */
public class QRCodeLanvatraActivity extends BaseLanvatraActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Indexed by action_type, which must be 0, 1 or 2: 0 gives 1001, 1 gives 1002, 2 gives 1012.
     */
    private static final int[] SPAN_CODES = {1001, 1002, 1012};

    /**
     * One reader serves every frame. It is reset after each decode so that nothing from one frame
     * carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private int actionType;
    // Set while the preview surface exists; the camera can only show its preview on it then.
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        actionType = getIntent().getIntExtra("action_type", 0);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
        // Receipt and Coupon open this screen without asking for the camera first.
        PermissionHelper.checkAndRequestPermissions(this, PermissionHelper.PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, onResume (which follows the permission dialog) starts the camera.
        if (!hasCameraPermission()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        stopCamera();
    }

    /**
     * Called from both onResume and surfaceCreated, so whichever comes last opens the camera. The
     * guard makes any second call do nothing and opens nothing without a surface and the
     * permission.
     */
    private void startCamera() {
        if (camera != null || holder == null || !hasCameraPermission()) {
            return;
        }
        try {
            camera = Camera.open();
            // This turns only the on-screen preview. The frames given to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // One-shot callback, so each frame must ask for the next one and at most one frame is
            // decoded at a time.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // No back camera (open gives null) or the camera is busy.
            e.printStackTrace();
            // Releases a camera that opened but failed later, so the next resume can open it
            // again.
            stopCamera();
        }
    }

    private boolean hasCameraPermission() {
        return checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before release so no further frame reaches this activity.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes the luminance plane of one preview frame (NV21, the preview default). A frame
     * without a readable code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The whole frame is scanned at its delivered size, with no crop.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Nothing readable in this frame.
        } finally {
            reader.reset();
        }
        if (result == null) {
            cam.setOneShotPreviewCallback(this);
            return;
        }
        Span span = new Span(SPAN_CODES[actionType]);
        span.label = result.getText();
        // Stopped before posting and finishing so no further frame is decoded once a code is
        // taken.
        stopCamera();
        EventBus.getDefault().post(span);
        finish();
    }
}
