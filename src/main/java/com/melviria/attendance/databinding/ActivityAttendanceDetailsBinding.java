/*
 * Binds the activity_attendance_details layout to seven typed child views plus its LinearLayout
 * root. inflate may attach the root to a parent and then calls bind; bind may also be called on a
 * view inflated elsewhere. bind checks the views in the order btn_enroll, txt_class, txt_date,
 * txt_name, txt_Status, txt_sub, txt_time and throws on the first one absent, so a binding exists
 * only when all seven were found.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

public final class ActivityAttendanceDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnEnroll;

  @NonNull
  public final TextView txtClass;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtStatus;

  @NonNull
  public final TextView txtSub;

  @NonNull
  public final TextView txtTime;

  private ActivityAttendanceDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnEnroll, @NonNull TextView txtClass, @NonNull TextView txtDate,
      @NonNull AppCompatTextView txtName, @NonNull AppCompatTextView txtStatus,
      @NonNull TextView txtSub, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.btnEnroll = btnEnroll;
    this.txtClass = txtClass;
    this.txtDate = txtDate;
    this.txtName = txtName;
    this.txtStatus = txtStatus;
    this.txtSub = txtSub;
    this.txtTime = txtTime;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root stays detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_attendance_details, parent, false);
    // Attaching needs a non-null parent; when attachToParent is false, parent only shapes layout
    // parameters during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceDetailsBinding bind(@NonNull View rootView) {
    int id;
    // If several views are missing, only the first in lookup order is reported, because id is
    // overwritten before each lookup and the break skips the rest. Example: with txt_name and
    // txt_time both absent, the message names txt_name.
    missingId: {
      id = R.id.btn_enroll;
      AppCompatButton btnEnroll = ViewBindings.findChildViewById(rootView, id);
      if (btnEnroll == null) {
        break missingId;
      }

      id = R.id.txt_class;
      TextView txtClass = ViewBindings.findChildViewById(rootView, id);
      if (txtClass == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_Status;
      AppCompatTextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_sub;
      TextView txtSub = ViewBindings.findChildViewById(rootView, id);
      if (txtSub == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      return new ActivityAttendanceDetailsBinding((LinearLayout) rootView, btnEnroll, txtClass,
          txtDate, txtName, txtStatus, txtSub, txtTime);
    }
    // Resolves the integer ID back to its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
