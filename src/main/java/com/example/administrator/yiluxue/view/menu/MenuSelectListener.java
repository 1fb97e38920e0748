package com.example.administrator.yiluxue.view.menu;

import com.example.administrator.yiluxue.view.dialog.PopupDialog;

/**
 * 菜单对话框的选择回调
 */
public interface MenuSelectListener<T> {

    /** 点击了列表项 */
    void onItemSelected(PopupDialog dialog, int position, T entity);

    /** 点击了输入框后的确定（position 为 -1） */
    void onInputConfirmed(PopupDialog dialog, int position, String value);
}
