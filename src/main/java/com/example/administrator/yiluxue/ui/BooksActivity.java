/*
 * Lets the user browse books in two tabs and build a selection before ordering. Two BooksFragment
 * pages, each given its own "filter" argument, sit in a ViewPager, and the two header buttons and
 * page swipes keep the selected header in step with the current page. The fragments report count
 * changes through updateTotal, which keeps selectedBooks keyed by book id and redraws the total.
 * The balance button copies the selection into a list and hands it to BookOrderActivity under
 * "data".
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.ui.fragment.BooksFragment;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_books)
public class BooksActivity extends BaseActivity2 {

    // 保存全部的fragment
    private ArrayList<Fragment> fragments;

    private MyFragmentViewPagerAdapter adapter;

    @ViewInject(R.id.books_viewPager)
    private ViewPager mBook_viewpager;

    @ViewInject(R.id.btn_civilservant)
    private TextView mTv_civil;// 公务员

    @ViewInject(R.id.btn_professionalTechnical)
    private TextView mTv_professional;// 专业技术人员

    @ViewInject(R.id.tv_title)
    private TextView mTv_title;// 标题

    @ViewInject(R.id.tv_total)
    private TextView tv_total;// 总计

    @ViewInject(R.id.include_books_view)
    private LinearLayout includeView;

    @ViewInject(R.id.right_btn)
    private ImageView right_imge;// 衣袋图片

    // 保存选中的结果
    private HashMap<String, BooksInfo.DataBean> selectedBooks;

    /**
     * 所有按钮点击事件处理方法
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btn_left, R.id.btn_civilservant, R.id.btn_balance, R.id.btn_professionalTechnical})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_civilservant:
                mTv_civil.setSelected(true);
                mTv_professional.setSelected(false);
                // Page 0 is the civil servant fragment and page 1 the professional one, matching
                // the order they are added in initData.
                mBook_viewpager.setCurrentItem(0);
                break;
            case R.id.btn_professionalTechnical:
                mTv_civil.setSelected(false);
                mTv_professional.setSelected(true);
                mBook_viewpager.setCurrentItem(1);
                break;
            case R.id.btn_balance:
                // 提交订单操作
                ArrayList<BooksInfo.DataBean> datas = new ArrayList<>();
                // HashMap order is unspecified, so the list passed on does not follow the order in
                // which books were picked.
                for (BooksInfo.DataBean data : selectedBooks.values()) {
                    datas.add(data);
                }
                // An empty selection stops here with a notice, and the order page is not opened.
                if (datas.size() == 0) {
                    ToastUtils.showToast(this, "您还没有选择购买的书籍！");
                    return;
                }
                Intent intent = new Intent(this, BookOrderActivity.class);
                Bundle bundle = new Bundle();
                // An ArrayList is passed so BookOrderActivity can cast it back after
                // getSerializable.
                bundle.putSerializable("data", datas);
                intent.putExtras(bundle);
                ActivityNavigator.start(this, intent, true);
                break;
        }
    }

    @Override
    protected void initData() {
        selectedBooks = new HashMap<>();
        fragments = new ArrayList<>();
        BooksFragment civilServant = new BooksFragment();
        BooksFragment professionalTechnical = new BooksFragment();
        fragments.add(civilServant);
        fragments.add(professionalTechnical);

        // 向fragment中传递数据
        Bundle civil = new Bundle();
        // Each BooksFragment gets its own filter string through its arguments.
        civil.putString("filter", "公务员");
        civilServant.setArguments(civil);

        Bundle professional = new Bundle();
        professional.putString("filter", "专业技术人员");
        professionalTechnical.setArguments(professional);

        adapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        mBook_viewpager.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // 注册
        x.view().inject(this);

        mTv_title.setText(getString(R.string.title_books));
        // Page 0 shows first, so only its header starts selected.
        mTv_civil.setSelected(true);

        // Keeps the headers in step when the user swipes instead of tapping them.
        mBook_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mTv_civil.setSelected(true);
                    mTv_professional.setSelected(false);
                } else if (position == 1) {
                    mTv_civil.setSelected(false);
                    mTv_professional.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_books;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    /**
     * 更新总计计算
     */
    public void updateTotal(BooksInfo.DataBean book) {
        String id = "" + book.getT_id();
        // The first report of a book stores that object, and later reports with the same id leave
        // the stored entry in place.
        if (!selectedBooks.containsKey(id)) {
            selectedBooks.put(id, book);
        }
        // A count of zero drops the entry, so that book no longer reaches the order.
        if (book.getShopCount() == 0) {
            selectedBooks.remove(id);
        }
        // Sums over every stored book, e.g. one at 20.0 with count 2 plus one at 15.5 with count 1
        // gives 55.5, shown as "共¥55.5".
        double total = 0.0d;
        Iterator<BooksInfo.DataBean> iterator = selectedBooks.values().iterator();
        while (iterator.hasNext()) {
            BooksInfo.DataBean selects = iterator.next();
            total += selects.getT_price() * selects.getShopCount();
        }
        ValidatorUtils.setSpanText(tv_total, 1, 1, "共¥" + total, 12);

    }
}
