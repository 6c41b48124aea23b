/*
 * NestedScrollView subclass that adds no behavior of its own; each of its three constructors
 * passes context, XML attributes and default style straight to the parent.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that wraps a list in the SDK's layouts.
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
