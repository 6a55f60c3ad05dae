/*
 * Shows a student's timetable entries in three groups, Ongoing, Upcoming and Completed, and first
 * checks the installed version against a fixed minimum. onCreate checks the version, reads the
 * stored user id and fetches the timetable, and onResume repeats the version check. The fetched
 * rows are kept in attendanceDetailList. loadData filters them by class group into
 * attendanceDetailListCpy, and loadView binds that filtered list to the list view, so the filtered
 * list must be filled before loadView runs. A row's View button opens the details screen for that
 * entry, and a second table from the same response is copied into the shared
 * CommonHelper.time1ArrayList.
 */
package com.melviria.attendance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.melviria.attendance.data.AttendanceDetail;
import com.melviria.attendance.databinding.ActivityAttendanceBinding;
import com.melviria.attendance.helperClass.CommonHelper;
import com.melviria.attendance.helperClass.CustomDialog;
import com.melviria.attendance.helperClass.InternetHelper;
import com.melviria.attendance.retrofit.APIClient;
import com.melviria.attendance.retrofit.ApiInterface;
import com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes.GetStudentTimeAttendance;
import com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes.GetStudentTimeTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceActivity extends AppCompatActivity {
    private ActivityAttendanceBinding binding;
    /**
     * Every row returned by the server; loadData reads this list but never changes it.
     */
    private List<GetStudentTimeTable> attendanceDetailList = new ArrayList<>();
    /**
     * Holds only the rows of the selected group; the adapter's getCount and getView read it, so
     * loadData rebuilds it before each new adapter is set.
     */
    private List<GetStudentTimeTable> attendanceDetailListCpy = new ArrayList<>();
    ApiInterface apiInterface;
    /**
     * Filled from the stored user details in onCreate and sent as WebIdentifier in the timetable
     * request.
     */
    private String userId = "";
    Activity activity;
    InternetHelper internetHelper;
    Boolean isInternetPresent;
    CommonHelper commonHelper;
    // Installed builds with a lower version code are asked to update
    private static final int LATEST_VERSION_CODE = 9;
    // One dialog for both checks, so onCreate and onResume never stack two
    private AlertDialog updateDialog;

    /**
     * Builds a dialog whose only button opens this app's store listing. The dialog object is
     * created on the first call and reused after that, so later calls just show the same dialog
     * again.
     */
    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Required");
        builder.setMessage("A new version of the app is available. Please update to continue.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Tries the store app first through the market: scheme for this package name;
                    // startActivity throws ActivityNotFoundException when no app can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    // No store app: the store's web page
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        // With cancel turned off, neither back nor a tap outside closes the dialog, so the Update
        // button is the only way past it.
        builder.setCancelable(false);
        if (updateDialog == null) {
            updateDialog = builder.create();
        }
        updateDialog.show();
    }

    /**
     * Reads the installed version code of this package and shows the update dialog when it is
     * below LATEST_VERSION_CODE: version 8 shows the dialog, while 9 or higher shows nothing. If
     * the package lookup fails, the stack trace is printed and no dialog appears.
     */
    private void checkForAppUpdate() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int currentVersion = packageInfo.versionCode;

            if (currentVersion < LATEST_VERSION_CODE) {
                Log.d("leo update", "show update dialog");
                showUpdateDialog();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking again on resume makes the dialog reappear when the user comes back from the
        // store without updating; showing it again while it is up changes nothing.
        checkForAppUpdate();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version check does not stop the rest of onCreate, so the layout is set and the fetch
        // below still starts behind the dialog.
        checkForAppUpdate();
        binding = ActivityAttendanceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = AttendanceActivity.this;
        internetHelper = new InternetHelper(activity);
        // getTimeTableAPI checks the connection again itself right before it sends the request.
        isInternetPresent = internetHelper.isConnectingToInternet();
        commonHelper = new CommonHelper(activity);

        // The id comes from user details kept by CommonHelper.
        userId = CommonHelper.getUserDetails().get("userid");

        binding.txtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.logoutUser(activity);
            }
        });
        // The fetch starts only here, so the list is loaded once each time this screen is created.
        getTimeTableAPI();

    }

    /**
     * Sets a new adapter on every call, so switching groups rebuilds the whole list from
     * attendanceDetailListCpy instead of updating an existing adapter.
     */
    private void loadView() {
        Log.d("vctc AttendanceActivity", "loadView: Loading view with " + attendanceDetailListCpy.size() + " items");

        // The adapter is built without a data list, so its own count would be zero; the getCount
        // override below makes it report the filtered list instead.
        binding.lstView.setAdapter(new ArrayAdapter<AttendanceDetail>(this, R.layout.attendance_item, R.id.txt_date) {
            @SuppressLint("SetTextI18n")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row view is inflated only when the list has none to recycle; a recycled view
                // keeps its old children, and every field is set again below.
                if (convertView == null) {
                    convertView = View.inflate(AttendanceActivity.this, R.layout.attendance_item, null);
                }
                AppCompatTextView txtDate = convertView.findViewById(R.id.txt_date);
                AppCompatTextView txtMonth = convertView.findViewById(R.id.txt_month);
                AppCompatTextView txtTitle = convertView.findViewById(R.id.txt_title);
                AppCompatTextView txtDesc = convertView.findViewById(R.id.txt_desc);
                AppCompatTextView txtStatus = convertView.findViewById(R.id.txt_status);
                AppCompatTextView txttime = convertView.findViewById(R.id.txt_time);
                AppCompatButton btnView = convertView.findViewById(R.id.btn_view);

                GetStudentTimeTable attendanceDetail = attendanceDetailListCpy.get(position);
                // Marked entries get a green Verified label and all others a yellow Pending label.
                if (attendanceDetail.getAttendanceMarked()) {
                    txtStatus.setBackgroundResource(R.drawable.background_green);
                    txtStatus.setText("Verified");
                } else {
                    txtStatus.setBackgroundResource(R.drawable.background_yellow);
                    txtStatus.setText("Pending");
                }
                txttime.setText(attendanceDetail.getFromTime());
                txtDesc.setText(attendanceDetail.getFacultyName());
                // Month and day both come from the same attendance date, through the CommonHelper
                // parsers.
                txtMonth.setText(CommonHelper.parseDateToMM(attendanceDetail.getAttendanceDate()));
                txtTitle.setText(attendanceDetail.getCourseName());
                txtDate.setText(CommonHelper.parseDateToDD(attendanceDetail.getAttendanceDate()));

                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen entry goes along as the attendance extra, which the details
                        // screen reads back with getSerializableExtra; finishing here takes this
                        // list off the back stack.
                        startActivity(new Intent(AttendanceActivity.this, AttendanceDetailsActivity.class).putExtra("attendance", attendanceDetail));
                        finish();
                    }
                });

                return convertView;
            }

            // The list asks for as many rows as this returns, so the positions passed to getView
            // index attendanceDetailListCpy.
            public int getCount() {
                return attendanceDetailListCpy.size();
            }

        });
    }

    /**
     * With no connection, a toast is shown and nothing is sent. Otherwise a progress dialog
     * appears, the user id is posted as WebIdentifier, and the asynchronous callback hides the
     * dialog on both success and failure before it acts on the result.
     */
    private void getTimeTableAPI() {

        this.isInternetPresent = internetHelper.isConnectingToInternet();
        if (isInternetPresent) {

            CustomDialog.customDialog(activity);
            Map<String, String> body = new ArrayMap<>();
            body.put("WebIdentifier", userId);
            Log.e("response=>>", "Attednace=>>" + body.toString());

            apiInterface = APIClient.getClient().create(ApiInterface.class);
            Call<GetStudentTimeAttendance> call;
            call = apiInterface.getStudentTimeAttendanceAPI(body);
            call.enqueue(new Callback<GetStudentTimeAttendance>() {
                @Override
                public void onResponse(Call<GetStudentTimeAttendance> call, Response<GetStudentTimeAttendance> response) {
                    CustomDialog.CustomDialogHide();
                    // A successful response with a null body ends here after the dialog is hidden;
                    // only unsuccessful codes get the server error toast.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // The shared second table is emptied first, so it holds only rows from
                            // this response, even when this response has none.
                            CommonHelper.time1ArrayList.clear();

                            GetStudentTimeAttendance obj = response.body();
                            Log.d("vctc AttendanceActivity", "API Response: " + response.body().toString());

                            // If Table is absent or empty, the list is never loaded and the group
                            // buttons get no listener.
                            if (obj != null && (obj.getTable( ) != null   &&  obj.getTable ().size( ) != 0)) {

                                List<GetStudentTimeTable> table = obj.getTable ();

                                // Rows are appended to the list; because this request is made only
                                // from onCreate, the list is still empty at this point.
                                attendanceDetailList.addAll(table);

                                // Ongoing is shown first, the same group that position 0 selects.
                                // The listener maps positions 0, 1 and 2 to Ongoing, Upcoming and
                                // Completed, and any other position changes nothing.
                                loadData("Ongoing");
                                binding.buttonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
                                    @Override
                                    public void onPositionChanged(int position) {
                                        Log.e("response=>>", "position=>>>"+position);
                                        if (position==0) {
                                            loadData("Ongoing");
                                        }
                                        else if (position==1) {
                                            loadData("Upcoming");
                                        }

                                        else if (position==2) {
                                            loadData("Completed");
                                        }


                                    }
                                });

                                // Table1 is copied only when Table is non-empty, because this
                                // check sits inside that branch.
                                if (obj.getTable1( ) != null  && obj.getTable1 ( ).size () !=0){
                                    Log.d("vctc array", "API Response: " + obj.getTable1().toString());
                                    CommonHelper.time1ArrayList.addAll(obj.getTable1());

                                }

                            }

                        }
                    } else {
                        CommonHelper.makeToast(activity, "Server error, please try again");
                    }
                }

                @Override
                public void onFailure(Call<GetStudentTimeAttendance> call, Throwable t) {
                    CustomDialog.CustomDialogHide();
                    // Reached when the request could not complete or its response could not be
                    // read.
                    CommonHelper.makeToast(activity, "Unable to reach server, please try again");
                }
            });

        } else {
            CommonHelper.makeToast(activity, CommonHelper.getString(activity, R.string.noInternet));
        }


    }

    /**
     * Rebuilds attendanceDetailListCpy from the rows whose class group equals the given name, then
     * sets the heading and a new adapter. When no rows were fetched at all, the filtered list is
     * only cleared and the screen stays as it was.
     */
    private void loadData(String classGroup) {
        attendanceDetailListCpy.clear();
        if (attendanceDetailList.size() != 0) {
            for (int i = 0; i < attendanceDetailList.size(); i++) {
                GetStudentTimeTable attendanceDetail = attendanceDetailList.get(i);
                // The match uses case-sensitive equals, so a row appears only if the server's
                // group name is spelled exactly like Ongoing, Upcoming or Completed.
                if (attendanceDetail.getClassGroup().equals(classGroup))
                    attendanceDetailListCpy.add(attendanceDetail);
            }

            // When nothing matches, the heading says so and the list is given an empty adapter.
            if (attendanceDetailListCpy.size() == 0) {
                Log.d("vctc AttendanceActivity", "loadData: No records found");
                binding.txtDay.setText("Today\n\n No Records Found");
                loadView();
            } else {
                Log.d("vctc AttendanceActivity", "loadData: Records found, loading view");
                binding.txtDay.setText("Today");
                loadView();
            }
        }


    }

}
