/*
 * Shows the rear camera preview on a SurfaceView and tries to decode a QR code from each preview
 * frame. On the first success it returns the text under "result" with RESULT_OK and finishes. The
 * camera is opened in onResume and released in onPause, while the surface arrives separately
 * through the holder callbacks, so the preview starts only once both exist, whichever comes last.
 */
package com.ralvitia.product.rosus.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvitia.common.persenter.BaseSLPresent;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.view.activity.BaseSLActivity;

import java.io.IOException;

/**
 * 扫码页面：后置摄像头预览，逐帧识别二维码，识别到的文字以 "result" 返回给打开它的网页页面（requestCode 200）
 */
public class ScanCodeActivity extends BaseSLActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader serves every frame; the reset after each attempt clears its per-decode state.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    public BaseSLPresent bindPresent() {
        return null;
    }

    @Override
    public void onRequestStart(String flag) {

    }

    @Override
    public void onRequestSuccess(String flag, Object result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() returns the first back-facing camera, or null on a device without one; in
        // that case the page closes with no result.
        camera = Camera.open();
        if (camera == null) {
            finish();
            return;
        }
        // Rotates only the on-screen preview by 90 degrees for portrait; the byte frames passed to
        // onPreviewFrame keep the sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before the camera stops, so no frame reaches onPreviewFrame
            // after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; the first caller returns here and the
        // second starts the preview.
        if (camera == null || holder == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.e("扫码----预览失败 " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the reference is dropped; the camera itself is released in onPause.
        this.holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance source covers the whole frame, from offset 0,0 at the full preview width
        // and height, and the false argument means no horizontal mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Stops further frames so the result is set and finish is called only once.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        } finally {
            reader.reset();
        }
    }
}
