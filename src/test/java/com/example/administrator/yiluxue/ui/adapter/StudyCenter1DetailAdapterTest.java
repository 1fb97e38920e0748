/*
 * Builds the adapter over two courses parsed from JSON, of types 1 and 3, with a callback that
 * records which type's method ran. The test then taps the rows' checkboxes and checks both the
 * course's check flag and the order of the callback calls.
 */
package com.example.administrator.yiluxue.ui.adapter;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.SelectCallback;
import com.example.administrator.yiluxue.ui.StudyTest;
import com.example.administrator.yiluxue.ui.entity.CheckClassListInfo.DataBean;
import com.example.administrator.yiluxue.utils.JsonUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StudyCenter1DetailAdapterTest extends StudyTest {

    @Test
    public void tappingABoxFlipsItsMarkAndCallsTheCallbackOfThatRowsType() throws Exception {
        ArrayList<DataBean> courses = new ArrayList<>();
        // i_classesNum 3 is what shows as 课时：3 on the first row.
        courses.add(JsonUtils.fromJson("{s_courseName:'内科常见病诊疗',i_classesNum:3,i_ctype:1}", DataBean.class));
        courses.add(JsonUtils.fromJson("{s_courseName:'健康教育',i_classesNum:1,i_ctype:3}", DataBean.class));
        StringBuilder calls = new StringBuilder();
        StudyCenter1DetailAdapter adapter = new StudyCenter1DetailAdapter(RuntimeEnvironment.getApplication(), courses, new SelectCallback() {
            public void onType1Selected(ArrayList<DataBean> list) { calls.append(1); }
            public void onType2Selected(ArrayList<DataBean> list) { calls.append(2); }
            public void onType3Selected(ArrayList<DataBean> list) { calls.append(3); }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Both row views are built once and reused, so the second tap on first reaches the same
        // view and listener as the first tap.
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals("课时：3", text(first, R.id.tv_classTime));
        // Tapping first, second, first gives 1, 3, 1: each tap calls the method of its own row's
        // i_ctype, whether it checks or unchecks.
        tap(first.findViewById(R.id.checkbox));
        assertTrue(courses.get(0).isCheck());
        tap(second.findViewById(R.id.checkbox));
        tap(first.findViewById(R.id.checkbox));
        // The second tap on the first box clears the flag that the first tap set.
        assertFalse(courses.get(0).isCheck());
        assertEquals("131", calls.toString());
    }
}
