/*
 * Lists withdrawal records, one row each, with the formatted amount, the time string and a status
 * text colored by its value. Views are reused through a ViewHolder that xUtils injects once per
 * inflated view and stores as the view's tag.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.example.administrator.yiluxue.ui.entity.TiXianListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TixianListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TiXianListInfo.DataBean> mList;

    private LayoutInflater mInflater;


    /**
     * Keeps the caller's list by reference, and it must be non-null because getCount calls size on
     * it.
     */
    public TixianListAdapter(Context context, ArrayList<TiXianListInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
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
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are not stable if records are reordered.
        return arg0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        TiXianListInfo.DataBean dataBean = mList.get(position);

        if (view == null) {
            view = mInflater.inflate(R.layout.item_list_tixian, null);
            mHolder = new ViewHolder();
            x.view().inject(mHolder, view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // The cash string is parsed to a double before formatting, so it must be numeric. A value
        // like 12.5 goes to formatMoney as 12.5 and is shown after the 提现金额 label, while a null or
        // non-numeric string throws.
        mHolder.tv_cash.setText("提现金额" + ValidatorUtils.formatMoney(Double.parseDouble(dataBean.getCash())));

        // Time and status are shown exactly as received, with no date or status formatting.
        mHolder.tv_time.setText(dataBean.getAtime());
        mHolder.tv_status.setText(dataBean.getStatus());
        // The status must match exactly, and equals throws if getStatus returns null. "未受理" shows
        // red, any other status black (a reused row must not keep the red).
        if (dataBean.getStatus().equals("未受理"))mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.price_red));
        else mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.black));
        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_cash)
        private TextView tv_cash;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;

    }
}
