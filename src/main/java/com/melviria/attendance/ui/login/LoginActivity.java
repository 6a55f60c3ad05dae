/*
 * Signs a user in and routes them onward. On create it checks the installed version against a
 * fixed minimum, opens encrypted preferences, starts the in-app update flow and sends an already
 * logged-in user to the screen for their stored type. Otherwise the login button posts the typed
 * ID and password, with the FCM token fetched in the background, to the validate endpoint. A type
 * "A" reply starts a session and opens the attendance list; a type "S" reply triggers a key lookup
 * whose results are saved before InfoActivity opens.
 */
package com.melviria.attendance.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melviria.attendance.AttendanceActivity;
import com.melviria.attendance.InfoActivity;
import com.melviria.attendance.R;
import com.melviria.attendance.activity.StudentAttendanceListActivity;
import com.melviria.attendance.databinding.ActivityLoginBinding;
import com.melviria.attendance.helperClass.CommonHelper;
import com.melviria.attendance.helperClass.CustomDialog;
import com.melviria.attendance.helperClass.InternetHelper;
import com.melviria.attendance.helperClass.SharedHelper;
import com.melviria.attendance.retrofit.APIClient;
import com.melviria.attendance.retrofit.ApiInterface;
import com.melviria.attendance.retrofit.Response.GetApplicationKeyForMobileAppResponse;
import com.melviria.attendance.retrofit.Response.UserValidateResponse;
import com.melviria.attendance.utils.inappupdate.InAppUpdateManager;
import com.melviria.attendance.utils.inappupdate.InAppUpdateStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements InAppUpdateHandler so that InAppUpdateManager can report errors and download status
 * back through onInAppUpdateError and onInAppUpdateStatus.
 */
public class LoginActivity extends AppCompatActivity implements InAppUpdateManager.InAppUpdateHandler {
    Activity activity;
    private static final String TAG = "LoginActivity=>";
    InternetHelper internetHelper;
    CommonHelper commonHelper;
    /**
     * Refreshed on each login press, so the value read at create time only reflects connectivity
     * at that moment.
     */
    Boolean isInternetPresent;
    EditText usernameEditText;
    ApiInterface apiInterface;
    /**
     * Empty until the FCM token task completes; a login sent before then carries an FCMID that
     * starts with a bare comma.
     */
    String fcmToken = "";
    /**
     * userId and userType are filled from the stored session in onCreate; userType decides which
     * screen an already logged-in user lands on.
     */
    String userId = "";
    String userType = "";

    /**
     * The installed versionCode must be at least this value; a build at 8 gets the blocking
     * dialog, while a build at 9 or above does not.
     */
    private static final int LATEST_VERSION_CODE = 9;
    // One dialog for both checks, so onCreate and onResume never stack two
    private AlertDialog updateDialog;

