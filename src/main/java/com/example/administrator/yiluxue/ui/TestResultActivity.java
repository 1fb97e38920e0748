/*
 * Shows the exam score from the launching Intent and a verdict, either full marks, passed or not
 * passed, worked out from the total score and the pass mark in the same Intent.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 考试结果页面
 */
@ContentView(R.layout.activity_testresult)
public class TestResultActivity extends BaseActivity2 {

    @ViewInject(R.id.include_testresult_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    @ViewInject(R.id.btn_test)
    private TextView btn_makesure;

    private int score;
    private int markScore;
    private int sumScore;


    @Event(value = {R.id.btn_left, R.id.btn_test})
    private void onClick(View v) {

        // Both the back button and the confirm button just close the page.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_test:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        // Each missing extra defaults to 0.
        score = getIntent().getIntExtra("score", 0);
        markScore = getIntent().getIntExtra("markScore", 0);// 平位
        sumScore = getIntent().getIntExtra("sumScore", 0);// 总分
        tv_score.setText(score + "");

        // The full-marks check comes first. Otherwise the score is compared with the pass mark:
        // with total 100 and pass mark 60, 59 fails, 60 passes and 100 shows full marks. If no
        // extras are given, 0 equals 0, so the full-marks text with 0 is shown.
        if (score == sumScore) {
            tv_result.setText("恭喜您！满分" + sumScore + "分！");
        } else {
            if (score < markScore) {
                tv_result.setText(getString(R.string.weitongguo));
            } else {
                tv_result.setText(getString(R.string.tongguo));
            }
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("考试结果");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_testresult;
    }
}
