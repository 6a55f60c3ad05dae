/*
 * Typed access to the newer map-location layout, which has no save button and adds three text
 * views for the latest fix. inflate produces the root and hands it to bind. bind looks up seven
 * children one by one; the first one missing stops the lookup and is named in a
 * NullPointerException. Only when all seven are found does the private constructor run, so a built
 * binding never holds a null view.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

/**
 * Binding for R.layout.activity_map_location_new: the pickers, the coordinate list, the radius field and
 * the latest fix's latitude, longitude and accuracy, under a LinearLayout root.
 */
public final class ActivityMapLocationNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoBuilding;

  @NonNull
  public final AutoCompleteTextView autoFloor;

  @NonNull
  public final ListView lst;

  @NonNull
  public final EditText txtRadius;

  @NonNull
  public final TextView txtLat;

  @NonNull
  public final TextView txtLong;

  @NonNull
  public final TextView txtAccuracy;

  private ActivityMapLocationNewBinding(@NonNull LinearLayout rootView, @NonNull AutoCompleteTextView autoBuilding, @NonNull AutoCompleteTextView autoFloor, @NonNull ListView lst, @NonNull EditText txtRadius, @NonNull TextView txtLat, @NonNull TextView txtLong, @NonNull TextView txtAccuracy) {
    this.rootView = rootView;
    this.autoBuilding = autoBuilding;
    this.autoFloor = autoFloor;
    this.lst = lst;
    this.txtRadius = txtRadius;
    this.txtLat = txtLat;
    this.txtLong = txtLong;
    this.txtAccuracy = txtAccuracy;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapLocationNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapLocationNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params; it receives the root solely when
    // attachToParent is true, and in that case must be non-null.
    View root = inflater.inflate(R.layout.activity_map_location_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapLocationNewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the lines after it can still read the id whose
    // lookup failed.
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

      id = R.id.txt_radius;
      EditText txtRadius = ViewBindings.findChildViewById(rootView, id);
      if (txtRadius == null) {
        break missingId;
      }

      // The last three ids are camelCase, unlike the snake_case ids before them, so the layout
      // must declare them with exactly these names.
      id = R.id.txtLat;
      TextView txtLat = ViewBindings.findChildViewById(rootView, id);
      if (txtLat == null) {
        break missingId;
      }

      id = R.id.txtLong;
      TextView txtLong = ViewBindings.findChildViewById(rootView, id);
      if (txtLong == null) {
        break missingId;
      }

      id = R.id.txtAccuracy;
      TextView txtAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (txtAccuracy == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded, so every argument is non-null; a root that
      // is not a LinearLayout throws ClassCastException on this cast.
      return new ActivityMapLocationNewBinding((LinearLayout) rootView, autoBuilding, autoFloor, lst, txtRadius, txtLat, txtLong, txtAccuracy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
