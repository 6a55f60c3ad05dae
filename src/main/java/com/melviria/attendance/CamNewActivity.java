package com.melviria.attendance;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.services.rekognition.model.Image;
import com.google.common.util.concurrent.ListenableFuture;
import com.melviria.attendance.databinding.ActivityCamNewBinding;
import com.melviria.attendance.helperClass.SharedHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Verifies the student's face: shows the front camera, counts down, then compares the preview's
 * current frame with the reference photo taken in InfoActivity. Only a match returns RESULT_OK.
 */
public class CamNewActivity extends AppCompatActivity {

    ActivityCamNewBinding binding;
    private static final int CAMERA_REQUEST = 1;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCamNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    /**
     * Binds the front camera's preview to the PreviewView and starts the countdown. A camera that
     * cannot be bound gives no frame, so the check ends as not verified.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        providerFuture.addListener(() -> {
            try {
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(binding.camera.getSurfaceProvider());
                providerFuture.get().bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));

        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.txtTimer.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                binding.txtTimer.setText("0");
                verifyFace();
            }
        }.start();
    }

    /**
     * Sends the reference photo and the preview's current frame to Rekognition on a worker thread,
     * since the call blocks on the network.
     */
    private void verifyFace() {
        Bitmap frame = binding.camera.getBitmap();
        if (frame == null) {
            showResult(false);
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // InfoActivity stored the photo with Base64.DEFAULT, so it is decoded with the same flags.
        Image reference = new Image().withBytes(ByteBuffer.wrap(Base64.decode(SharedHelper.getkey(this, "username"), Base64.DEFAULT)));
        Image face = new Image().withBytes(ByteBuffer.wrap(stream.toByteArray()));
        binding.txtStatus.setText("Verifying...");
        new Thread(() -> {
            boolean matched = false;
            try {
                matched = new RekognitionVideoProcessor(getApplicationContext()).compareFace(reference, face);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean verified = matched;
            runOnUiThread(() -> showResult(verified));
        }).start();
    }

    /** Shows the outcome for a moment, then closes; only a match sets RESULT_OK. */
    private void showResult(boolean matched) {
        binding.imgStatus.setImageResource(matched ? R.drawable.check_circle : R.drawable.close);
        binding.txtStatus.setText(matched ? "Verified" : "Not Verified");
        if (matched) {
            setResult(RESULT_OK);
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 1500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
