// View binding for res/layout/item_simple_mob_roi12.xml (hand-written as the generator would).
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
import com.airbnb.lottie.LottieAnimationView;
import com.calmeno.novel.widget.CustomClockPacketProgressBar;
import com.intelligent.reader.R;

/**
 * Binds thirteen views of one reward item: a stay-open group with an image, a Lottie animation and
 * waiting text, a countdown layout with its progress bar, an opened group with an image, a reward
 * icon, an amount, a unit and status text, and a subtitle.
 */
public final class ItemSimpleMobRoi12Binding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FrameLayout stayOpenLayout;
  @NonNull public final ImageView stayOpenImage;
  /**
   * A Lottie view, so inflating this layout needs the Lottie library's class on the classpath.
   */
  @NonNull public final LottieAnimationView stayOpenLottieView;
  @NonNull public final TextView waitReceiveText;
  @NonNull public final FrameLayout countDownTimeLayout;
  /**
   * The only field of an app-specific widget type; the view at R.id.progress must be a
   * CustomClockPacketProgressBar.
   */
  @NonNull public final CustomClockPacketProgressBar progress;
  @NonNull public final FrameLayout openedLayout;
  @NonNull public final ImageView openedImage;
  @NonNull public final ImageView rewardIconImage;
  @NonNull public final TextView rewardText;
  @NonNull public final TextView rewardUnitText;
  @NonNull public final TextView openedStatusText;
  @NonNull public final TextView subTitleText;

  /**
   * Every lookup runs before the root cast and every field is final, so the references are fixed
   * once and stay tied to this view tree.
   */
  private ItemSimpleMobRoi12Binding(@NonNull View rootView) {
    stayOpenLayout = Bindings.find(rootView, R.id.stay_open_layout);
    stayOpenImage = Bindings.find(rootView, R.id.stay_open_image);
    stayOpenLottieView = Bindings.find(rootView, R.id.stay_open_lottie_view);
    waitReceiveText = Bindings.find(rootView, R.id.wait_receive_text);
    countDownTimeLayout = Bindings.find(rootView, R.id.count_down_time_layout);
    progress = Bindings.find(rootView, R.id.progress);
    openedLayout = Bindings.find(rootView, R.id.opened_layout);
    openedImage = Bindings.find(rootView, R.id.opened_image);
    rewardIconImage = Bindings.find(rootView, R.id.reward_icon_image);
    rewardText = Bindings.find(rootView, R.id.reward_text);
    rewardUnitText = Bindings.find(rootView, R.id.reward_unit_text);
    openedStatusText = Bindings.find(rootView, R.id.opened_status_text);
    subTitleText = Bindings.find(rootView, R.id.sub_title_text);
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleMobRoi12Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleMobRoi12Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always leaves the view detached at first; addView runs only when attachToParent is
    // true, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_simple_mob_roi12, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSimpleMobRoi12Binding bind(@NonNull View rootView) {
    // Wraps an already inflated view; no new views are created.
    return new ItemSimpleMobRoi12Binding(rootView);
  }
}
