/*
 * Binds message entries to item_message rows showing title and time, and reuses recycled rows. The
 * list passed in is held directly, so changes to it appear after notifyDataSetChanged.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.MessageInfo;

import java.util.ArrayList;

/**
 * 消息列表：标题和时间
 */
public class MessageAdapter extends BaseAdapter {
    private final ArrayList<MessageInfo.DataBean> messages;
    private final Context context;

    public MessageAdapter(ArrayList<MessageInfo.DataBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // An inflater is looked up only when a row has to be created; recycled rows skip this
            // step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        MessageInfo.DataBean message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(message.getCtime());
        return convertView;
    }
}
