/*
 * Lets a subclass fill one layout by writing only convert: the constructor registers an anonymous
 * delegate that forwards each bind there with the item and its position.
 */
package com.veldeza.game.kkk.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.veldeza.game.kkk.adapter.base.ItemViewDelegate;
import com.veldeza.game.kkk.adapter.holder.ViewHolder;

import java.util.List;

/**
 * One-layout adapter. It registers a single delegate that accepts every item, so all rows use
 * layoutId and binding goes to convert.
 */
public abstract class BaseSimpleAdapter<T> extends BaseRecyclerAdapter<T> {

    protected int layoutId;
    protected LayoutInflater inflater;


    public BaseSimpleAdapter(Context context, final int layout, List<T> dataList) {
        super(context, dataList);
        inflater = LayoutInflater.from(context);
        this.layoutId = layout;

        // Registered in the constructor, so the delegate exists before the RecyclerView first asks
        // for view types.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layout;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                BaseSimpleAdapter.this.convert(holder, t, position);
            }

            @Override
            public boolean isForViewType(T o, int position) {
                // Because every item is accepted, each row gets this delegate's type and layout.
                return true;
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);


}
