/*
 * Wraps the login layout so the login screen reads the two text fields and the button through
 * typed fields instead of finding them itself. A caller either inflates the layout here or passes
 * an already inflated root to bind. Both paths end in bind, which resolves username, password and
 * login in that order and throws NullPointerException naming the first id it cannot find.
 */
package com.melviria.attendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melviria.attendance.R;

/**
 * Binding for R.layout.activity_login: the user ID and password fields and the login button, under a
 * LinearLayout root.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText username;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button login;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText username, @NonNull EditText password, @NonNull Button login) {
    this.rootView = rootView;
    this.username = username;
    this.password = password;
    this.login = login;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at inflation; the root is added to it only when
    // attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, username, password, login);
    }
    // Reached only by a break, so id is the lookup that failed; getResourceName turns it into the
    // package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
