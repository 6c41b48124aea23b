/*
 * Abstract RecyclerView adapter that builds each view holder by inflating the layout named by
 * getLayoutName and passing that view to newViewHolder.
 */
package com.beldano.sdk.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldano.sdk.ui.view.recycler.RecyclerAdapter;
import com.beldano.sdk.util.ResourceUtil;

public abstract class BaseAdapter<T, F extends RecyclerView.ViewHolder> extends RecyclerAdapter<T, F> {


    public BaseAdapter(Context context) {
        super(context);
    }

    @Override
    public F onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but with attachToRoot false, so the item gets the parent's
        // layout params and RecyclerView adds it itself.
        return newViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(parent.getContext(), getLayoutName()), parent, false));
    }

    public abstract F newViewHolder(View view);

    public abstract String getLayoutName();
}
