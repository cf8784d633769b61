// View binding for res/layout/fragment_book_history.xml (hand-written as the generator would).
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
 * Typed references for the book history page: total, reader and listener labels, the history
 * RecyclerView, and an empty-state text, under a LinearLayout root.
 */
public final class FragmentBookHistoryBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView total;
  @NonNull public final TextView reader;
  @NonNull public final TextView listener;
  @NonNull public final RecyclerView history;
  @NonNull public final TextView empty;

  /**
   * The lookups go in field order; the first missing id throws NullPointerException with its
   * resource name.
   */
  private FragmentBookHistoryBinding(@NonNull View rootView) {
    total = Bindings.find(rootView, R.id.total);
    reader = Bindings.find(rootView, R.id.reader);
    listener = Bindings.find(rootView, R.id.listener);
    history = Bindings.find(rootView, R.id.history);
    empty = Bindings.find(rootView, R.id.empty);
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; a given parent still sets its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_book_history, parent, false);
    // Attaching needs a non-null parent, or this throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static FragmentBookHistoryBinding bind(@NonNull View rootView) {
    // bind does not inflate; rootView must already be an inflated fragment_book_history layout.
    return new FragmentBookHistoryBinding(rootView);
  }
}
