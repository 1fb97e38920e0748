/*
 * Formats each course in an order for TextRowAdapter: its name, and its price prefixed with ￥, so
 * a price of 99 shows as ￥99.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;

import com.example.administrator.yiluxue.ui.entity.OrderDetailsInfo;

import java.util.ArrayList;

/**
 * 订单里的课程：名称和价格
 */
public class OrderDetailAdapter extends TextRowAdapter<OrderDetailsInfo.DataBean.ProInfoBean> {

    public OrderDetailAdapter(ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getName(OrderDetailsInfo.DataBean.ProInfoBean bean) {
        return bean.getName();
    }

    @Override
    protected String getTotal(OrderDetailsInfo.DataBean.ProInfoBean bean) {
        return "￥" + bean.getPrice();
    }
}
