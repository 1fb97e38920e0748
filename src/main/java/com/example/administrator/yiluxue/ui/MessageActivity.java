/*
 * Shows the user's messages in a list filled page by page from the message service, 30 per
 * request, using guid and uid from preferences. Scrolling to the bottom while idle asks for the
 * next page, a swipe refresh empties the list and starts again at page 1, and the right title
 * button asks the server to clear all messages. Replies return to onRequestSuccess, where the tag
 * message_list appends a page and clean_message_list empties the local list.
 */
package com.example.administrator.yiluxue.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.MessageAdapter;
import com.example.administrator.yiluxue.ui.entity.MessageInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity2 {
    @ViewInject(R.id.my_listView)
    private ListView mListView;

    private MessageAdapter adapter;
    @ViewInject(R.id.my_swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<MessageInfo.DataBean> messages;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.include_message_view)
    private LinearLayout includeView;
    /**
     * 1-based page number sent as currentpage; raised before each load-more request and reset to 1
     * on refresh.
     */
    private int currentPage = 1;
    @ViewInject(R.id.tsMsg)
    private TextView tsMeg;
    /**
     * Page count from the last list reply; it stays 0 until the first reply arrives.
     */
    private int totalPages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initData() {
        messages = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.titlebar_color));
        loadMessages();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        if (currentPage > totalPages) return;
                        // With totalPages 3: on page 2 the next scroll loads page 3, on page 3 it
                        // only shows the no-more-data toast, and a page beyond the total, such as
                        // 1 against 0 before the first reply, returns without a message.
                        if (currentPage == totalPages) {
                            ToastUtils.showLong(MessageActivity.this, "没有更多数据");
                            return;
                        }
                        currentPage++;
                        loadMessages();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    public void loadMessages() {
        String url = "https://newapi.learning.example/api/messageService.aspx";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action", "findmessage");
        params.addQueryStringParameter("guid", PrefsHelper.get("guid", ""));
        params.addQueryStringParameter("uid", PrefsHelper.get("uid", ""));
        params.addQueryStringParameter("pagesize", "30");
        // currentPage must already hold the wanted page; the callers change it before calling.
        params.addQueryStringParameter("currentpage", currentPage + "");
        params.addQueryStringParameter("filter", "");
        params.addQueryStringParameter("order", "");
        Log.e("jl", "测试 消息params : " + params.getUri());

        new ApiClient(this).request(org.xutils.http.HttpMethod.GET, this, "message_list", params);
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("消息列表");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("清空");
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_listView)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes messages directly, which is the same list the adapter was built on.
        ToastUtils.showToast(this, messages.get(position).getDescription());
    }

    @Event({R.id.btn_left, R.id.txt_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                //左边返回键
                this.finish();
                break;
            case R.id.txt_right:
                //清除列表
                requestCleanMessages();
                break;
        }

    }

    @Override
    public void onRequestFailure(String tag, Object msg) {
        super.onRequestFailure(tag, msg);
        // Any failed request shows the tsMsg hint and stops the refresh spinner.
        tsMeg.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestSuccess(String tag, Object msg) {
        super.onRequestSuccess(tag, msg);
        if (tag.equals("message_list")) {
            MessageInfo messageInfo = (MessageInfo) msg;
            totalPages = messageInfo.getTotalPage();
            swipeRefreshLayout.setRefreshing(false);
            // Each page is appended, not swapped in, so a refresh must clear messages first; the
            // adapter is built on the first reply and afterwards only told that the list changed.
            ArrayList<MessageInfo.DataBean> data = (ArrayList<MessageInfo.DataBean>) messageInfo.getData();
            if (data.size() != 0) {
                messages.addAll(data);
            }
            if (adapter == null) {
                adapter = new MessageAdapter(messages, MessageActivity.this);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (tag.equals("clean_message_list")) {
            ToastUtils.showToast(this, "清除列表成功");
            // The local list is emptied only after the server reports the clear as successful.
            messages.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Event(type = SwipeRefreshLayout.OnRefreshListener.class, value = R.id.my_swipe)
    private void onRefresh() {
        // Emptying the list and notifying the adapter before reloading makes page 1 replace the
        // old content instead of being appended to it.
        messages.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 1;
        loadMessages();
    }

    private void requestCleanMessages() {
        String url = "https://newapi.learning.example/api/messageService.aspx"; //清空消息列表
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("action", "messageclear");
        params.addQueryStringParameter("guid", PrefsHelper.get("guid", ""));
        params.addQueryStringParameter("uid", PrefsHelper.get("uid", ""));
        new ApiClient(this).request(null, this, "clean_message_list", params);
    }
}
