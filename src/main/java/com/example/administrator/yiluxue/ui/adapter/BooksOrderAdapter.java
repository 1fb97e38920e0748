/*
 * Formats a book line for TextRowAdapter: the name in book-title marks, then unit price times
 * count. For example, price 25 and count 2 give ￥25 × 2.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;

import com.example.administrator.yiluxue.ui.entity.BooksInfo;

import java.util.ArrayList;

/**
 * 订单中的图书：书名、单价和数量
 */
public class BooksOrderAdapter extends TextRowAdapter<BooksInfo.DataBean> {

    public BooksOrderAdapter(ArrayList<BooksInfo.DataBean> books, Context context) {
        super(books, context);
    }

    @Override
    protected String getName(BooksInfo.DataBean book) {
        return "《" + book.getT_Name() + "》";
    }

    @Override
    protected String getTotal(BooksInfo.DataBean book) {
        return "￥" + book.getT_price() + " × " + book.getShopCount();
    }
}
