/*
 * Lists the user's collected courses with pull-to-refresh and paging, and offers an edit mode in
 * which rows can be marked and removed. loadData fetches pages of ten under the tag collect_list.
 * onRequestSuccess takes the current and total page from the response and appends its rows to
 * dataList, which the adapter reads. In edit mode the click handler removes marked rows from
 * dataList locally, then sends their ids in one collectdelete request tagged delete_colletion. The
 * loadFinished flag, set on failure or once the list is emptied, blocks entering edit mode; the
 * adapter's type is 2 while editing and 1 after leaving.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.MyCollectAdapter;
import com.example.administrator.yiluxue.ui.entity.MyCollectionInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mycollect)
public class MyCollectActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.swipe_Layout)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.include_mycollect_view)
    private LinearLayout includeView;
    @ViewInject(R.id.img_empty)
    private ImageView img_empty;
    @ViewInject(R.id.layout_edit)
    private LinearLayout layout_edit;
    @ViewInject(R.id.txt_right)
    private TextView tv_edit;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private MyCollectAdapter adapter;
    /**
     * Value the next select-all tap applies to every row. It flips after each tap, so the first
     * tap marks every row and the second clears them.
     */
    private boolean allSelected = true;
    private ArrayList<MyCollectionInfo.DataBean> dataList;
    private int currentPage = 1, totalPage = 0;
    /**
     * Set after a failed request or once every row is deleted. While it is set, toggleEditMode
     * refuses to open edit mode.
     */
    private boolean loadFinished = false;

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.listview)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MyCollectActivity.this, ClassResourceActivity.class);
        // Opens the course by getCid, while deletion sends getId, so the two ids serve different
        // requests.
        intent.putExtra("id", "" + dataList.get(position).getCid());
        ActivityNavigator.start(MyCollectActivity.this, intent, true);
    }

    @Event({R.id.btn_left, R.id.txt_right, R.id.btn_delete, R.id.select_all})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                toggleEditMode();
                break;
            case R.id.btn_delete:
                String ids = "";
                // Each marked row is removed and its id is appended with a trailing comma. i is
                // stepped back after remove because the next row shifts into index i. For rows A,
                // B, C with A and B marked, A is removed at 0, B slides to 0 and is removed on the
                // next pass, leaving C and ids like 12,15,.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isDelete()) {
                        ids += dataList.get(i).getId() + ",";
                        dataList.remove(i);
                        i--;
                        adapter.setType(2);
                    }
                }
                if (ids != "") {
                    deleteCollections(ids);

                }
                // Once every row is gone, loadFinished is set, which keeps toggleEditMode from
                // reopening edit mode.
                if (dataList.size() == 0) {
                    loadFinished = true;
                }
                break;
            case R.id.select_all:
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setDelete(allSelected);
                }
                allSelected = !allSelected;
                adapter.setType(2);
                break;
        }
    }

    /* 标题title
    * */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(MyCollectActivity.this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText(getString(R.string.my_collect));
        tv_edit.setText(getString(R.string.edit));
        mSwipeLayout.setColorSchemeColors(MyCollectActivity.this.getResources().getColor(R.color.btn_blue));
        mSwipeLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        dataList = new ArrayList<MyCollectionInfo.DataBean>();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://newapi.edu-platform.example/api/collectService.aspx");
        params.addParameter("action", "findcollectcourseall");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("pagesize", "10");
        params.addParameter("currentpage", "" + currentPage);
        params.addParameter("filter", "");
        params.addParameter("order", "");
        LogUtils.info("****initData --- params***" + params.getUri());
        // The tag collect_list is what onRequestSuccess matches to handle the list response.
        new ApiClient(MyCollectActivity.this).request(null, MyCollectActivity.this, "collect_list", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        mSwipeLayout.setRefreshing(false);
        if (tag.equals("collect_list")) {
            MyCollectionInfo myCollectionInfo = (MyCollectionInfo) object;
            // Page numbers are taken from the server response, so the scroll handler compares the
            // page counts the server reports.
            currentPage = myCollectionInfo.getCurrentPage();
            totalPage = myCollectionInfo.getTotalPage();
            // An empty page hides the edit bar and the edit button and shows the empty image. Rows
            // already in dataList are kept.
            if (myCollectionInfo.getData().size() == 0) {
                img_empty.setVisibility(View.VISIBLE);
                layout_edit.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
            } else {
                img_empty.setVisibility(View.GONE);
                layout_edit.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.VISIBLE);
                dataList.addAll(myCollectionInfo.getData());
                // Newly loaded rows clear loadFinished, so edit mode can be opened again.
                loadFinished = false;
                if (adapter == null) {
                    // The adapter is created once over dataList and attached to the list; later
                    // pages only notify it.
                    adapter = new MyCollectAdapter(dataList, this);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (tag.equals("delete_colletion")) {
            LogUtils.debug("删除收藏成功");
        }
    }

    @Override
    public void onRequestFailure(String tag, Object object) {
        super.onRequestFailure(tag, object);
        // Any failure, including a failed delete, sets loadFinished, which blocks edit mode until
        // the next successful list load.
        loadFinished = true;
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before reloading page 1 keeps rows from showing twice after the
        // append.
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 1;
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With currentPage 1 and totalPage 3, reaching the bottom loads page 2. At page 3 of 3
        // only the no-more-data toast appears.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (currentPage <= totalPage) {
                if (currentPage == totalPage) {
                    ToastUtils.showShort(MyCollectActivity.this, "没有更多数据");
                } else {
                    currentPage++;
                    loadData();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //   切换编辑状态
    private void toggleEditMode(){
        // With no rows there is nothing to edit, so the label and adapter stay as they are.
        if (dataList.size() < 1){
            return;
        }
        // A visible edit bar means edit mode is on. Leaving it restores the edit label, hides the
        // bar and sets adapter type 1.
        if (layout_edit.getVisibility() == View.VISIBLE){
            tv_edit.setText(getString(R.string.edit));
            layout_edit.setVisibility(View.GONE);
            adapter.setType(1);
        }else {
            if (loadFinished){
                return;
            }
            tv_edit.setText(getString(R.string.done));
            // Entering edit mode unmarks every row first, so no earlier selection is carried into
            // a new delete.
            for (int i =0 ; i< dataList.size();i++){
               dataList.get(i).setDelete(false);
            }
            layout_edit.setVisibility(View.VISIBLE);
            adapter.setType(2);
        }
    }

    // 删除收藏
    private void deleteCollections(String ids){
        // Drops the trailing comma the delete loop adds, so 12,15, becomes 12,15. ids must be
        // non-empty, or substring throws.
        ids = ids.substring(0, ids.length() - 1);
        RequestParams params = new RequestParams("http://newapi.edu-platform.example/api/collectService.aspx");
        params.addParameter("action", "collectdelete");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("id", ids);
        new ApiClient(MyCollectActivity.this).request(null, MyCollectActivity.this, "delete_colletion", params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycollect;
    }
}
