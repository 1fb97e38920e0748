package com.example.administrator.yiluxue.ui.fragment;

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
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.utils.EventBus;

import java.util.ArrayList;

/**
 * 课时列表（ClassResourceActivity.periodList）：点击发出 "videostate"，收到 "changes" 时标记看完的课时
 */
public class ClassPeriodFragment extends Fragment implements EventBus.EventListener, AdapterView.OnItemClickListener {
    private ArrayList<ClassResourceInfo.ListBean> periods;
    private PeriodAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_class_period, container, false);
        periods = ((ClassResourceActivity) getActivity()).periodList;
        adapter = new PeriodAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getInstance().register("changes", this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister("changes", this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        EventBus.getInstance().post("videostate", bundle);
    }

    @Override
    public void onPositionChanged(Bundle bundle) {
        int position = bundle.getInt("position");
        if (position != -1) {
            periods.get(position).setI_isfirst(1);
        }
        adapter.notifyDataSetChanged();
    }

    class PeriodAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        PeriodAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return periods.size();
        }

        @Override
        public Object getItem(int position) {
            return periods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_period, parent, false);
            }
            ClassResourceInfo.ListBean period = periods.get(position);
            ((TextView) view.findViewById(R.id.tv_period_name)).setText(period.getS_className());
            ((TextView) view.findViewById(R.id.tv_period_state)).setText(period.getI_isfirst() == 1 ? "已学完" : "未学完");
            return view;
        }
    }
}
