/*
 * Keeps the signed-in user's session in a private SharedPreferences store and adds static helpers
 * for input checks, date strings, AES string encryption and a device summary. createLoginSession
 * writes the login flag and profile fields, and isLoggedIn reads the flag and user id back.
 * checkLogin and logoutUser clear part of the session and send the user to LoginActivity. The
 * static setting field is shared by all callers and is assigned only by the constructor and
 * createLoginOutSession, so getUserDetails needs one of those to have run first. The date,
 * validation and cipher helpers build their formatters and ciphers on each call.
 */
package com.melviria.attendance.helperClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes.GetStudentTime1;
import com.melviria.attendance.ui.login.LoginActivity;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonHelper {

    /**
     * Keys under which session fields are stored; getUserDetails returns its map keyed by these
     * same strings, so callers look values up with these constants.
     */
    public static final String KEY_USERID = "userid";
    public static final String KEY_USERTYPE = "usertype";
    public static final String KEY_USERNAME = "Stdname";
    public static final String KEY_DEGREE_NAME = "degree_name";
    public static final String KEY_DEPART_NAME = "dept_name";
    public static final String KEY_PROGRAM_NAME = "program_name";
    public static final String KEY_ROLLNO = "rollno";
    public static final String IS_LOGIN = "IsLoggedIn";
    
    /**
     * Process-wide list reachable by any caller through the class; nothing in this file fills or
     * clears it.
     */
    public static ArrayList<GetStudentTime1> time1ArrayList = new ArrayList<>();

    SharedPreferences.Editor editor;
    /**
     * Static, so the last constructor or createLoginOutSession call decides which handle
     * getUserDetails reads; every assignment opens the same named store.
     */
    private static SharedPreferences setting;
    Context context;

    public CommonHelper(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        setting = context.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);
        editor = setting.edit();
    }

    public void createLoginSession(String userId, String diaUsertype, String rollno, String degreename, String dept_name,
                                   String program_name, String stdname) {
        // The flag and all profile fields go into one commit, so a reader sees either the whole
        // new session or none of it.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USERID, userId);
        editor.putString(KEY_USERTYPE, diaUsertype);
        editor.putString(KEY_ROLLNO, rollno);
        editor.putString(KEY_DEGREE_NAME, degreename);
        editor.putString(KEY_DEPART_NAME, dept_name);
        editor.putString(KEY_PROGRAM_NAME, program_name);
        editor.putString(KEY_USERNAME, stdname);
        // commit writes synchronously, so an isLoggedIn check straight after this sees the new
        // session.
        editor.commit();
    }

    /**
     * Resets only the flag, user id and user type; roll number, names and program stay stored and
     * getUserDetails still returns them after logout.
     */
    public static void createLoginOutSession(Activity context) {
        setting = context.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);
       SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(IS_LOGIN, false);
        editor.putString(KEY_USERID, "");
        editor.putString(KEY_USERTYPE, "");
        editor.commit();
    }

    public static void checkLogin(Activity context) {
        if (!isLoggedIn(context)) {
            CommonHelper.logoutUser(context);
        }
    }

    public static boolean isLoggedIn(Activity context) {
        SharedPreferences mPrefs = context.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);
        // Both parts are needed: a flag of true with an empty user id still counts as logged out,
        // and so does a stored id with the flag false.
        if (mPrefs.getString(KEY_USERID, "").equals("") || !mPrefs.getBoolean(IS_LOGIN, false)) {
            return false;
        } else {
            return true;
        }
    }

    public static void logoutUser(Activity context) {
        // The session is cleared before navigating, so LoginActivity starts with isLoggedIn
        // already false.
        createLoginOutSession(context);
        Intent i = new Intent(context, LoginActivity.class);
        // CLEAR_TOP drops any activities above an existing LoginActivity in the task, and finish()
        // closes the caller so Back does not return to it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        context.finish();
    }

    /**
     * Missing keys come back as "", never null; the values reflect the last commit made through
     * this store.
     */
    public static HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERID, setting.getString(KEY_USERID, ""));
        user.put(KEY_USERTYPE, setting.getString(KEY_USERTYPE, ""));
        user.put(KEY_ROLLNO, setting.getString(KEY_ROLLNO, ""));
        user.put(KEY_DEGREE_NAME, setting.getString(KEY_DEGREE_NAME, ""));
        user.put(KEY_DEPART_NAME, setting.getString(KEY_DEPART_NAME, ""));
        user.put(KEY_PROGRAM_NAME, setting.getString(KEY_PROGRAM_NAME, ""));
        user.put(KEY_USERNAME, setting.getString(KEY_USERNAME, ""));
        return user;
    }

    public static boolean isValidPhone(String phone) {
        Boolean status;
        // matches() needs the whole string to be letters, so "abcdef" is rejected here but
        // "12ab34" goes on to the later checks.
        String regexStr = "[a-zA-Z]+";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(phone);
        // Length is bounded to 6..13 characters before Patterns.PHONE runs; e.g. "12345" (5) fails
        // and "1234567" (7) is passed on.
        if (matcher.matches() || phone.length() < 6 || phone.length() > 13) {
            status = false;
        } else
            status = Patterns.PHONE.matcher(phone).matches();
        return status;
    }

    public static boolean isValidEmail(String target) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(target);
        if (matcher.matches()) {
            return true;
        } else
            return false;
    }

    public static String datecurrent() {
        Calendar c = Calendar.getInstance();
        // Uses the device's default time zone and locale; HH gives 24-hour time.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return df.format(c.getTime());
    }

    public static String today_date() {
        Calendar c = Calendar.getInstance();
        // Same day-month-year pattern that parseDateToMM and parseDateToDD expect, so its output
        // can be passed straight to them.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(c.getTime());
    }

    public static String versionName(Context context, String packageName) {
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getString(Activity context, int stringId) {
        Resources resources = context.getResources();
        // Throws Resources.NotFoundException if stringId is not a string resource.
        return resources.getString(stringId);
    }

    public static void makeToast(Activity context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns the short month name in the default locale, or null when parsing fails, so callers
     * must check for null.
     */
    public static String parseDateToMM(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");
        String finalDate = null;
        try {
            // SimpleDateFormat is lenient by default, so day 32 of month 01 rolls over into
            // February and gives "Feb" rather than failing.
            finalDate = outputFormat.format(inputFormat.parse(date));


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Returns the two-digit day or null on a parse failure; a single-digit day such as "5" still
     * parses and comes back as "05".
     */
    public static String parseDateToDD(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd");
        String finalDate = null;
        try {
            finalDate = outputFormat.format(inputFormat.parse(date));


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    public static String encryptString(String input) throws Exception {
        // The key must decode to 16, 24 or 32 bytes and the IV to 16, or cipher.init throws, and
        // the caller receives that exception.
        byte[] keyBytes = Base64.decode("YOUR_BASE64_AES_KEY", Base64.DEFAULT);
        byte[] iv = Base64.decode("Y8YiWipHIONnzzBxhorzrA==", Base64.DEFAULT);

        // A new Cipher is built on every call, so no cipher state is shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);

// Encrypt the string
        byte[] encryptedBytes = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
        // PKCS5 padding rounds up to the next 16-byte block, so a 5-byte input gives 16 bytes and
        // 24 Base64 characters; NO_WRAP keeps the result on one line.
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Inverse of encryptString; the input must have been made with the same key and IV, or doFinal
     * usually throws a padding error.
     */
    public static String decryptString(String input) throws Exception {
        byte[] keyBytes = Base64.decode("YOUR_BASE64_AES_KEY", Base64.DEFAULT);
        byte[] iv = Base64.decode("Y8YiWipHIONnzzBxhorzrA==", Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);

// Decrypt the Base64-encoded string
        byte[] decryptedBytes = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    /**
     * Returns a comma-separated list of name:value pairs for SDK level, model, brand, manufacturer
     * and build id, e.g. "OS:33,Model:…", or "" if building it throws.
     */
    public static String getDeviceSuperInfo() {
        Log.i("response=>>","getDeviceSuperInfo");
        String deviceInfo="";
        try {
                String debugInfo = "Debug-infos:";
                debugInfo += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
                debugInfo += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
                debugInfo += "\n Device: " + android.os.Build.DEVICE;
                debugInfo += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
                debugInfo += "\n RELEASE: " + Build.VERSION.RELEASE;
                debugInfo += "\n BRAND: " + Build.BRAND;
                debugInfo += "\n DISPLAY: " + Build.DISPLAY;
                debugInfo += "\n CPU_ABI: " + Build.CPU_ABI;
                debugInfo += "\n CPU_ABI2: " + Build.CPU_ABI2;
                debugInfo += "\n UNKNOWN: " + Build.UNKNOWN; // returns unknown
                debugInfo += "\n HARDWARE: " + Build.HARDWARE;
                debugInfo += "\n Build ID: " + Build.ID;
                debugInfo += "\n MANUFACTURER: " + Build.MANUFACTURER;
                debugInfo += "\n SERIAL: " + Build.SERIAL;
                debugInfo += "\n USER: " + Build.USER;
                debugInfo += "\n HOST: " + Build.HOST;

                deviceInfo =
                    "OS" + ":" + android.os.Build.VERSION.SDK_INT+","+"Model"+":"+ android.os.Build.MODEL +","+"BRAND"+":"+ Build.BRAND +","+"MANUFACTURER"+":"+ Build.MANUFACTURER +","+"Build ID"+":"+ Build.ID;
            Log.e("response=>>", deviceInfo);

        } catch (Exception e) {
            Log.e("response=>>","Error getting Device INFO");
        }

         return deviceInfo;
    }
}
