/*
 * Shows one category of books, chosen by the "filter" argument, in a ListView built in code.
 * onCreateView sends the list request, and onRequestSuccess stores the books and only then
 * attaches the adapter, because the adapter reads mBooks, which is null until the reply arrives.
 * The plus and minus buttons in each row use this fragment as their listener and carry their book
 * as the view tag. onClick changes that book's shopCount and hands it to the host BooksActivity,
 * and tapping a row opens BooksDetailActivity with the book.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.ActivityNavigator;
import com.example.administrator.yiluxue.ui.BooksActivity;
import com.example.administrator.yiluxue.ui.BooksDetailActivity;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 一类（参数 filter）图书的列表：每行可加减购买数量，点击看详情
 */
public class BooksFragment extends Fragment implements RequestCallback, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private List<BooksInfo.DataBean> mBooks;
    /**
     * A single adapter for the fragment's life. It reads mBooks on every call, so
     * notifyDataSetChanged is enough to show changed counts.
     */
    private final BooksAdapter mAdapter = new BooksAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener(this);
        RequestParams params = new RequestParams("http://api.sample.example/api/booksService.aspx");
        params.addParameter("action", "booklist");
        // The fragment must be given arguments before it is added, because getArguments() is
        // dereferenced here; a missing "filter" key sends null as the parameter.
        params.addParameter("filter", getArguments().getString("filter"));
        // The tag "books_list" comes back to the callbacks. They ignore it, since this is the only
        // request made here.
        new ApiClient(getActivity()).request(this, "books_list", params);
        return mListView;
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // The result is cast to BooksInfo, so the request under this tag must be parsed into that
        // class.
        mBooks = ((BooksInfo) result).getData();
        // Attaching the adapter here rather than in onCreateView keeps getCount from reading a
        // null mBooks.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRequestFailure(String tag, Object error) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BooksDetailActivity.class);
        // This works because BooksInfo.DataBean is Serializable; the book goes under the key
        // "data".
        intent.putExtra("data", mBooks.get(position));
        ActivityNavigator.start(getActivity(), intent, true);
    }

    /** 数量减一（不少于 0）或加一，并更新总计 */
    @Override
    public void onClick(View v) {
        BooksInfo.DataBean book = (BooksInfo.DataBean) v.getTag();
        // Any button other than btn_plus counts as minus. For example, at shopCount 0 a minus
        // gives -1 and returns here unchanged, while a plus gives 1.
        int count = book.getShopCount() + (v.getId() == R.id.btn_plus ? 1 : -1);
        if (count < 0) {
            return;
        }
        book.setShopCount(count);
        // The rows are refreshed first so the new count shows, then the changed book goes to
        // BooksActivity.updateTotal. The cast requires this fragment to be hosted by
        // BooksActivity.
        mAdapter.notifyDataSetChanged();
        ((BooksActivity) getActivity()).updateTotal(book);
    }

    private class BooksAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return mBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Recycled rows are reused as they are. Everything below, including the button
                // tags and listeners, is rebound on each call, so a reused row never keeps the
                // previous book.
                view = View.inflate(getActivity(), R.layout.item_books, null);
            }
            BooksInfo.DataBean book = mBooks.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(book.getT_Name());
            ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + book.getT_price());
            ((TextView) view.findViewById(R.id.tv_count)).setText("" + book.getShopCount());
            // Both buttons get the current book as their tag, because onClick learns which book to
            // change only from the tag.
            for (int id : new int[]{R.id.btn_minus, R.id.btn_plus}) {
                view.findViewById(id).setTag(book);
                view.findViewById(id).setOnClickListener(BooksFragment.this);
            }
            return view;
        }
    }
}
