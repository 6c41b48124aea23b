package com.beldano.sdk.ui.view.recycler;

/**
 * Item click callback of RecyclerAdapter. The tag tells which part of the item was clicked
 * (the adapters define the tag values).
 */
public class RecyclerItemCallback<T, H> {

    public void onItemClick(int position, T model, int tag, H holder) {
    }
}
