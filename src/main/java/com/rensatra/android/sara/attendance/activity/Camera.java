/*
 * Shows a live camera preview on a SurfaceView and takes one JPEG picture on demand. The camera is
 * opened in onResume and released in onPause, while the surface callbacks record the holder.
 * startPreview runs from whichever of onResume or surfaceCreated comes second, because it needs
 * both the open camera and the holder. A capture stores the picture as base64 in a static field of
 * AttendanceActivity, sets RESULT_OK and closes the screen, so the caller reads the image from
 * that field rather than from the result intent.
 */
package com.rensatra.android.sara.attendance.activity;

import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rensatra.android.sara.R;

import java.io.IOException;

/**
 * In-app capture screen of the attendance mark (API 23 and up): the front camera's preview and a
 * capture button. The picture's JPEG goes into AttendanceActivity.encodedImage as base64, and the
 * screen returns RESULT_OK to the caller's request.
 */
public class Camera extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Open only between onResume and onPause and null otherwise; capture, onPause and the surface
     * callbacks check for null before using it.
     */
    android.hardware.Camera camera;
    /**
     * Set only while the preview surface exists; onResume starts the preview only when this is
     * non-null.
     */
    SurfaceHolder holder;
    View captureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SurfaceView preview = findViewById(R.id.cameraPreview);
        preview.getHolder().addCallback(this);
        captureButton = findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The front camera when there is one, else the first.
        int cameraId = 0;
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                // The loop does not break, so with several front cameras the highest index is
                // used; with none, cameraId stays 0.
                cameraId = i;
            }
        }
        try {
            camera = android.hardware.Camera.open(cameraId);
        } catch (RuntimeException e) {
            // Opening fails when the camera is missing or in use; the screen then closes without
            // setting a result, so the caller gets RESULT_CANCELED.
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            // Released here so other apps can open the camera while this screen is hidden;
            // onResume opens it again.
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void capture() {
        if (camera == null) {
            return;
        }
        // Disabled so a second tap cannot call takePicture before the first picture arrives; the
        // screen finishes in the callback, so the button is never enabled again.
        captureButton.setEnabled(false);
        camera.takePicture(null, null, new android.hardware.Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, android.hardware.Camera taken) {
                AttendanceActivity.encodedImage = Base64.encodeToString(data, Base64.DEFAULT);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (camera != null) {
            // Stops drawing to a surface that no longer exists; the camera itself stays open until
            // onPause.
            camera.stopPreview();
        }
    }
}
