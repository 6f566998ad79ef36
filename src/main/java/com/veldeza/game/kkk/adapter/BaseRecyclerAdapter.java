/*
 * A generic RecyclerView adapter that hands view-type choice, layout and binding to an
 * ItemViewDelegateManager holding the registered delegates. For each row, getItemViewType asks the
 * manager which delegate fits the item, onCreateViewHolder inflates that delegate's layout and
 * wires click listeners once per holder, and onBindViewHolder passes the item to the manager's
 * convert. Delegates must be added before the RecyclerView asks for view types, since
 * createItemViewHolder looks up the delegate by type.
 */
package com.veldeza.game.kkk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veldeza.game.kkk.adapter.base.ItemViewDelegate;
import com.veldeza.game.kkk.adapter.base.ItemViewDelegateManager;
import com.veldeza.game.kkk.adapter.holder.ViewHolder;

import java.util.List;

/**
 *  recyclerview 基础适配器
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected ItemViewDelegateManager itemViewManager;
    /**
     * The list is kept by reference, not copied, so later changes to it show once the adapter is
     * notified.
     */
    protected List<T> dataList;
    protected OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context,List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.itemViewManager = new ItemViewDelegateManager();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, every row gets the default view type from
        // RecyclerView.Adapter.
        if (!hasItemViewDelegates()) {
            return super.getItemViewType(position);
        }
        return itemViewManager.getItemViewType(dataList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId = itemViewManager.getItemViewDelegate(viewType).getItemViewLayoutId();
        ViewHolder holder = ViewHolder.create(context, parent, layoutId);
        // A hook called once for each created holder, before any data is bound, for one-time view
        // setup.
        onItemViewBound(holder, holder.getConvertView());
        setItemListeners(parent, holder, viewType);
        return holder;
    }

    public void setItemData(ViewHolder holder, T item) {
        // Delegates get the holder's current adapter position rather than the position passed to
        // the bind call.
        itemViewManager.convert(holder, item, holder.getAdapterPosition());
    }

    /**
     * 设置点击监听
     */
    protected void setItemListeners(final ViewGroup parent, final ViewHolder holder, int viewType) {
        if (!isClickable(viewType)) {
            return;
        }
        // Listeners are set once per holder and read the position at click time, so a recycled or
        // moved row reports where it sits now. The listener field is also read at click time, so
        // it can be set after rows exist.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(v, holder, position);
                }
            }
        });

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return itemClickListener.onItemLongClick(v, holder, position);
                }
                // Without a listener the long press is not consumed.
                return false;
            }
        });
    }

    public void onItemViewBound(ViewHolder holder, View convertView) {

    }

    protected boolean isClickable(int viewType) {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        setItemData(holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public BaseRecyclerAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        itemViewManager.addItemViewDelegate(itemViewDelegate);
        // Returns this so registrations can be chained.
        return this;
    }

    protected boolean hasItemViewDelegates() {
        return itemViewManager.getItemViewDelegateCount() > 0;
    }

    /**
     * 设置监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    /**
     * item监听
     */
    public interface OnItemClickListener {

        /**
         * 点击
         */
        void onItemClick(View view, ViewHolder holder, int position);

        /**
         * 长按
         */
        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }


}
