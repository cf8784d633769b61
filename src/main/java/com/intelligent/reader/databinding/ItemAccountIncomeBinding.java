// View binding for res/layout/item_account_income.xml (hand-written as the generator would).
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
 * Keeps direct references to the title, time and score TextViews of one income row, so filling a
 * row needs no repeated view lookups.
 */
public final class ItemAccountIncomeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView title;
  @NonNull public final TextView time;
  @NonNull public final TextView score;

  /**
   * The three children are found before the root is cast; if the layout's root is not a
   * LinearLayout, the cast throws ClassCastException and no binding is made.
   */
  private ItemAccountIncomeBinding(@NonNull View rootView) {
    title = Bindings.find(rootView, R.id.title);
    time = Bindings.find(rootView, R.id.time);
    score = Bindings.find(rootView, R.id.score);
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountIncomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so a non-null parent only supplies LayoutParams from the XML;
    // when attachToParent is true the view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_account_income, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemAccountIncomeBinding bind(@NonNull View rootView) {
    return new ItemAccountIncomeBinding(rootView);
  }
}
