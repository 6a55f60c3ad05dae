/*
 * Resolves the attendance list screen's three child views from an inflated root and keeps them in
 * final fields. inflate creates the root from the layout and passes it to bind. bind finds
 * txt_logout, txt_norecord and lst_view in that order, and a missing one ends in a
 * NullPointerException that names it.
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

import com.melviria.attendance.R;

/**
 * Binding for R.layout.activity_student_attendance_list: logout text, the no-record text and the list,
 * under a LinearLayout root.
 */
public final class ActivityStudentAttendanceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both text fields are typed AppCompatTextView, so the views under these ids must be instances
   * of it. findChildViewById's generic result is cast on assignment, and a plain TextView would
   * throw ClassCastException.
   */
  @NonNull
  public final AppCompatTextView txtLogout;

  @NonNull
  public final AppCompatTextView txtNorecord;

  @NonNull
  public final ListView lstView;

  private ActivityStudentAttendanceListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView txtLogout, @NonNull AppCompatTextView txtNorecord, @NonNull ListView lstView) {
    this.rootView = rootView;
    this.txtLogout = txtLogout;
    this.txtNorecord = txtNorecord;
    this.lstView = lstView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudentAttendanceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudentAttendanceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's own root, which bind
    // then inspects; attaching to parent is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_student_attendance_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudentAttendanceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_logout;
      AppCompatTextView txtLogout = ViewBindings.findChildViewById(rootView, id);
      if (txtLogout == null) {
        break missingId;
      }

      id = R.id.txt_norecord;
      AppCompatTextView txtNorecord = ViewBindings.findChildViewById(rootView, id);
      if (txtNorecord == null) {
        break missingId;
      }

      id = R.id.lst_view;
      ListView lstView = ViewBindings.findChildViewById(rootView, id);
      if (lstView == null) {
        break missingId;
      }

      return new ActivityStudentAttendanceListBinding((LinearLayout) rootView, txtLogout, txtNorecord, lstView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