    /* In app updates start */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Built in initInappUpdate; onActivityResult and onInAppUpdateStatus both use it, so they rely
     * on onCreate having run that method.
     */
    private InAppUpdateManager inAppUpdateManager;
    /* In app updates end */
    private SharedPreferences encryptedSharedPreferences;
    private ActivityLoginBinding binding;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started; registering later, for example in a click handler, throws.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The result is not used.
            });
    /**
     * Configures the manager with this activity as its handler and with the request code that
     * onActivityResult checks, then starts a check.
     */
    private void initInappUpdate() {
        inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
                .resumeUpdates(true)
                .handler(this);
        inAppUpdateManager.checkForAppUpdate();
    }


    /**
     * The "IITHAttendance" file holds the keys written after a type "S" login. If key creation or
     * file opening throws, the field stays null and a type "S" login ends in a configuration error.
     */
    private void initEncryptedSharedPreferences() {
        try {
            MasterKey masterKey = new MasterKey.Builder(getApplicationContext())
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            encryptedSharedPreferences = EncryptedSharedPreferences.create(
                    getApplicationContext(),
                    "IITHAttendance",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses and outside taps cannot close the dialog; pressing Update closes it and opens
     * the store, and the check in onResume shows it again if the version is still too low.
     */
    private void showUpdateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Required");
        builder.setMessage("A new version of the app is available. Please update to continue.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // The market: scheme needs a store app; without one, startActivity throws
                    // ActivityNotFoundException, which is caught below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // No store app: the store's web page
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        builder.setCancelable(false);
        // Created once and then reused, so repeated checks show the same dialog rather than a new
        // one each time; the settings from the first build are the ones kept.
        if (updateDialog == null) {
            updateDialog = builder.create();
        }
        updateDialog.show();

    }

    /**
     * Runs from both onCreate and onResume, so the version is checked again after the user returns
     * from the store; showing the dialog again while it is up changes nothing.
     */
    private void checkForAppUpdate() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo.versionCode < LATEST_VERSION_CODE) {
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
        checkForAppUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; the dialog has its own window, so it can show before the
        // layout is set.
        checkForAppUpdate();
        activity = this;
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // Opened before the login button is wired, so the type "S" key write later finds the field
        // set, or null if opening failed.
        initEncryptedSharedPreferences();
        initInappUpdate();
        internetHelper = new InternetHelper(activity);
        isInternetPresent = internetHelper.isConnectingToInternet();
        commonHelper = new CommonHelper(activity);


        // Reads the stored session; userType is used only by the logged-in redirect below, which
        // calls equals on it and so needs it non-null whenever isLoggedIn is true.
        HashMap<String, String> user = CommonHelper.getUserDetails();
        userId = user.get("userid");
        userType = user.get("usertype");

        askNotificationPermission();

        // An existing session skips the form: type "A" goes to the attendance list and any other
        // type goes to AttendanceActivity. finish() only schedules the close, so the rest of
        // onCreate still runs afterwards.
        if (CommonHelper.isLoggedIn(activity)) {
            if (userType.equals("A")) {
                startActivity(new Intent(this, StudentAttendanceListActivity.class));
            } else {
                startActivity(new Intent(this, AttendanceActivity.class));
            }
            finish();
        }

        usernameEditText = binding.username;
        final EditText passwordEditText = binding.password;
        // The user ID is checked first, so with both fields empty only that toast shows; the text
        // is sent exactly as typed, spaces included.
        binding.login.setOnClickListener(v -> {
            String username = usernameEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(username)) {
                CommonHelper.makeToast(LoginActivity.this, "Enter User ID");
            } else if (TextUtils.isEmpty(password)) {
                CommonHelper.makeToast(LoginActivity.this, "Enter User Password");
            } else {
                SendLoginAPI(username, password);
            }
        });

        // Fetched asynchronously; the listener fills fcmToken and saves it under "fcmToken". On
        // failure it leaves the token empty, so login still works but without a token.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        fcmToken = task.getResult();
                        SharedHelper.putkey(activity, "fcmToken", fcmToken);
                        // Log the token
                        Log.d(TAG, "token=>>" + fcmToken);
                    }
                });
    }

    /**
     * Below API 33 nothing is done. On 33 or later, the system prompt is launched only when the
     * permission is missing and no rationale is due; when a rationale is due, nothing is asked.
     */
    private void askNotificationPermission() {
        // This is only necessary for API 33+ (Tiramisu).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // No rationale UI is shown; the permission is not requested here.
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Buckets a distance: exactly -1 gives "Unknown", under 1 gives "Immediate", under 3 gives
     * "Near", and anything else gives "Far"; for example, 0.5 is Immediate, 2 is Near and 3 is
     * Far.
     */
    private String getDistance(float distance) {
        if (distance == -1.0) {
            return "Unknown";
        } else if (distance < 1) {
            return "Immediate";
        } else if (distance < 3) {
            return "Near";
        } else {
            return "Far";
        }
    }

    /**
     * Estimates a distance from a signal reading and a reference power; with both values negative,
     * the ratio is positive. An rssi of 0 returns -1, which getDistance reports as Unknown. With
     * txPower -59: rssi -50 gives ratio 0.847, and 0.847^10 ≈ 0.19; rssi -59 gives ratio 1, so
     * 0.89976 + 0.111 ≈ 1.01; rssi -70 gives ratio 1.186 and about 3.47. A txPower of 0 makes the
     * ratio infinite and the result Infinity.
     */
    public double calculateDistance(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0;
        }

        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            return (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
        }
    }
    /*Login api validate*/

    private void SendLoginAPI(String username, String password) {
        // Connectivity is rechecked on every press; when offline, only the no-internet toast is
        // shown and nothing is sent.
        isInternetPresent = internetHelper.isConnectingToInternet();
        if (isInternetPresent) {
            /* Device id and device type */
            String deviceSuperInfo = CommonHelper.getDeviceSuperInfo();
            // For example, token "abc" and device info "X" give "abc,X"; before the token arrives,
            // the value is ",X".
            String fcmId = fcmToken + "," + deviceSuperInfo;
            Log.e("response=>>fcm-->", fcmId);

            // The keys are the server's field names; ArrayMap is a Map, so Gson writes it as a
            // plain JSON object.
            Map<String, String> params = new ArrayMap<>();
            params.put("UserID", username);
            params.put("Password", password);
            params.put("FCMID", fcmId);
            params.put("DeviceType", "android");
            // The progress dialog is hidden when the response or the failure arrives.
            CustomDialog.customDialog(activity);
            /*Get response*/
            apiInterface = APIClient.getClient().create(ApiInterface.class);

            // A fresh Retrofit client is built for this call; enqueue runs it off the main thread
            // and delivers both callbacks on the main thread, which the toasts and startActivity
            // need.
            Call<List<UserValidateResponse>> call = apiInterface.loginAPI(params);
            call.enqueue(new Callback<List<UserValidateResponse>>() {
                @Override
                public void onResponse(Call<List<UserValidateResponse>> call, retrofit2.Response<List<UserValidateResponse>> response) {
                    // Hidden first, so that every outcome below, including the silent ones, leaves
                    // the screen usable.
                    CustomDialog.CustomDialogHide();
                    if (response.isSuccessful()) {
                        Log.e("response=>>", "LoginAPI=>>" + response.toString());
                        /*get json object from list*/
                        if (response.body() != null) {
                            List<UserValidateResponse> responseList = response.body();
                            // A null body, an empty list or a null first element falls through
                            // with no message; only element 0 is read, and any further entries are
                            // ignored.
                            if (responseList != null && responseList.size() != 0) {
                                UserValidateResponse login = responseList.get(0);
                                if (login != null) {
                                    String errorMessage = login.getErrorMessage();
                                    int errorId = login.getErrorId();
                                    // An errorId of 0 means success; any other id shows the
                                    // server's errorMessage as a toast.
                                    if (errorId == 0) {
                                        // login success
                                        String userID = login.getReferenceId();
                                        // This local userType hides the field of the same name,
                                        // which keeps the value from the stored session.
                                        String userType = login.getUserType();
                                        // Type "S" needs a second call before moving on, type "A"
                                        // opens the list at once, and any other type ends here
                                        // with nothing shown.
                                        if (userType.equals("S")) {
                                            String RollNo = login.getRollNo();
                                            String DegreeName = login.getDegreeName();
                                            String DepartmentName = login.getDepartmentName();
                                            String ProgramName = login.getProgramName();
                                            String StudentName = login.getStudentName();

                                            apiInterface = APIClient.getClient().create(ApiInterface.class);
                                            Map<String, String> getApplicationKeyForMobileApp = new ArrayMap<>();
                                            // The lookup is keyed by the typed user name, not by
                                            // the referenceId returned by login.
                                            getApplicationKeyForMobileApp.put("ApplicationId", username);
                                            /*Get response*/
                                            apiInterface.getApplicationKeyForMobileApp(getApplicationKeyForMobileApp).enqueue(new Callback<List<GetApplicationKeyForMobileAppResponse>>() {
                                                @Override
                                                public void onResponse(Call<List<GetApplicationKeyForMobileAppResponse>> call, retrofit2.Response<List<GetApplicationKeyForMobileAppResponse>> response) {
                                                    // All four conditions must hold, including
                                                    // preferences having opened in onCreate; otherwise
                                                    // the configuration error toast shows and the user
                                                    // stays on this screen.
                                                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()
                                                            && encryptedSharedPreferences != null) {
                                                        // Three separate apply() calls, each writing
                                                        // asynchronously, under the keys "awskey",
                                                        // "awssecret" and "awsusername".
                                                        encryptedSharedPreferences.edit().putString("awskey", response.body().get(0).accesskey).apply();
                                                        encryptedSharedPreferences.edit().putString("awssecret", response.body().get(0).secretKey).apply();
                                                        encryptedSharedPreferences.edit().putString("awsusername", response.body().get(0).userName).apply();
                                                        // The student details from the login reply travel to
                                                        // InfoActivity as extras; finish() then removes this
                                                        // screen from the back stack.
                                                        startActivity(new Intent(LoginActivity.this, InfoActivity.class).putExtra("username", "username").putExtra("userID", userID).putExtra("userType", userType).putExtra("NameUser", username).putExtra("rollNo", RollNo).putExtra("degreeName", DegreeName).putExtra("departmentName", DepartmentName).putExtra("programName", ProgramName).putExtra("studentName", StudentName));
                                                        finish();
                                                    } else {
                                                        /*show error*/
                                                        CommonHelper.makeToast(activity, "Error in configuration");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<List<GetApplicationKeyForMobileAppResponse>> call, Throwable t) {
                                                    CustomDialog.CustomDialogHide();
                                                    CommonHelper.makeToast(activity, "Unable to reach server, please try again");
                                                }
                                            });
                                        } else if (userType.equals("A")) {
                                            // A type "A" session is stored with fixed values: "0"
                                            // as the id and empty strings elsewhere, rather than
                                            // the reply's referenceId.
                                            commonHelper.createLoginSession("0", "A", "", "", "", "", "");
                                            startActivity(new Intent(LoginActivity.this, StudentAttendanceListActivity.class));
                                            finish();
                                        }

                                    } else {
                                        /*show error*/
                                        CommonHelper.makeToast(activity, errorMessage);
                                    }
                                }
                            }
                        }
                    } else {
                        CommonHelper.makeToast(activity, "Server error, please try again");
                    }
                }

                @Override
                public void onFailure(Call<List<UserValidateResponse>> call, Throwable t) {
                    // Covers no network, timeouts and unparseable bodies, since Retrofit reports a
                    // conversion error through onFailure.
                    CustomDialog.CustomDialogHide();
                    CommonHelper.makeToast(activity, "Unable to reach server, please try again");
                }
            });
        } else {
            CommonHelper.makeToast(activity, CommonHelper.getString(activity, R.string.noInternet));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard when a touch is released or moves outside the focused text field; web
        // view text fields are left alone.
        View view = getCurrentFocus();
        if (view != null &&
                (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) &&
                view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            // Converts the raw screen point into the view's parent coordinates. For example, with
            // the view at left 20, top 100 and on screen at (20, 300), a touch at raw (50, 250)
            // gives x 50 and y 50; that is above top 100, so the keyboard hides.
            float x = event.getRawX() + view.getLeft() - viewLocation[0];
            float y = event.getRawY() + view.getTop() - viewLocation[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                hideKeyboard(this);
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // hides.
        return super.dispatchTouchEvent(event);
    }

    public void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    //in app updates start
    /* Handle In app update */
    @Override
    public void onInAppUpdateError(int code, Throwable error) {
        // Errors from the update manager are only logged, and the login screen carries on.
        Log.d(TAG, "code: " + code, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled update flow starts a new check at once, so the user is offered the update
        // again each time they cancel.
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // Request the update again
                inAppUpdateManager.checkForAppUpdate();
                Log.d("TAG", "Update flow failed! Result code: " + resultCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInAppUpdateStatus(InAppUpdateStatus status) {
        // Once the update is downloaded, completeUpdate is called straight away, with no prompt
        // here.
        if (status.isDownloaded()) {
            inAppUpdateManager.completeUpdate();
        }
    }
    //in App updates end

}
