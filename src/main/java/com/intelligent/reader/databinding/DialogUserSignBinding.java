// View binding for res/layout/dialog_user_sign.xml (hand-written as the generator would).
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
 * Typed references for the sign-in dialog: header controls (close, max reward, sign button, guide,
 * remind, tips), a notification strip with its text, and seven day cells. Each cell has the same
 * six views: layout, title, amount, text, action and badge.
 */
public final class DialogUserSignBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  /**
   * container is the root FrameLayout itself, not a child found by id, so it and getRoot() return
   * the same view.
   */
  @NonNull public final FrameLayout container;
  @NonNull public final ImageView close;
  @NonNull public final TextView maxReward;
  @NonNull public final TextView signButton;
  @NonNull public final TextView guide;
  @NonNull public final ImageView remind;
  @NonNull public final TextView tips;
  @NonNull public final LinearLayout notification;
  @NonNull public final TextView notificationText;
  /**
   * The days are separate field groups rather than an array, so code that walks them has to name
   * each group from day1 to day7.
   */
  @NonNull public final LinearLayout day1Layout;
  @NonNull public final TextView day1Title;
  @NonNull public final TextView day1Amount;
  @NonNull public final TextView day1Text;
  @NonNull public final TextView day1Action;
  @NonNull public final TextView day1Badge;
  @NonNull public final LinearLayout day2Layout;
  @NonNull public final TextView day2Title;
  @NonNull public final TextView day2Amount;
  @NonNull public final TextView day2Text;
  @NonNull public final TextView day2Action;
  @NonNull public final TextView day2Badge;
  @NonNull public final LinearLayout day3Layout;
  @NonNull public final TextView day3Title;
  @NonNull public final TextView day3Amount;
  @NonNull public final TextView day3Text;
  @NonNull public final TextView day3Action;
  @NonNull public final TextView day3Badge;
  @NonNull public final LinearLayout day4Layout;
  @NonNull public final TextView day4Title;
  @NonNull public final TextView day4Amount;
  @NonNull public final TextView day4Text;
  @NonNull public final TextView day4Action;
  @NonNull public final TextView day4Badge;
  @NonNull public final LinearLayout day5Layout;
  @NonNull public final TextView day5Title;
  @NonNull public final TextView day5Amount;
  @NonNull public final TextView day5Text;
  @NonNull public final TextView day5Action;
  @NonNull public final TextView day5Badge;
  @NonNull public final LinearLayout day6Layout;
  @NonNull public final TextView day6Title;
  @NonNull public final TextView day6Amount;
  @NonNull public final TextView day6Text;
  @NonNull public final TextView day6Action;
  @NonNull public final TextView day6Badge;
  @NonNull public final LinearLayout day7Layout;
  @NonNull public final TextView day7Title;
  @NonNull public final TextView day7Amount;
  @NonNull public final TextView day7Text;
  @NonNull public final TextView day7Action;
  @NonNull public final TextView day7Badge;

  private DialogUserSignBinding(@NonNull View rootView) {
    // The root cast runs before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException before a missing id could be reported.
    container = (FrameLayout) rootView;
    // The lookups run in field order through Bindings.find; the first missing id throws
    // NullPointerException with its resource name and construction stops.
    close = Bindings.find(rootView, R.id.close);
    maxReward = Bindings.find(rootView, R.id.max_reward);
    signButton = Bindings.find(rootView, R.id.sign_button);
    guide = Bindings.find(rootView, R.id.guide);
    remind = Bindings.find(rootView, R.id.remind);
    tips = Bindings.find(rootView, R.id.tips);
    notification = Bindings.find(rootView, R.id.notification);
    notificationText = Bindings.find(rootView, R.id.notification_text);
    // Each day follows the id pattern dayN_layout, dayN_title, dayN_amount, dayN_text,
    // dayN_action, dayN_badge. A new day needs a new field group and six lookups whose ids match
    // the layout, or the lookup throws.
    day1Layout = Bindings.find(rootView, R.id.day1_layout);
    day1Title = Bindings.find(rootView, R.id.day1_title);
    day1Amount = Bindings.find(rootView, R.id.day1_amount);
    day1Text = Bindings.find(rootView, R.id.day1_text);
    day1Action = Bindings.find(rootView, R.id.day1_action);
    day1Badge = Bindings.find(rootView, R.id.day1_badge);
    day2Layout = Bindings.find(rootView, R.id.day2_layout);
    day2Title = Bindings.find(rootView, R.id.day2_title);
    day2Amount = Bindings.find(rootView, R.id.day2_amount);
    day2Text = Bindings.find(rootView, R.id.day2_text);
    day2Action = Bindings.find(rootView, R.id.day2_action);
    day2Badge = Bindings.find(rootView, R.id.day2_badge);
    day3Layout = Bindings.find(rootView, R.id.day3_layout);
    day3Title = Bindings.find(rootView, R.id.day3_title);
    day3Amount = Bindings.find(rootView, R.id.day3_amount);
    day3Text = Bindings.find(rootView, R.id.day3_text);
    day3Action = Bindings.find(rootView, R.id.day3_action);
    day3Badge = Bindings.find(rootView, R.id.day3_badge);
    day4Layout = Bindings.find(rootView, R.id.day4_layout);
    day4Title = Bindings.find(rootView, R.id.day4_title);
    day4Amount = Bindings.find(rootView, R.id.day4_amount);
    day4Text = Bindings.find(rootView, R.id.day4_text);
    day4Action = Bindings.find(rootView, R.id.day4_action);
    day4Badge = Bindings.find(rootView, R.id.day4_badge);
    day5Layout = Bindings.find(rootView, R.id.day5_layout);
    day5Title = Bindings.find(rootView, R.id.day5_title);
    day5Amount = Bindings.find(rootView, R.id.day5_amount);
    day5Text = Bindings.find(rootView, R.id.day5_text);
    day5Action = Bindings.find(rootView, R.id.day5_action);
    day5Badge = Bindings.find(rootView, R.id.day5_badge);
    day6Layout = Bindings.find(rootView, R.id.day6_layout);
    day6Title = Bindings.find(rootView, R.id.day6_title);
    day6Amount = Bindings.find(rootView, R.id.day6_amount);
    day6Text = Bindings.find(rootView, R.id.day6_text);
    day6Action = Bindings.find(rootView, R.id.day6_action);
    day6Badge = Bindings.find(rootView, R.id.day6_badge);
    day7Layout = Bindings.find(rootView, R.id.day7_layout);
    day7Title = Bindings.find(rootView, R.id.day7_title);
    day7Amount = Bindings.find(rootView, R.id.day7_amount);
    day7Text = Bindings.find(rootView, R.id.day7_text);
    day7Action = Bindings.find(rootView, R.id.day7_action);
    day7Badge = Bindings.find(rootView, R.id.day7_badge);
    // This second cast of the same root cannot fail, because the first cast at the top of the
    // constructor has already passed.
    this.rootView = (FrameLayout) rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserSignBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the root's layout_ attributes from the
    // XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the dialog's own root, not the parent; a given
    // parent still provides layout params.
    View root = inflater.inflate(R.layout.dialog_user_sign, parent, false);
    // Attaching is done here by hand and needs a non-null parent, or it throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogUserSignBinding bind(@NonNull View rootView) {
    // bind does not inflate; rootView must already be an inflated dialog_user_sign layout whose
    // root is a FrameLayout.
    return new DialogUserSignBinding(rootView);
  }
}
