/*
 * GridLayoutManager subclass with no overrides; the constructor hands the context and the column
 * count (spanCount) to the parent.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager used by the SDK's lists.
 */
public class SyGridLayoutManager extends GridLayoutManager {

    public SyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
