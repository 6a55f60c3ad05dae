/*
 * Binds the activity_cam_new layout, whose ConstraintLayout root holds a PreviewView, a status
 * image and two text views for status and a timer. It has the same camera, imgStatus and txtStatus
 * fields as the activity_cam binding plus txtTimer, but the two are not interchangeable: the root
 * types differ and this one needs the extra view. Each inflate overload feeds bind, which throws
 * at the first missing view.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

public final class ActivityCamNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTimer;

  private ActivityCamNewBinding(@NonNull ConstraintLayout rootView, @NonNull PreviewView camera,
      @NonNull ImageView imgStatus, @NonNull TextView txtStatus, @NonNull TextView txtTimer) {
    this.rootView = rootView;
    this.camera = camera;
    this.imgStatus = imgStatus;
    this.txtStatus = txtStatus;
    this.txtTimer = txtTimer;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cam_new, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamNewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run camera, imgStatus, txtStatus, txtTimer. If only txtTimer is absent, the first
    // three succeed and the exception names txtTimer.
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

      id = R.id.txtTimer;
      TextView txtTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimer == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if the layout's root is any other
      // type.
      return new ActivityCamNewBinding((ConstraintLayout) rootView, camera, imgStatus, txtStatus,
          txtTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
