/*
 * Binds the activity_attendance_activity layout to typed fields, so callers reach its thirteen
 * child views without separate lookups. Callers either use an inflate overload, which always ends
 * in bind, or pass an already inflated view straight to bind. bind looks up each required view in
 * a fixed order and builds the object only when every one is present; otherwise it throws at the
 * first absent one. The root must be a LinearLayout, and getRoot hands it back.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

/**
 * Every field is final and set once in the private constructor, so an instance always refers to
 * the views found at bind time.
 */
public final class ActivityAttendanceActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnEnroll;

  @NonNull
  public final TextView detailPrint;

  @NonNull
  public final AppCompatImageView imageStd;

  @NonNull
  public final TextView rollnoTxt;

  @NonNull
  public final TextView txtCoursecode;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDatetime;

  @NonNull
  public final TextView txtDegree;

  @NonNull
  public final TextView txtDepart;

  @NonNull
  public final TextView txtFacultyname;

  @NonNull
  public final TextView txtProgram;

  @NonNull
  public final AppCompatTextView txtStatus;

  @NonNull
  public final AppCompatTextView txtStdname;

  /**
   * Private: bind is the only way to get an instance, and bind passes a value here only after
   * checking that none of these views is null.
   */
  private ActivityAttendanceActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnEnroll, @NonNull TextView detailPrint,
      @NonNull AppCompatImageView imageStd, @NonNull TextView rollnoTxt,
      @NonNull TextView txtCoursecode, @NonNull TextView txtDate, @NonNull TextView txtDatetime,
      @NonNull TextView txtDegree, @NonNull TextView txtDepart, @NonNull TextView txtFacultyname,
      @NonNull TextView txtProgram, @NonNull AppCompatTextView txtStatus,
      @NonNull AppCompatTextView txtStdname) {
    this.rootView = rootView;
    this.btnEnroll = btnEnroll;
    this.detailPrint = detailPrint;
    this.imageStd = imageStd;
    this.rollnoTxt = rollnoTxt;
    this.txtCoursecode = txtCoursecode;
    this.txtDate = txtDate;
    this.txtDatetime = txtDatetime;
    this.txtDegree = txtDegree;
    this.txtDepart = txtDepart;
    this.txtFacultyname = txtFacultyname;
    this.txtProgram = txtProgram;
    this.txtStatus = txtStatus;
    this.txtStdname = txtStdname;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container, and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout attributes become parameters that suit that container,
    // but attaching is left false here and done below by hand.
    View root = inflater.inflate(R.layout.activity_attendance_activity, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path. id is
    // assigned before every lookup, so after a break it still holds the ID that was not found.
    // Example: if txt_degree is absent, the lookups for btn_enroll through txt_datetime succeed,
    // id is left at R.id.txt_degree, and the exception names that resource.
    missingId: {
      id = R.id.btn_enroll;
      AppCompatButton btnEnroll = ViewBindings.findChildViewById(rootView, id);
      if (btnEnroll == null) {
        break missingId;
      }

      id = R.id.detail_print;
      TextView detailPrint = ViewBindings.findChildViewById(rootView, id);
      if (detailPrint == null) {
        break missingId;
      }

      id = R.id.image_std;
      AppCompatImageView imageStd = ViewBindings.findChildViewById(rootView, id);
      if (imageStd == null) {
        break missingId;
      }

      id = R.id.rollno_txt;
      TextView rollnoTxt = ViewBindings.findChildViewById(rootView, id);
      if (rollnoTxt == null) {
        break missingId;
      }

      id = R.id.txt_coursecode;
      TextView txtCoursecode = ViewBindings.findChildViewById(rootView, id);
      if (txtCoursecode == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_datetime;
      TextView txtDatetime = ViewBindings.findChildViewById(rootView, id);
      if (txtDatetime == null) {
        break missingId;
      }

      id = R.id.txt_degree;
      TextView txtDegree = ViewBindings.findChildViewById(rootView, id);
      if (txtDegree == null) {
        break missingId;
      }

      id = R.id.txt_depart;
      TextView txtDepart = ViewBindings.findChildViewById(rootView, id);
      if (txtDepart == null) {
        break missingId;
      }

      id = R.id.txt_facultyname;
      TextView txtFacultyname = ViewBindings.findChildViewById(rootView, id);
      if (txtFacultyname == null) {
        break missingId;
      }

      id = R.id.txt_program;
      TextView txtProgram = ViewBindings.findChildViewById(rootView, id);
      if (txtProgram == null) {
        break missingId;
      }

      // This layout uses the ID txt_Status with a capital S, a different resource from the
      // lowercase txt_status in the face-detect layout.
      id = R.id.txt_Status;
      AppCompatTextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_stdname;
      AppCompatTextView txtStdname = ViewBindings.findChildViewById(rootView, id);
      if (txtStdname == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAttendanceActivityBinding((LinearLayout) rootView, btnEnroll, detailPrint,
          imageStd, rollnoTxt, txtCoursecode, txtDate, txtDatetime, txtDegree, txtDepart,
          txtFacultyname, txtProgram, txtStatus, txtStdname);
    }
    // getResourceName turns the integer ID back into its package:type/entry name, so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a caller never gets a binding that holds an
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
