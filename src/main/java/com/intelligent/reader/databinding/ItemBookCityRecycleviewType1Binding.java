// View binding for res/layout/item_book_city_recycleview_type1.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.intelligent.reader.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds a MagicIndicator, a "more" TextView and a ViewPager2 from one layout; the class itself
 * does not connect the indicator to the pager.
 */
public final class ItemBookCityRecycleviewType1Binding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MagicIndicator magicIndicator;
  @NonNull public final TextView moreButton;
  @NonNull public final ViewPager2 viewPager;

  /**
   * Lookups are made within the given root before it is cast, so bind() also works on a view
   * inflated earlier, such as a reused list item.
   */
  private ItemBookCityRecycleviewType1Binding(@NonNull View rootView) {
    magicIndicator = Bindings.find(rootView, R.id.magic_indicator);
    moreButton = Bindings.find(rootView, R.id.more_button);
    viewPager = Bindings.find(rootView, R.id.view_pager);
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookCityRecycleviewType1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookCityRecycleviewType1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_city_recycleview_type1, parent, false);
    // Adding happens only after inflation, so a caller passing attachToParent true must also pass
    // a non-null parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemBookCityRecycleviewType1Binding bind(@NonNull View rootView) {
    // No inflation here; each call wraps the same widgets in a new binding object.
    return new ItemBookCityRecycleviewType1Binding(rootView);
  }
}
