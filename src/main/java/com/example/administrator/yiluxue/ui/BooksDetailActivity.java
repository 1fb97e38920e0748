/*
 * Shows the details of one book, passed in the intent under "data" as a BooksInfo.DataBean.
 * initData builds the cover address from a fixed base plus the book's image path, loads it with
 * Glide, and fills in the title, author, press, time and remark views. The back button only closes
 * the page.
 */
package com.example.administrator.yiluxue.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bookdetail)
public class BooksDetailActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_book_title)
    private TextView mTv_book_title;

    @ViewInject(R.id.tv_book_size)
    private TextView mTv_book_size;

    @ViewInject(R.id.tv_book_price)
    private TextView mTv_book_price;

    @ViewInject(R.id.tv_book_author)
    private TextView mTv_book_author;

    @ViewInject(R.id.tv_book_publish)
    private TextView mTv_book_publish;

    @ViewInject(R.id.tv_book_remark)
    private TextView mTv_book_remark;

    @ViewInject(R.id.tv_publish_time)
    private TextView mTv_publish_time;

    @ViewInject(R.id.img_book)
    private ImageView img_books;

    @ViewInject(R.id.include_bookdetail_view)
    private LinearLayout includeView;

    private BooksInfo.DataBean book;

    @Event(type = View.OnClickListener.class, value = {R.id.btn_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        // 获取传递的参数
        Bundle bundle = getIntent().getExtras();
        // The extras must be present and "data" must hold a BooksInfo.DataBean, or this cast or
        // the line before fails.
        book = (BooksInfo.DataBean) bundle.get("data");

        String path = "https://assets.sample.example/";
        String imgUrl = path + book.getT_ImgUrl();
        // The joined address goes through ApiClient.serverUrl before Glide loads it,
        // center-cropped into the image view.
        Glide.with(this).load(ApiClient.serverUrl(imgUrl)).centerCrop().into(img_books);

        // The title is wrapped in Chinese book-title marks, e.g. 《Name》.
        String name = "《" + book.getT_Name() + "》";
        mTv_book_title.setText(name);
        mTv_book_author.setText("作者：" + book.getT_author());
        mTv_book_publish.setText("出版社：" + book.getT_press());
        mTv_publish_time.setText("出版时间：" + book.getT_time());
        // Null and empty remarks both fall back to the "no introduction" text.
        if (book.getT_remark() == null || book.getT_remark().equals("")) {
            mTv_book_remark.setText("暂无简介");
        } else {
            mTv_book_remark.setText(book.getT_remark());
        }
    }

    @Override
    protected void initView() {
        // Binds the views and click handler used by the rest of this page.
        x.view().inject(this);

        tv_title.setText("教材详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookdetail;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }
}
