/*
 * Binds the activity_attendance layout, whose LinearLayout root holds a SegmentedButtonGroup, a
 * ListView and two text views, to typed fields. inflate inflates the layout, adds it to a parent
 * if asked, and hands it to bind. bind finds the four views in order and throws, naming the first
 * one that is missing.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.melviria.attendance.R;

public final class ActivityAttendanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedButtonGroup buttonGroup;

  @NonNull
  public final ListView lstView;

  @NonNull
  public final AppCompatTextView txtDay;

  @NonNull
  public final AppCompatTextView txtLogout;

  private ActivityAttendanceBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedButtonGroup buttonGroup, @NonNull ListView lstView,
      @NonNull AppCompatTextView txtDay, @NonNull AppCompatTextView txtLogout) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.lstView = lstView;
    this.txtDay = txtDay;
    this.txtLogout = txtLogout;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation. Attaching happens separately below,
    // so it occurs only when asked for and only after inflation has returned.
    View root = inflater.inflate(R.layout.activity_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break leaves id at the failed lookup,
    // for example R.id.lst_view when the list is absent, and control falls to the throw below.
    missingId: {
      id = R.id.buttonGroup;
      SegmentedButtonGroup buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.lst_view;
      ListView lstView = ViewBindings.findChildViewById(rootView, id);
      if (lstView == null) {
        break missingId;
      }

      id = R.id.txt_day;
      AppCompatTextView txtDay = ViewBindings.findChildViewById(rootView, id);
      if (txtDay == null) {
        break missingId;
      }

      id = R.id.txt_logout;
      AppCompatTextView txtLogout = ViewBindings.findChildViewById(rootView, id);
      if (txtLogout == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new ActivityAttendanceBinding((LinearLayout) rootView, buttonGroup, lstView, txtDay,
          txtLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
