// View binding for res/layout/activity_home.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * Typed references for the home layout: a ConstraintLayout root, four tab containers (bookshelf,
 * bookstore, welfare, mine), each with a label, and a tips text.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final LinearLayout bookshelf;
  @NonNull public final TextView bookShelfTabText;
  @NonNull public final LinearLayout bookstore;
  @NonNull public final TextView bookstoreTabText;
  @NonNull public final LinearLayout welfare;
  @NonNull public final TextView welfareTabText;
  @NonNull public final LinearLayout mine;
  @NonNull public final TextView mineTabText;
  @NonNull public final TextView tips;

  /**
   * Each lookup goes through Bindings.find, so a view missing from the layout throws
   * NullPointerException with its resource name, and no half-built binding is returned.
   */
  private ActivityHomeBinding(@NonNull View rootView) {
    bookshelf = Bindings.find(rootView, R.id.bookshelf);
    bookShelfTabText = Bindings.find(rootView, R.id.book_shelf_tab_text);
    bookstore = Bindings.find(rootView, R.id.bookstore);
    bookstoreTabText = Bindings.find(rootView, R.id.bookstore_tab_text);
    welfare = Bindings.find(rootView, R.id.welfare);
    welfareTabText = Bindings.find(rootView, R.id.welfare_tab_text);
    mine = Bindings.find(rootView, R.id.mine);
    mineTabText = Bindings.find(rootView, R.id.mine_tab_text);
    tips = Bindings.find(rootView, R.id.tips);
    // Throws ClassCastException if the layout's root is not a ConstraintLayout.
    this.rootView = (ConstraintLayout) rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout_ attributes, since no parent is
    // there to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, not the parent, while a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // Attaching needs a non-null parent; a null one throws NullPointerException here.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // bind does not inflate, so rootView must already be an inflated activity_home layout.
    return new ActivityHomeBinding(rootView);
  }
}
