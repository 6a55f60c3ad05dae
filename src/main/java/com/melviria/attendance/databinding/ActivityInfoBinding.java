/*
 * Gives the info screen typed access to its three views. Both inflate methods end in bind, which
 * looks up each required child by id; the constructor is private, so bind is the only way an
 * instance is made, and every public field is non-null once it exists. A missing view stops the
 * lookup with a NullPointerException instead of leaving a null field.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

/**
 * Binding for R.layout.activity_info: today's date, the student's name and the camera icon, under a
 * LinearLayout root.
 */
public final class ActivityInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final ImageView imgCam;

  private ActivityInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView txtDate, @NonNull TextView txtName, @NonNull ImageView imgCam) {
    this.rootView = rootView;
    this.txtDate = txtDate;
    this.txtName = txtName;
    this.imgCam = imgCam;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params, then adds the root by
    // hand; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so after a break the exception names the first
    // missing view, checked in the order txt_date, txt_name, img_cam.
    missingId: {
      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.img_cam;
      ImageView imgCam = ViewBindings.findChildViewById(rootView, id);
      if (imgCam == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityInfoBinding((LinearLayout) rootView, txtDate, txtName, imgCam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
