package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.OrderDetailsInfo;

import java.util.ArrayList;

/**
 * 订单里的课程：名称和价格
 */
public class OrderDetailAdapter extends BaseAdapter {
    private final ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> mList;
    private final Context mContext;

    public OrderDetailAdapter(ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> list, Context context) {
        mList = list;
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
        OrderDetailsInfo.DataBean.ProInfoBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_total)).setText("￥" + bean.getPrice());
        return view;
    }
}
