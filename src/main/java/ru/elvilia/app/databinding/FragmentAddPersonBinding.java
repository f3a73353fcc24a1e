/*
 * Binds the fragment_add_person layout's root ConstraintLayout to its web view and its progress
 * overlay, which is also a ConstraintLayout. The inflate overloads inflate the layout and pass the
 * root to bind. bind checks the web view first, then progress, and throws a NullPointerException
 * naming the first id it does not find.
 */
package ru.elvilia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.elvilia.app.R;

public final class FragmentAddPersonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView addpersonWebview;

  @NonNull
  public final ConstraintLayout progress;

  private FragmentAddPersonBinding(@NonNull ConstraintLayout rootView, @NonNull WebView addpersonWebview, @NonNull ConstraintLayout progress) {
    this.rootView = rootView;
    this.addpersonWebview = addpersonWebview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is not attached to it. The addView call below
    // attaches it only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPersonBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so a break leaves id holding the missing view's id.
    missingId: {
      id = R.id.addperson_webview;
      WebView addpersonWebview = ViewBindings.findChildViewById(rootView, id);
      if (addpersonWebview == null) {
        break missingId;
      }

      id = R.id.progress;
      ConstraintLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root view is not a ConstraintLayout.
      return new FragmentAddPersonBinding((ConstraintLayout) rootView, addpersonWebview, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
