// View binding for res/layout/item_book_city_recycleview_type3.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * Binds a title, a "more" TextView and a RecyclerView; the ids card_title, more_button and
 * recycler_view also appear in other book-city bindings, and each lookup is given only this
 * binding's root.
 */
public final class ItemBookCityRecycleviewType3Binding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView cardTitle;
  @NonNull public final TextView moreButton;
  @NonNull public final RecyclerView recyclerView;

  /**
   * Children are resolved before the root cast, which throws ClassCastException if the root is not
   * a LinearLayout.
   */
  private ItemBookCityRecycleviewType3Binding(@NonNull View rootView) {
    cardTitle = Bindings.find(rootView, R.id.card_title);
    moreButton = Bindings.find(rootView, R.id.more_button);
    recyclerView = Bindings.find(rootView, R.id.recycler_view);
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookCityRecycleviewType3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookCityRecycleviewType3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_city_recycleview_type3, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemBookCityRecycleviewType3Binding bind(@NonNull View rootView) {
    // Wraps an existing view without inflating; use it when the view was inflated elsewhere.
    return new ItemBookCityRecycleviewType3Binding(rootView);
  }
}
