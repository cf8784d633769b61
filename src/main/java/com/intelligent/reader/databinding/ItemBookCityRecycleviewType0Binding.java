// View binding for res/layout/item_book_city_recycleview_type0.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * Exposes only the FrameLayout root: no child ids are looked up, so anything inside is reached
 * through getRoot().
 */
public final class ItemBookCityRecycleviewType0Binding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  private ItemBookCityRecycleviewType0Binding(@NonNull View rootView) {
    // Construction fails with ClassCastException unless the layout's root is a FrameLayout.
    this.rootView = (FrameLayout) rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookCityRecycleviewType0Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root's layout_width and layout_height are not applied,
    // since there is no parent to turn them into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookCityRecycleviewType0Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_city_recycleview_type0, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemBookCityRecycleviewType0Binding bind(@NonNull View rootView) {
    return new ItemBookCityRecycleviewType0Binding(rootView);
  }
}
