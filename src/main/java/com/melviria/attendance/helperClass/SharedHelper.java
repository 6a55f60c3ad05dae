/*
 * Static helpers that read, write and wipe string values in the same "IITHAttendance" preferences
 * store CommonHelper uses, so keys written here sit beside the session keys.
 */
package com.melviria.attendance.helperClass;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {

    SharedPreferences.Editor editor;
    private static SharedPreferences setting;
    Context context;

    public SharedHelper(Context context) {
        this.context = context;
        setting = context.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);
        editor = setting.edit();
    }

    /**
     * Absent keys and stored empty strings both return ""; a non-string value under the key makes
     * getString throw ClassCastException.
     */
    public static String getkey(Context context,String key) {
        setting = context.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);
        String data = setting.getString(key, "");
        if (!data.equals("")) {
            return data;
        } else
            return "";
    }

    public static void putkey(Context context,String key, String value) {
        setting = context.getSharedPreferences("IITHAttendance", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getkey already sees the new value.
        editor.apply();
    }

    public static void removekey(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("IITHAttendance", context.MODE_PRIVATE);
        // clear removes every key in the store, including CommonHelper's login flag and user id,
        // so isLoggedIn reports false afterwards.
        preferences.edit().clear().commit();
    }
}
