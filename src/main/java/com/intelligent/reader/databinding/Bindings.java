// Shared lookup of the hand-written view bindings: a missing view fails as the generated bindings fail.
package com.intelligent.reader.databinding;

import android.view.View;
import androidx.annotation.NonNull;

final class Bindings {
  private Bindings() {}

  @NonNull
  static <T extends View> T find(@NonNull View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
