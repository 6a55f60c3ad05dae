/*
 * Shows one timetable entry passed from the list screen and lets the student verify attendance
 * through the camera screen. onCreate inflates the layout and calls loadView, which fills the
 * fields and wires the enroll button; onActivityResult then sets the status from the camera
 * screen's result.
 */
package com.melviria.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melviria.attendance.databinding.ActivityAttendanceDetailsBinding;
import com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes.GetStudentTimeTable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AttendanceDetailsActivity extends AppCompatActivity {
    private ActivityAttendanceDetailsBinding binding;

    private GetStudentTimeTable attendanceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAttendanceDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadView();
    }

    private void loadView() {
        // Without the attendance extra, the fields keep their layout text and the button has no
        // action.
        if (getIntent().hasExtra("attendance")) {
            attendanceDetail = (GetStudentTimeTable) getIntent().getSerializableExtra("attendance");
            // Shows the device's current date, not the entry's attendance date.
            binding.txtDate.setText(new SimpleDateFormat("dd MMM yyyy").format(new Date()));
            binding.txtClass.setText(attendanceDetail.getCourseName());

            binding.txtName.setText(attendanceDetail.getFacultyName());
            binding.txtSub.setText(attendanceDetail.getCourseCode());
            binding.btnEnroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 100 is the request code that onActivityResult checks for.
                    startActivityForResult(new Intent(AttendanceDetailsActivity.this, CamNewActivity.class), 100);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 100 counts as verified, and it disables the button so
        // the capture cannot run again. Any other code or result, including a cancelled capture,
        // shows the retry message.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            binding.btnEnroll.setEnabled(false);
            binding.txtStatus.setText("Verified");
        } else {
            binding.txtStatus.setText("Not Verified, try again");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
