// View binding for res/layout/dialog_fragment_catalog.xml (hand-written as the generator would).
package com.intelligent.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.intelligent.reader.R;
import com.torbebex.reader.widget.FastScroller;

/**
 * Typed references for the catalog dialog: a content container, a FastScroller, close and sort
 * icons, the catalog RecyclerView, and book-status and sort labels, under a LinearLayout root.
 */
public final class DialogFragmentCatalogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ConstraintLayout clContent;
  @NonNull public final FastScroller fastScroller;
  @NonNull public final ImageView ivClose;
  @NonNull public final ImageView ivSort;
  @NonNull public final RecyclerView rvCatalog;
  @NonNull public final TextView tvBookStatus;
  @NonNull public final TextView tvSort;

  /**
   * The lookups run in field order, and the first missing id throws NullPointerException naming
   * that id, so the binding is never half-filled.
   */
  private DialogFragmentCatalogBinding(@NonNull View rootView) {
    clContent = Bindings.find(rootView, R.id.cl_content);
    fastScroller = Bindings.find(rootView, R.id.fast_scroller);
    ivClose = Bindings.find(rootView, R.id.iv_close);
    ivSort = Bindings.find(rootView, R.id.iv_sort);
    rvCatalog = Bindings.find(rootView, R.id.rv_catalog);
    tvBookStatus = Bindings.find(rootView, R.id.tv_book_status);
    tvSort = Bindings.find(rootView, R.id.tv_sort);
    // The root cast comes after the lookups and throws ClassCastException if the root is not a
    // LinearLayout.
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentCatalogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's root, while a given parent
    // still sets its layout params.
    View root = inflater.inflate(R.layout.dialog_fragment_catalog, parent, false);
    // Attaching is done by hand afterwards; it needs a non-null parent or it throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogFragmentCatalogBinding bind(@NonNull View rootView) {
    // Looks up views only; rootView must already be an inflated dialog_fragment_catalog layout.
    return new DialogFragmentCatalogBinding(rootView);
  }
}
