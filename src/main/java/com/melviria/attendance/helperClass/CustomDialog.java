/*
 * Shows one title-less, transparent-backed dialog from R.layout.dialog that the user cannot
 * cancel. It is held in a static field so any code can close it later through CustomDialogHide.
 */
package com.melviria.attendance.helperClass;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.melviria.attendance.R;

public class CustomDialog extends Dialog {

    public static CustomDialog dialog;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * Each call replaces the static reference, so CustomDialogHide dismisses only the most
     * recently shown dialog.
     */
    public static void customDialog(Context context){
        dialog = new CustomDialog(context);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        dialog.show();
    }
    public static void CustomDialogHide(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
