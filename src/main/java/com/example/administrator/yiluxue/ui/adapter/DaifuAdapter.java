/*
 * Formats each request to pay on someone's behalf for TextRowAdapter: the requester's user name
 * followed by fixed text, and the total prefixed with ￥.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;

import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;

import java.util.ArrayList;

/**
 * 代付请求：申请人和金额
 */
public class DaifuAdapter extends TextRowAdapter<DaifuListInfo.DataBean> {

    /**
     * Takes the context first, the reverse of the base constructor's order.
     */
    public DaifuAdapter(Context context, ArrayList<DaifuListInfo.DataBean> list) {
        super(list, context);
    }

    @Override
    protected String getName(DaifuListInfo.DataBean bean) {
        return bean.getUsername() + "向你申请代付";
    }

    @Override
    protected String getTotal(DaifuListInfo.DataBean bean) {
        return "￥" + bean.getTotal();
    }
}
