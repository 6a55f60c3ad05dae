/*
 * Shows today's date and the student name from the launching intent, then uses the camera to take
 * a photo that completes a login. The intent extras fill the fields; without a "username" extra
 * the user is sent to LoginActivity instead. Tapping the camera image checks the camera permission
 * first and, if it is granted, starts an image capture with request code PIC_ID; otherwise
 * permissions are requested and the user must tap again. onActivityResult stores the photo as
 * Base64 text, creates the session from the saved extras and moves on to AttendanceActivity.
 */
package com.melviria.attendance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melviria.attendance.databinding.ActivityInfoBinding;
import com.melviria.attendance.helperClass.CommonHelper;
import com.melviria.attendance.helperClass.SharedHelper;
import com.melviria.attendance.ui.login.LoginActivity;
import com.permissionx.guolindev.PermissionX;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoActivity extends AppCompatActivity {

    ActivityInfoBinding infoBinding;
    private SharedPreferences sharedPreferences;
    /**
     * Each field starts as an empty string but is overwritten from the intent; getStringExtra
     * returns null for any extra the intent lacks, so these can hold null.
     */
    String username = "", userID = "", userType = "", NameUser = "", rollNo = "", degreeName = "", departmentName = "", programName = "", studentName = "";
    /**
     * Request code that ties the capture started from the camera tap to the check in
     * onActivityResult; a result with any other code is ignored there.
     */
    private static final int PIC_ID = 1001;
    CommonHelper commonHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoBinding = ActivityInfoBinding.inflate(getLayoutInflater());
        setContentView(infoBinding.getRoot());
        commonHelper = new CommonHelper(this);

        // Opened with the same file name that MapLocationActivity uses for its coordinates and
        // radius.
        sharedPreferences = getApplicationContext().getSharedPreferences("IITHAttendance", MODE_PRIVATE);

        // The pattern gives a two-digit day, the month's short name in the default locale and a
        // four-digit year.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        @SuppressLint({"NewApi", "LocalSuppress", "SimpleDateFormat"}) String strDate = formatter.format(new Date());
        infoBinding.txtDate.setText(strDate);

        // Only "username" is checked. The other extras are read without checks. When it is absent
        // the login screen is started and this activity is finished.
        if (getIntent().hasExtra("username")) {
            username = getIntent().getStringExtra("username");
            userID = getIntent().getStringExtra("userID");
            userType = getIntent().getStringExtra("userType");
            NameUser = getIntent().getStringExtra("NameUser");
            rollNo = getIntent().getStringExtra("rollNo");
            degreeName = getIntent().getStringExtra("degreeName");
            departmentName = getIntent().getStringExtra("departmentName");
            programName = getIntent().getStringExtra("programName");
            studentName = getIntent().getStringExtra("studentName");
            infoBinding.txtName.setText(studentName);
        } else {
            // CLEAR_TOP removes any activities above an existing LoginActivity in the task, and
            // finish keeps Back from returning to this screen with empty fields.
            startActivity(new Intent(InfoActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }

        infoBinding.imgCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true only when CAMERA is already granted; when it returns false it has
                // already sent its own CAMERA request, and the PermissionX request below follows
                // it.
                if (checkForPermission()) {
                    // Create an intent for the camera
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Start the activity with camera_intent,
                    startActivityForResult(camera_intent, PIC_ID);
                } else {
                    // From Android 12 on, the Bluetooth connect and scan permissions are asked for
                    // along with location and camera. The request callback is empty, so a grant
                    // does not open the camera; the user has to tap again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PermissionX.init(InfoActivity.this)
                                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                                .explainReasonBeforeRequest()
                                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                                        scope.showRequestReasonDialog(deniedList, "PermissionX needs following permissions to continue", "Allow"))
                                .onForwardToSettings((scope, deniedList) ->
                                        scope.showForwardToSettingsDialog(deniedList, "Please allow following permissions in settings", "Allow"))
                                .request((allGranted, grantedList, deniedList) -> {
                                });
                    } else {
                        // Before Android 12 only fine location and camera are requested.
                        PermissionX.init(InfoActivity.this)
                                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                                .explainReasonBeforeRequest()
                                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                                        scope.showRequestReasonDialog(deniedList, "PermissionX needs following permissions to continue", "Allow"))
                                .onForwardToSettings((scope, deniedList) ->
                                        scope.showForwardToSettingsDialog(deniedList, "Please allow following permissions in settings", "Allow"))
                                .request((allGranted, grantedList, deniedList) -> {
                                });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Match the request 'pic id with requestCode
        if (requestCode == PIC_ID && resultCode == RESULT_OK && data != null) {

            // BitMap is data structure of image file which store the image in memory
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            // Compress the image to PNG bytes for storage
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Since the capture intent sets no EXTRA_OUTPUT, the camera returns only a small
            // thumbnail bitmap in the "data" extra. PNG is lossless, so the quality value 100 is
            // ignored.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // The Base64 text of the photo is saved under the key "username"; Base64.DEFAULT
            // breaks the output into lines of 76 characters.
            SharedHelper.putkey(getApplicationContext(), "username", Base64.encodeToString(byteArray, Base64.DEFAULT));
            // The session gets the ID, type, roll number, degree, department, program and student
            // name; username and NameUser are not passed.
            commonHelper.createLoginSession(userID, userType, rollNo, degreeName, departmentName, programName, studentName);

            // Finishing here means Back from AttendanceActivity does not reopen the camera screen.
            startActivity(new Intent(InfoActivity.this, AttendanceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Both branches send the same CAMERA request with code 1, so the rationale check changes
     * nothing; the answer arrives in onRequestPermissionsResult.
     */
    boolean checkForPermission() {
        if (ContextCompat.checkSelfPermission(InfoActivity.this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(InfoActivity.this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(InfoActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                ActivityCompat.requestPermissions(InfoActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
            return false;
        } else

            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // A grant does nothing further here; the camera opens only on the next tap. An
                // empty result array, which happens when the request is interrupted, is treated as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(InfoActivity.this, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {
                    }
                } else {
                    Toast.makeText(InfoActivity.this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
