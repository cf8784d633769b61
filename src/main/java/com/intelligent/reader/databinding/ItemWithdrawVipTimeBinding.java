// View binding for res/layout/item_withdraw_vip_time.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * Binds the two TextViews, topTitle and title, of one VIP-time withdraw entry under a LinearLayout
 * root.
 */
public final class ItemWithdrawVipTimeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView topTitle;
  @NonNull public final TextView title;

  /**
   * The title id is shared with other layouts, but the lookup is given this binding's root; the
   * root cast afterwards throws ClassCastException if the root is not a LinearLayout.
   */
  private ItemWithdrawVipTimeBinding(@NonNull View rootView) {
    topTitle = Bindings.find(rootView, R.id.top_title);
    title = Bindings.find(rootView, R.id.title);
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawVipTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithdrawVipTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the XML layout params are resolved against the parent, then attaches
    // only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_withdraw_vip_time, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawVipTimeBinding bind(@NonNull View rootView) {
    return new ItemWithdrawVipTimeBinding(rootView);
  }
}
