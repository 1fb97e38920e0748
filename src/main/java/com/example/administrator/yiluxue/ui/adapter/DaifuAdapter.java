package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;

import java.util.ArrayList;

/**
 * 代付请求：申请人和金额
 */
public class DaifuAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<DaifuListInfo.DataBean> mList;

    public DaifuAdapter(Context context, ArrayList<DaifuListInfo.DataBean> list) {
        mContext = context;
        mList = list;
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
        DaifuListInfo.DataBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getUsername() + "向你申请代付");
        ((TextView) view.findViewById(R.id.tv_total)).setText("￥" + bean.getTotal());
        return view;
    }
}
