/*
 * Binds the stat_item layout, a ConstraintLayout holding an amount TextView and a date TextView,
 * to typed fields. inflate loads the layout, optionally attaches it to a parent, and passes the
 * root to bind. bind finds both children by id, or throws a NullPointerException naming the first
 * one that is absent.
 */
package ru.elvilia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.elvilia.app.R;

public final class StatItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView statItemAmount;

  @NonNull
  public final TextView statItemDate;

  private StatItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView statItemAmount,
      @NonNull TextView statItemDate) {
    this.rootView = rootView;
    this.statItemAmount = statItemAmount;
    this.statItemDate = statItemDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attaching happens in the next step, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.stat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the missing
    // child. If stat_item_amount is found but stat_item_date is not, the error names
    // stat_item_date.
    missingId: {
      id = R.id.stat_item_amount;
      TextView statItemAmount = ViewBindings.findChildViewById(rootView, R.id.stat_item_amount);
      if (statItemAmount == null) {
        break missingId;
      }

      id = R.id.stat_item_date;
      TextView statItemDate = ViewBindings.findChildViewById(rootView, R.id.stat_item_date);
      if (statItemDate == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout, and any other root type
      // raises ClassCastException here.
      return new StatItemBinding((ConstraintLayout) rootView, statItemAmount, statItemDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
