/*
 * Callback that reports whether the selection became empty, and reports resets.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.selection.callback;

public interface SelectionListener {
  void onSelectionChanged(boolean empty);
  void onReset();
}
