/*
 * Binds the activity_intro layout's root LinearLayout to its image, login button, register text
 * and progress bar, so callers read typed, non-null fields. The inflate overloads inflate the
 * layout and pass the root to bind. bind searches under the root for each id in field order and
 * throws a NullPointerException naming the first id that is absent.
 */
package ru.elvilia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.elvilia.app.R;

public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final TextView textViewRegisterForUse;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityIntroBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull Button buttonLogin, @NonNull TextView textViewRegisterForUse, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.buttonLogin = buttonLogin;
    this.textViewRegisterForUse = textViewRegisterForUse;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached to it. The addView call
    // below attaches it only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it naming the missing view. If several
    // views are missing, the one checked first is reported.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.textViewRegisterForUse;
      TextView textViewRegisterForUse = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegisterForUse == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityIntroBinding((LinearLayout) rootView, imageView, buttonLogin, textViewRegisterForUse, progressBar);
    }
    // getResourceName gives a package-qualified name, for example ru.elvilia.app:id/progressBar
    // when only the progress bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
