/*
 * Base for two-column text lists. Subclasses turn an item into a name string and an amount string,
 * and getView writes them into an item_text2 row. Rows are reused when the list view offers one,
 * and ids are positions.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

import java.util.ArrayList;

/**
 * 每行一个名称和一个金额（item_text2）的列表
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    private final ArrayList<T> mList;
    private final Context mContext;

    /**
     * Package-private, so only adapters in this package can extend it.
     */
    TextRowAdapter(ArrayList<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    protected abstract String getName(T item);

    protected abstract String getTotal(T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so the layout_ attributes on the root of item_text2 are
            // not applied.
            view = View.inflate(mContext, R.layout.item_text2, null);
        }
        T item = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(getName(item));
        ((TextView) view.findViewById(R.id.tv_total)).setText(getTotal(item));
        return view;
    }
}
