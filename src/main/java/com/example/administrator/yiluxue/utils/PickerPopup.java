/*
 * Shows a list of strings in a focusable PopupWindow and passes taps to the given
 * OnItemClickListener; the caller decides when to dismiss. The constructor builds the ListView and
 * the window, and show places the window on the activity's window at the given gravity.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 弹出的选择列表（省、市、县、专业）
 */
public class PickerPopup {
    private final PopupWindow popupWindow;
    private final Context context;
    private final int gravity;

    public PickerPopup(AdapterView.OnItemClickListener listener, int width, int height, View contentView,
                       int gravity, Context context, ArrayList<String> items) {
        this.context = context;
        this.gravity = gravity;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Items are drawn black on white whatever text color the theme sets.
                view.setTextColor(Color.BLACK);
                return view;
            }
        });
        listView.setOnItemClickListener(listener);
        // A focusable window takes key events, so back closes it.
        popupWindow = new PopupWindow(listView, width, height, true);
        // A background drawable is set so that, with setOutsideTouchable, a touch outside the list
        // dismisses the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        // context must be an Activity or the cast fails; the popup is placed relative to the whole
        // window with zero offset.
        View parent = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
