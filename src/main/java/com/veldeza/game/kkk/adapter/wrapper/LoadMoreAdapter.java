/*
 * Wraps a BaseRecyclerAdapter, passing its rows, types and holders through and adding one footer
 * row after them. How the footer binds depends on loadState and the listener. setLoadState rebinds
 * the footer so a change shows at once.
 */
package com.veldeza.game.kkk.adapter.wrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldeza.game.kkk.adapter.BaseRecyclerAdapter;

/**
 * Shows an adapter's rows, then, once a footer layout is set, a load-more footer last: while more
 * pages are left (state 1) binding it asks the listener for the next page; at the end (state 2)
 * the listener shapes the footer.
 */
public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner view types must differ from this value, or their rows would get the footer holder.
     */
    private static final int FOOTER_TYPE = Integer.MAX_VALUE;
    private final BaseRecyclerAdapter<T> inner;
    private final Context context;
    /**
     * 0 means no footer, so no extra row is counted.
     */
    private int loadMoreLayout;
    /**
     * Starts at 1, so the first time the footer binds it asks for a page.
     */
    private int loadState = 1;
    private LoadMoreListener loadMoreListener;

    public LoadMoreAdapter(BaseRecyclerAdapter<T> inner, Context context) {
        this.inner = inner;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: 10 inner rows with a footer layout give 11 items, with the footer at position
        // 10.
        return inner.getItemCount() + (loadMoreLayout != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < inner.getItemCount() ? inner.getItemViewType(position) : FOOTER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(loadMoreLayout, parent, false)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        } else if (loadMoreListener != null && loadState == 2) {
            loadMoreListener.onLoadEnd(holder.itemView);
        } else if (loadMoreListener != null) {
            // Once per binding, after the layout pass that binds it.
            final LoadMoreListener listener = loadMoreListener;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMore();
                }
            });
        }
    }

    public void setLoadMoreLayout(int layoutId) {
        loadMoreLayout = layoutId;
    }

    public void setLoadState(int state) {
        loadState = state;
        if (loadMoreLayout != 0) {
            // Rebinds the footer, which is the last item; with 10 rows that is position 10.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onLoadEnd(View footerView);
    }
}
