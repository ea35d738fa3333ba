/*
 * RecyclerView adapter with single selection over a list of SelectableItem objects, where each
 * item creates and binds its own view holder. At construction every distinct item class receives a
 * view type, and the first item of that class is kept as the factory for its holders. A click on a
 * holder calls selectItem, which clears the currently selected row, marks the clicked one,
 * notifies both rows and informs the listener.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.selection.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.SelectableViewHolder> {
  private OnItemSelectedListener listener;
  private final List<SelectableItem<SelectableViewHolder>> items;
  private final Map<Class<? extends SelectableItem<?>>, Integer> viewTypeByClass;
  /**
   * This maps a view type back to the first item of its class, which then serves as the holder
   * factory.
   */
  private final SparseArray<SelectableItem<?>> itemsByViewType;

  // Assigns one view type per distinct item class, in order of first appearance
  private final void registerItemTypes() {
    // For items [A, B, A, C], A gets 0, B gets 1 and C gets 2. Types are assigned only here, so an
    // item of an unregistered class added later has no view type.
    int viewType = 0;
    Iterator iterator = this.items.iterator();

    while (iterator.hasNext()) {
      SelectableItem item = (SelectableItem) iterator.next();
      if (!this.viewTypeByClass.containsKey(item.getClass()) ) {
        this.viewTypeByClass.put((Class) item.getClass(), viewType);
        this.itemsByViewType.put(viewType, item);
        ++viewType;
      }
    }

  }

  @Override
  public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    SelectableItem item = (SelectableItem) this.itemsByViewType.get(viewType);
    // The holder comes from the class's first item, not from the item at the bound position;
    // onBindViewHolder fills it per position.
    SelectableViewHolder holder = item.createViewHolder(parent);
    // The back-reference lets the holder's click reach selectItem.
    holder.setAdapter(this);
    return holder;
  }

  public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.listener = listener;
  }

  public final void selectItem(int position) {
    SelectableItem newSelection = (SelectableItem) this.items.get(position);
    // Rows that are not selectable ignore clicks entirely, and the listener is not called.
    if (newSelection.isSelectable()) {
      int i = 0;

      for (int size = this.items.size(); i < size; ++i) {
        SelectableItem item = (SelectableItem) this.items.get(i);
        if (item.isSelected()) {
          item.setSelected(false);
          this.notifyItemChanged(i);
          // At most one item is selected at a time, so the search stops at the first one found.
          // Re-clicking the selected row clears it, then selects it again and still calls the
          // listener.
          break;
        }
      }

      newSelection.setSelected(true);
      this.notifyItemChanged(position);
      if (this.listener != null) {
        this.listener.onItemSelected(position);
      }

    }
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int position) {
    Integer viewType = this.viewTypeByClass.get(this.items.get(position).getClass());
    return viewType;
  }

  @Override
  public void onBindViewHolder(SelectableViewHolder holder, int position) {
    SelectableItem item = (SelectableItem) this.items.get(position);
    item.bindViewHolder(holder);
  }

  public SelectableAdapter(List<? extends SelectableItem<SelectableViewHolder>> items) {
    super();
    // The caller's list is kept, not copied, so changes made to it later must be followed by the
    // matching notify calls.
    this.items = (List<SelectableItem<SelectableViewHolder>>) (List) items;
    this.viewTypeByClass = new LinkedHashMap<>();
    this.itemsByViewType = new SparseArray<>();
    this.registerItemTypes();
  }

  public interface OnItemSelectedListener {
    void onItemSelected(int position);
  }

  public abstract static class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private SelectableAdapter adapter;

    public final void setAdapter(SelectableAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public void onClick( View v) {
      // getAdapterPosition returns -1 while the position is pending, and that value is passed on
      // unchanged.
      this.adapter.selectItem(this.getAdapterPosition());
    }

    public SelectableViewHolder( View itemView ) {
      super(itemView);
      // The whole row is made clickable.
      itemView.setOnClickListener(this);
    }
  }
}
