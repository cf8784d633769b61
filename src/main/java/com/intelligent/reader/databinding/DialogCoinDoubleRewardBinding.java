// View binding for res/layout/dialog_coin_double_reward.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.intelligent.reader.R;

/**
 * Typed references for the coin double-reward dialog: a Lottie animation view and two text views,
 * under a LinearLayout root.
 */
public final class DialogCoinDoubleRewardBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LottieAnimationView lottieReward;
  @NonNull public final TextView viewDoubleReward;
  @NonNull public final TextView tvDirectClaim;

  private DialogCoinDoubleRewardBinding(@NonNull View rootView) {
    // A missing id throws from Bindings.find before the root cast below is tried.
    lottieReward = Bindings.find(rootView, R.id.lottie_reward);
    viewDoubleReward = Bindings.find(rootView, R.id.view_double_reward);
    tvDirectClaim = Bindings.find(rootView, R.id.tv_direct_claim);
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCoinDoubleRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the root's layout_ attributes are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCoinDoubleRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root is returned rather than the parent, because attachToRoot is false.
    View root = inflater.inflate(R.layout.dialog_coin_double_reward, parent, false);
    // A null parent with attachToParent true throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogCoinDoubleRewardBinding bind(@NonNull View rootView) {
    return new DialogCoinDoubleRewardBinding(rootView);
  }
}
