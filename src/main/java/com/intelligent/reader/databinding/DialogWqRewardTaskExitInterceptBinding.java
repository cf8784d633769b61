// View binding for res/layout/dialog_wq_reward_task_exit_intercept.xml (hand-written as the generator would).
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
 * Typed references for the exit-intercept dialog: its negative and positive buttons, under a
 * LinearLayout root.
 */
public final class DialogWqRewardTaskExitInterceptBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView negativeButton;
  @NonNull public final TextView positiveButton;

  /**
   * A missing button id throws NullPointerException from Bindings.find, naming the id.
   */
  private DialogWqRewardTaskExitInterceptBinding(@NonNull View rootView) {
    negativeButton = Bindings.find(rootView, R.id.negative_button);
    positiveButton = Bindings.find(rootView, R.id.positive_button);
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWqRewardTaskExitInterceptBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWqRewardTaskExitInterceptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root, not the parent, comes back.
    View root = inflater.inflate(R.layout.dialog_wq_reward_task_exit_intercept, parent, false);
    // A null parent with attachToParent true throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogWqRewardTaskExitInterceptBinding bind(@NonNull View rootView) {
    // Looks up views only; rootView must already hold this dialog's layout.
    return new DialogWqRewardTaskExitInterceptBinding(rootView);
  }
}
