/*
 * Binds the fragment_mysettings layout's root LinearLayout to eight views: the avatar, name and
 * balance texts, name and signature fields, save button, web view and progress overlay. Callers
 * read these as typed, non-null fields. The inflate overloads inflate the layout and pass the root
 * to bind. bind searches under the root for each id in field order and throws a
 * NullPointerException naming the first id that is missing.
 */
package ru.elvilia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.elvilia.app.R;

public final class FragmentMysettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userBalance;

  @NonNull
  public final EditText fieldName;

  @NonNull
  public final EditText fieldSignature;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final WebView mysettingsWebview;

  @NonNull
  public final ConstraintLayout progress;

  private FragmentMysettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageAvatar, @NonNull TextView userName, @NonNull TextView userBalance, @NonNull EditText fieldName, @NonNull EditText fieldSignature, @NonNull Button buttonSave, @NonNull WebView mysettingsWebview, @NonNull ConstraintLayout progress) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.userName = userName;
    this.userBalance = userBalance;
    this.fieldName = fieldName;
    this.fieldSignature = fieldSignature;
    this.buttonSave = buttonSave;
    this.mysettingsWebview = mysettingsWebview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMysettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMysettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root parent's layout params. The
    // addView call below attaches it only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_mysettings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMysettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view. When several
    // views are missing, the earliest in this order is the one reported.
    missingId: {
      id = R.id.imageAvatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userBalance;
      TextView userBalance = ViewBindings.findChildViewById(rootView, id);
      if (userBalance == null) {
        break missingId;
      }

      id = R.id.fieldName;
      EditText fieldName = ViewBindings.findChildViewById(rootView, id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.fieldSignature;
      EditText fieldSignature = ViewBindings.findChildViewById(rootView, id);
      if (fieldSignature == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.mysettings_webview;
      // As with every lookup here, a view under this id of another type throws ClassCastException
      // on assignment instead of breaking out.
      WebView mysettingsWebview = ViewBindings.findChildViewById(rootView, id);
      if (mysettingsWebview == null) {
        break missingId;
      }

      id = R.id.progress;
      ConstraintLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentMysettingsBinding((LinearLayout) rootView, imageAvatar, userName, userBalance, fieldName, fieldSignature, buttonSave, mysettingsWebview, progress);
    }
    // The name comes back package-qualified, e.g. ru.elvilia.app:id/mysettings_webview when only
    // the web view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
