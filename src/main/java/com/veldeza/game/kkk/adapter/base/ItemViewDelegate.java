/*
 * Describes one kind of row: a layout id, a test that picks the items it shows, and a binder that
 * fills a ViewHolder for one item.
 */
package com.veldeza.game.kkk.adapter.base;

import com.veldeza.game.kkk.adapter.holder.ViewHolder;

/**
 * One kind of list row: its layout, which items it shows, and how it binds one.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
