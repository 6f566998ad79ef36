/*
 * Holds the row kinds and maps each item to the first kind that claims it. That kind's key is the
 * item's view type, and the same key fetches the kind back for binding.
 */
package com.veldeza.game.kkk.adapter.base;

import android.util.SparseArray;

import com.veldeza.game.kkk.adapter.holder.ViewHolder;

/**
 * The row kinds of a list, keyed by view type in the order they were added (0, 1, ...).
 */
public class ItemViewDelegateManager<T> {

    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    public ItemViewDelegateManager<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Using the current size as the key numbers the delegates 0, 1, 2 in the order they were
        // added.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    /**
     * Scans in key order and returns the first match: if kinds 0 and 1 both accept an item, its
     * type is 0.
     */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // An item that no kind accepts is an error, not a default row.
        throw new IllegalArgumentException("No ItemViewDelegate for the item at " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        delegates.get(getItemViewType(item, position)).convert(holder, item, position);
    }
}
