// View binding for res/layout/item_book_city_recycleview_type2.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;

/**
 * Binds a card title, a refresh control and a refresh icon, one book's cover, title, description
 * and info, and a RecyclerView, all under a LinearLayout root.
 */
public final class ItemBookCityRecycleviewType2Binding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView cardTitle;
  /**
   * Typed as LinearLayout rather than a button, so the view with id refresh_button in the XML must
   * be a LinearLayout or a subclass of it.
   */
  @NonNull public final LinearLayout refreshButton;
  @NonNull public final ImageView refreshIcon;
  @NonNull public final ImageView bookCover;
  @NonNull public final TextView bookTitle;
  @NonNull public final TextView bookDesc;
  @NonNull public final TextView bookInfo;
  @NonNull public final RecyclerView recyclerView;

  /**
   * Eight lookups run in field order; an id renamed in the XML must also be renamed in the
   * matching R.id here, and every field is final, so each is assigned exactly once.
   */
  private ItemBookCityRecycleviewType2Binding(@NonNull View rootView) {
    cardTitle = Bindings.find(rootView, R.id.card_title);
    refreshButton = Bindings.find(rootView, R.id.refresh_button);
    refreshIcon = Bindings.find(rootView, R.id.refresh_icon);
    bookCover = Bindings.find(rootView, R.id.book_cover);
    bookTitle = Bindings.find(rootView, R.id.book_title);
    bookDesc = Bindings.find(rootView, R.id.book_desc);
    bookInfo = Bindings.find(rootView, R.id.book_info);
    recyclerView = Bindings.find(rootView, R.id.recycler_view);
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookCityRecycleviewType2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookCityRecycleviewType2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the addView call on null throws
    // NullPointerException, so pass a parent whenever attaching.
    View root = inflater.inflate(R.layout.item_book_city_recycleview_type2, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemBookCityRecycleviewType2Binding bind(@NonNull View rootView) {
    return new ItemBookCityRecycleviewType2Binding(rootView);
  }
}
