/*
 * On every scroll change, tells a single listener whether the viewport has reached the bottom of
 * the scroll view's first child.
 */
package com.example.administrator.yiluxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滑动时告诉监听者是否已到底部
 */
public class MyScrollView extends ScrollView {
    private OnScrollToBottomListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getChildCount() > 0) {
            // t is the new vertical offset; the bottom counts as reached when offset plus own
            // height reaches the child's height, and false is sent too, not only on arrival.
            listener.onScrollToBottom(t + getHeight() >= getChildAt(0).getHeight());
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);
    }
}
