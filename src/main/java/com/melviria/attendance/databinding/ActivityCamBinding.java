/*
 * Binds the activity_cam layout, a LinearLayout holding a CameraX PreviewView, a status image and
 * status text, to typed fields. Each inflate overload ends in bind, which needs all three views
 * and throws, naming the first absent ID.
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
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

public final class ActivityCamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final TextView txtStatus;

  private ActivityCamBinding(@NonNull LinearLayout rootView, @NonNull PreviewView camera,
      @NonNull ImageView imgStatus, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.camera = camera;
    this.imgStatus = imgStatus;
    this.txtStatus = txtStatus;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given, so the root is added at most
    // once, by the addView below.
    View root = inflater.inflate(R.layout.activity_cam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the error path can report which of camera, imgStatus or
    // txtStatus was not found.
    missingId: {
      id = R.id.camera;
      PreviewView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.imgStatus;
      ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, unlike activity_cam_new, whose root is a
      // ConstraintLayout.
      return new ActivityCamBinding((LinearLayout) rootView, camera, imgStatus, txtStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
