/*
 * Binds the map-location layout's five views: the building and floor pickers, the coordinate list,
 * the save button and the radius field. bind checks them in that order, so a layout missing
 * several reports only the first. Both inflate overloads funnel into bind, and the fields are
 * final, so a binding never swaps a view after it is built.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

/**
 * Binding for R.layout.activity_map_location. The save button uses the id btnAdd, not the btn_add of
 * the coords_item rows.
 */
public final class ActivityMapLocationBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoBuilding;

  @NonNull
  public final AutoCompleteTextView autoFloor;

  @NonNull
  public final ListView lst;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final EditText txtRadius;

  private ActivityMapLocationBinding(@NonNull LinearLayout rootView, @NonNull AutoCompleteTextView autoBuilding, @NonNull AutoCompleteTextView autoFloor, @NonNull ListView lst, @NonNull Button btnAdd, @NonNull EditText txtRadius) {
    this.rootView = rootView;
    this.autoBuilding = autoBuilding;
    this.autoFloor = autoFloor;
    this.lst = lst;
    this.btnAdd = btnAdd;
    this.txtRadius = txtRadius;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, because that returns the layout's own root rather
    // than the parent. bind needs that root, and attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_map_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.auto_building;
      AutoCompleteTextView autoBuilding = ViewBindings.findChildViewById(rootView, id);
      if (autoBuilding == null) {
        break missingId;
      }

      id = R.id.auto_floor;
      AutoCompleteTextView autoFloor = ViewBindings.findChildViewById(rootView, id);
      if (autoFloor == null) {
        break missingId;
      }

      id = R.id.lst;
      ListView lst = ViewBindings.findChildViewById(rootView, id);
      if (lst == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      // txt_radius is checked last, so its absence is reported only when the four views before it
      // were found.
      id = R.id.txt_radius;
      EditText txtRadius = ViewBindings.findChildViewById(rootView, id);
      if (txtRadius == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root throws
      // ClassCastException here instead of the NullPointerException used for missing views.
      return new ActivityMapLocationBinding((LinearLayout) rootView, autoBuilding, autoFloor, lst, btnAdd, txtRadius);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
