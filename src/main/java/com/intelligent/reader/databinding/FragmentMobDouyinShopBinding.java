// View binding for res/layout/fragment_mob_douyin_shop.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;
import net.ralterio.kit.mob.ui.widget.DouYinShopFloatView;
import net.ralterio.kit.mob.ui.widget.StateLayout;

/**
 * Typed references for the shop page: a close icon, score text, a StateLayout, a floating view,
 * three task cards and a template container, under a FrameLayout root.
 */
public final class FragmentMobDouyinShopBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView onlineRetailersClose;
  @NonNull public final TextView scoreText;
  @NonNull public final StateLayout stateLayout;
  @NonNull public final DouYinShopFloatView shopFloatLottie;
  /**
   * The three task cards are separate field groups, task1 to task3, each with a layout, image,
   * title and progress view. A fourth card would need its own fields and lookups with matching
   * ids.
   */
  @NonNull public final FrameLayout task1Layout;
  @NonNull public final ImageView task1Image;
  @NonNull public final TextView task1Title;
  @NonNull public final TextView task1Progress;
  @NonNull public final FrameLayout task2Layout;
  @NonNull public final ImageView task2Image;
  @NonNull public final TextView task2Title;
  @NonNull public final TextView task2Progress;
  @NonNull public final FrameLayout task3Layout;
  @NonNull public final ImageView task3Image;
  @NonNull public final TextView task3Title;
  @NonNull public final TextView task3Progress;
  @NonNull public final FrameLayout templateContainer;

  /**
   * The lookups go through Bindings.find in field order; the first id missing from the layout
   * throws NullPointerException naming it, so no partly filled binding is returned.
   */
  private FragmentMobDouyinShopBinding(@NonNull View rootView) {
    onlineRetailersClose = Bindings.find(rootView, R.id.online_retailers_close);
    scoreText = Bindings.find(rootView, R.id.score_text);
    stateLayout = Bindings.find(rootView, R.id.state_layout);
    shopFloatLottie = Bindings.find(rootView, R.id.shop_float_lottie);
    task1Layout = Bindings.find(rootView, R.id.task1_layout);
    task1Image = Bindings.find(rootView, R.id.task1_image);
    task1Title = Bindings.find(rootView, R.id.task1_title);
    task1Progress = Bindings.find(rootView, R.id.task1_progress);
    task2Layout = Bindings.find(rootView, R.id.task2_layout);
    task2Image = Bindings.find(rootView, R.id.task2_image);
    task2Title = Bindings.find(rootView, R.id.task2_title);
    task2Progress = Bindings.find(rootView, R.id.task2_progress);
    task3Layout = Bindings.find(rootView, R.id.task3_layout);
    task3Image = Bindings.find(rootView, R.id.task3_image);
    task3Title = Bindings.find(rootView, R.id.task3_title);
    task3Progress = Bindings.find(rootView, R.id.task3_progress);
    // The template container is a FrameLayout child, looked up by id like the others, and is not
    // the root.
    templateContainer = Bindings.find(rootView, R.id.template_container);
    // The root cast comes last and throws ClassCastException if the layout's root is not a
    // FrameLayout.
    this.rootView = (FrameLayout) rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMobDouyinShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the root's layout_ attributes from the
    // XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMobDouyinShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, not the parent, while a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_mob_douyin_shop, parent, false);
    // Attaching is done here by hand and needs a non-null parent; a null one throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static FragmentMobDouyinShopBinding bind(@NonNull View rootView) {
    // bind looks up views in an already inflated fragment_mob_douyin_shop layout and does not
    // inflate one itself.
    return new FragmentMobDouyinShopBinding(rootView);
  }
}
