/*
 * Dialog with an optional header, a list of items, an input row with a confirm button, and a
 * cancel button. setMenuItems keeps the caller's list and shows one label per item. Tapping a row
 * hands that item and its position to the listener and closes the dialog; confirming the input
 * hands over the trimmed text with position -1 and leaves the dialog open. Setters may run in any
 * order before showMenu.
 */
package com.example.administrator.yiluxue.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.MenuItemEntity;
import com.example.administrator.yiluxue.view.dialog.PopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单对话框：标题、选项列表、输入行和取消按钮
 */
public class MenuDialog<T> extends PopupDialog {
    private final TextView header;
    private final ListView listView;
    private final EditText input;
    private final View cancelButton;
    /**
     * Starts empty so that items is never null. setMenuItems replaces it by reference, so later
     * changes to the caller's list change what a tap returns but not the labels shown.
     */
    private List<T> items = new ArrayList<>();
    private MenuSelectListener<T> listener;

    public MenuDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_menu);
        header = (TextView) findViewById(R.id.menu_header);
        listView = (ListView) findViewById(R.id.menu_list);
        input = (EditText) findViewById(R.id.menu_input);
        cancelButton = findViewById(R.id.menu_cancel);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The adapter position lines up with items because the labels are built in the
                    // same order.
                    listener.onItemSelected(MenuDialog.this, position, items.get(position));
                }
                dismiss();
            }
        });
        findViewById(R.id.menu_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Does not dismiss; the listener closes the dialog if it accepts the value.
                    listener.onInputConfirmed(MenuDialog.this, -1, input.getText().toString().trim());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setHeaderTitle(CharSequence title) {
        header.setText(title);
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 输入框和它的确定按钮 */
    public void setInputVisible(boolean visible) {
        ((View) input.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputHint(String hint) {
        input.setHint(hint);
    }

    public void setMenuItems(List<T> menuItems) {
        items = menuItems;
        List<String> names = new ArrayList<>();
        for (T item : menuItems) {
            // A MenuItemEntity shows its name and anything else its String.valueOf text, so a null
            // item shows as "null".
            names.add(item instanceof MenuItemEntity ? ((MenuItemEntity) item).getName() : String.valueOf(item));
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Every row's text is forced to black, whatever the theme sets for this system
                // layout.
                view.setTextColor(Color.BLACK);
                return view;
            }
        });
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnMenuSelectListener(MenuSelectListener<T> listener) {
        this.listener = listener;
    }

    public void showMenu() {
        show();
    }
}
