// View binding for res/layout/item_withdraw.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * Binds a withdraw tile's LinearLayout container, money and unit texts, an icon, a message, a
 * label and a top-left label, under a FrameLayout root.
 */
public final class ItemWithdrawBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  /**
   * container is a child looked up by id, not the root; getRoot() returns the FrameLayout, which
   * is a different view.
   */
  @NonNull public final LinearLayout container;
  @NonNull public final TextView money;
  @NonNull public final TextView unit;
  @NonNull public final ImageView icon;
  @NonNull public final TextView message;
  @NonNull public final TextView label;
  @NonNull public final TextView leftTopLabel;

  /**
   * Seven lookups, then the cast; a root that is not a FrameLayout throws ClassCastException.
   */
  private ItemWithdrawBinding(@NonNull View rootView) {
    container = Bindings.find(rootView, R.id.container);
    money = Bindings.find(rootView, R.id.money);
    unit = Bindings.find(rootView, R.id.unit);
    icon = Bindings.find(rootView, R.id.icon);
    message = Bindings.find(rootView, R.id.message);
    label = Bindings.find(rootView, R.id.label);
    leftTopLabel = Bindings.find(rootView, R.id.left_top_label);
    this.rootView = (FrameLayout) rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithdrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; the view joins it only through the following
    // addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_withdraw, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawBinding bind(@NonNull View rootView) {
    return new ItemWithdrawBinding(rootView);
  }
}
