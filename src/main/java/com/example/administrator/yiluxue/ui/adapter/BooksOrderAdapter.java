package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;

import java.util.ArrayList;

/**
 * 订单中的图书：书名、单价和数量
 */
public class BooksOrderAdapter extends BaseAdapter {
    private final ArrayList<BooksInfo.DataBean> mList;
    private final Context mContext;

    public BooksOrderAdapter(ArrayList<BooksInfo.DataBean> books, Context context) {
        mList = books;
        mContext = context;
    }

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
            view = View.inflate(mContext, R.layout.item_text2, null);
        }
        BooksInfo.DataBean book = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText("《" + book.getT_Name() + "》");
        ((TextView) view.findViewById(R.id.tv_total)).setText("￥" + book.getT_price() + " × " + book.getShopCount());
        return view;
    }
}
