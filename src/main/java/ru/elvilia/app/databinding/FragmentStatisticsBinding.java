/*
 * Binds the fragment_statistics layout to typed fields. inflate loads the layout, optionally adds
 * it to a parent, and hands the root to bind. bind looks up each required child by id and builds
 * the holder. The root view doubles as frameLayout2, so that field and getRoot return the same
 * ConstraintLayout. A lookup that finds nothing stops binding with a NullPointerException naming
 * the missing id.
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

public final class FragmentStatisticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout frameLayout2;

  @NonNull
  public final ConstraintLayout progress;

  @NonNull
  public final WebView statWebview;

  @NonNull
  public final View view;

  private FragmentStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout2, @NonNull ConstraintLayout progress,
      @NonNull WebView statWebview, @NonNull View view) {
    this.rootView = rootView;
    this.frameLayout2 = frameLayout2;
    this.progress = progress;
    this.statWebview = statWebview;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still not attaching lets the parent supply layout params for the root.
    // Attaching is done separately below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticsBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so after a break it names exactly the child that was
    // missing. For example, if stat_webview is absent, the message names stat_webview even though
    // progress was found.
    int id;
    missingId: {
      ConstraintLayout frameLayout2 = (ConstraintLayout) rootView;

      id = R.id.progress;
      ConstraintLayout progress = ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        break missingId;
      }

      id = R.id.stat_webview;
      WebView statWebview = ViewBindings.findChildViewById(rootView, R.id.stat_webview);
      if (statWebview == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, R.id.view);
      if (view == null) {
        break missingId;
      }

      return new FragmentStatisticsBinding((ConstraintLayout) rootView, frameLayout2, progress,
          statWebview, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
