// View binding for res/layout/item_book_city_recycleview_type5.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * The layout is one TextView, which is both the root and the only bound view, so there are no
 * child fields.
 */
public final class ItemBookCityRecycleviewType5Binding implements ViewBinding {
  @NonNull private final TextView rootView;

  private ItemBookCityRecycleviewType5Binding(@NonNull View rootView) {
    // If the XML wraps the text in a container, this cast throws ClassCastException, and every
    // caller expecting getRoot() to return a TextView is affected.
    this.rootView = (TextView) rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookCityRecycleviewType5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookCityRecycleviewType5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams; attaching is a separate addView step
    // gated by attachToParent.
    View root = inflater.inflate(R.layout.item_book_city_recycleview_type5, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemBookCityRecycleviewType5Binding bind(@NonNull View rootView) {
    return new ItemBookCityRecycleviewType5Binding(rootView);
  }
}
