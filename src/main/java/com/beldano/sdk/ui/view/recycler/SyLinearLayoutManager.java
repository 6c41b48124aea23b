/*
 * LinearLayoutManager subclass with no overrides; both constructors pass their arguments to the
 * parent.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager used by the SDK's lists.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation takes a RecyclerView orientation constant, and reverseLayout true lays the items
     * out starting from the end.
     */
    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
