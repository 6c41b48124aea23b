package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds the context, the live data list and the item click callback.
 * Every change made through these methods refreshes the list itself.
 */
public abstract class RecyclerAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<F> {

    protected Context context;
    protected List<T> data;
    protected RecyclerItemCallback<T, F> recItemClick;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list. The given list itself is kept, so getDataSource returns it.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends the given items to the list.
     */
    public void addData(List<T> data) {
        if (data == null) return;
        if (this.data == null) this.data = new ArrayList<>();
        int start = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * The live list, or null when no data was set.
     */
    public List<T> getDataSource() {
        return data;
    }

    public void removeElement(int position) {
        if (data == null || position < 0 || position >= data.size()) return;
        data.remove(position);
        // Rows after the removed one hold positions captured at bind time, so all are rebound.
        notifyDataSetChanged();
    }

    public void setRecItemClick(RecyclerItemCallback<T, F> recItemClick) {
        this.recItemClick = recItemClick;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
