/*
 * Binds the activity_camera_face_detect layout, a LinearLayout holding two image views and two
 * text views, to typed fields. inflate inflates the layout, attaches it if asked, and then calls
 * bind. bind finds img_cam, txt_name, txt_status and user_profile in that order and throws, naming
 * the first missing ID.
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

public final class ActivityCameraFaceDetectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCam;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final ImageView userProfile;

  private ActivityCameraFaceDetectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCam, @NonNull TextView txtName, @NonNull TextView txtStatus,
      @NonNull ImageView userProfile) {
    this.rootView = rootView;
    this.imgCam = imgCam;
    this.txtName = txtName;
    this.txtStatus = txtStatus;
    this.userProfile = userProfile;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraFaceDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraFaceDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters here; the addView below is the one place
    // where the root joins parent.
    View root = inflater.inflate(R.layout.activity_camera_face_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraFaceDetectBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup that failed, because it is assigned just before each
    // search.
    missingId: {
      id = R.id.img_cam;
      ImageView imgCam = ViewBindings.findChildViewById(rootView, id);
      if (imgCam == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // This layout uses the lowercase ID txt_status, a different resource from the txt_Status
      // used by the attendance layouts.
      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.user_profile;
      ImageView userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      // Reached only after all four views are found; the LinearLayout cast fails for any other
      // root type.
      return new ActivityCameraFaceDetectBinding((LinearLayout) rootView, imgCam, txtName,
          txtStatus, userProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
