/*
 * Base class for one row of a SelectableAdapter: it creates and binds its own holder type T and
 * carries the selection flag that the adapter toggles.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.selection.adapter;

import android.view.ViewGroup;

public abstract class SelectableItem<T extends SelectableAdapter.SelectableViewHolder> {
  /**
   * The flag is only set through a boolean parameter, so it is never null and isSelected can unbox
   * it.
   */
  private Boolean selected = false;

  public abstract T createViewHolder(ViewGroup parent);

  public abstract void bindViewHolder(T holder);

  /**
   * Override this to return false, and the adapter will then ignore clicks on this row.
   */
  public boolean isSelectable() {
    return true;
  }

  protected final Boolean getSelected() {
    return this.selected;
  }

  public final boolean isSelected() {
    return this.selected;
  }

  /**
   * Returns this so that calls can be chained.
   */
  public final SelectableItem<?> setSelected(boolean selected) {
    this.selected = selected;
    return this;
  }
}
