/*
 * One callback per course type (1, 2 or 3), each handed the list of selected items of that type.
 */
package com.example.administrator.yiluxue.callback;

import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo;

import java.util.ArrayList;

/**
 * 选课：勾选某类课程后回调（1专业课，2必修课，3选修课）
 */
public interface SelectCallback {
    void onType1Selected(ArrayList<CheckClassListInfo.DataBean> list);

    void onType2Selected(ArrayList<CheckClassListInfo.DataBean> list);

    void onType3Selected(ArrayList<CheckClassListInfo.DataBean> list);
}
