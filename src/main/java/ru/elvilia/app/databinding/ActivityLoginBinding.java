/*
 * Binds the activity_login layout's root LinearLayout to its two labels, masked login field, code
 * field, auth button, progress bar and register text, so callers get typed, non-null fields. The
 * inflate overloads inflate the layout and hand the root to bind. bind looks up the seven ids
 * under the root in field order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package ru.elvilia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import br.com.sapereaude.maskedEditText.MaskedEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.elvilia.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelLogin;

  @NonNull
  public final MaskedEditText fieldLogin;

  @NonNull
  public final TextView labelPassword;

  @NonNull
  public final EditText fieldCode;

  @NonNull
  public final Button buttonDoAuth;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewRegisterForUse;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView labelLogin, @NonNull MaskedEditText fieldLogin, @NonNull TextView labelPassword, @NonNull EditText fieldCode, @NonNull Button buttonDoAuth, @NonNull ProgressBar progressBar, @NonNull TextView textViewRegisterForUse) {
    this.rootView = rootView;
    this.labelLogin = labelLogin;
    this.fieldLogin = fieldLogin;
    this.labelPassword = labelPassword;
    this.fieldCode = fieldCode;
    this.buttonDoAuth = buttonDoAuth;
    this.progressBar = progressBar;
    this.textViewRegisterForUse = textViewRegisterForUse;
  }

  @Override
  @NonNull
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
    // Inflating against parent gives the root parent's layout params but does not attach it.
    // Attaching is left to the addView call below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup means that after a break, id is the view that was missing,
    // and it is the earliest one in this order.
    missingId: {
      id = R.id.labelLogin;
      TextView labelLogin = ViewBindings.findChildViewById(rootView, id);
      if (labelLogin == null) {
        break missingId;
      }

      id = R.id.fieldLogin;
      // The lookup's result is cast to the local's type, so a view with this id that is not a
      // MaskedEditText throws ClassCastException here rather than returning null.
      MaskedEditText fieldLogin = ViewBindings.findChildViewById(rootView, id);
      if (fieldLogin == null) {
        break missingId;
      }

      id = R.id.labelPassword;
      TextView labelPassword = ViewBindings.findChildViewById(rootView, id);
      if (labelPassword == null) {
        break missingId;
      }

      id = R.id.fieldCode;
      EditText fieldCode = ViewBindings.findChildViewById(rootView, id);
      if (fieldCode == null) {
        break missingId;
      }

      id = R.id.buttonDoAuth;
      Button buttonDoAuth = ViewBindings.findChildViewById(rootView, id);
      if (buttonDoAuth == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The register text is checked last, so if both it and the progress bar are missing, the
      // error names progressBar.
      id = R.id.textViewRegisterForUse;
      TextView textViewRegisterForUse = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegisterForUse == null) {
        break missingId;
      }

      // Throws ClassCastException when the bound root is not a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, labelLogin, fieldLogin, labelPassword, fieldCode, buttonDoAuth, progressBar, textViewRegisterForUse);
    }
    // The resource name is package-qualified, e.g. ru.elvilia.app:id/fieldCode when only the code
    // field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
