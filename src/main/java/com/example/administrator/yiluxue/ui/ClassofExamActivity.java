/*
 * Runs an online exam for the training whose id arrives in the id extra. loadData fetches the
 * paper, and each question is drawn as one item with a RadioButton per choice. Submitting posts
 * the checked index of every group. The score reply opens TestResultActivity and closes this page.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.ExamInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线考试：培训的试卷，每题单选，交卷后显示考试结果
 */
@ContentView(R.layout.activity_exam)
public class ClassofExamActivity extends BaseActivity2 {

    @ViewInject(R.id.include_exam_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.layout_questions)
    private LinearLayout layout_questions;

    /**
     * Set only when the paper arrives; its order matches the children of layout_questions, which
     * submitExam relies on.
     */
    private List<ExamInfo.DataBean> questions;

    @Event(value = {R.id.btn_left, R.id.btn_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_submit:
                submitExam();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("在线考试");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void loadData() {
        // exam_paper is a whole-reply tag in ApiClient, so the result is an ExamInfo.
        RequestParams params = new RequestParams("http://api.sample.example/api/ExamSetting/GetExamPaper_App");
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("tid", getIntent().getStringExtra("id"));
        new ApiClient(this).request(this, "exam_paper", params);
    }

    /**
     * 交卷：每题所选的序号，未选为 -1
     */
    private void submitExam() {
        // Each answer pairs a question id with the chosen option's position. With nothing checked,
        // getCheckedRadioButtonId returns -1, findViewById then finds no view, and indexOfChild
        // gives -1. If a JSONException stops the loop, the answers built so far are still sent.
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < questions.size(); i++) {
                // Child i is taken as the item for question i; this holds because onRequestSuccess
                // adds exactly one item per question, in list order.
                RadioGroup group = (RadioGroup) layout_questions.getChildAt(i).findViewById(R.id.rg_choices);
                JSONObject obj = new JSONObject();
                obj.put("qid", questions.get(i).getI_id());
                obj.put("answer", group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
                answers.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("http://api.sample.example/api/ExamSetting/SubmitExam_App");
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("tid", getIntent().getStringExtra("id"));
        params.addParameter("strjson", answers.toString());
        new ApiClient(this).request(this, "submit_exam", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        if (tag.equals("exam_paper")) {
            questions = ((ExamInfo) result).getData();
            // The text numbers questions from 1, so the first title shows as "1. " followed by the
            // title.
            for (int i = 0; i < questions.size(); i++) {
                View item = getLayoutInflater().inflate(R.layout.item_question, layout_questions, false);
                ((TextView) item.findViewById(R.id.tv_question)).setText((i + 1) + ". " + questions.get(i).getS_title());
                RadioGroup group = (RadioGroup) item.findViewById(R.id.rg_choices);
                // Buttons are added in choice order, so a button's child index equals its choice
                // index, which is the value submitExam sends. RadioGroup gives generated ids to
                // added buttons that have none, which lets getCheckedRadioButtonId find them.
                for (String choice : questions.get(i).getChoices()) {
                    RadioButton button = new RadioButton(this);
                    button.setText(choice);
                    group.addView(button);
                }
                layout_questions.addView(item);
            }
        } else if (tag.equals("submit_exam")) {
            // submit_exam parses only Data, as a ScoreBean. Its three values go to the result
            // page, and keepCurrent false closes the exam so that back does not return to it.
            ExamInfo.ScoreBean score = (ExamInfo.ScoreBean) result;
            Intent intent = new Intent(this, TestResultActivity.class);
            intent.putExtra("score", score.getScore());
            intent.putExtra("markScore", score.getMarkScore());
            intent.putExtra("sumScore", score.getSumScore());
            ActivityNavigator.start(this, intent, false);
        }
    }

    @Override
    public void onRequestFailure(String tag, Object error) {
        super.onRequestFailure(tag, error);
        // error is the Info text here, because this page never uses the login tag.
        ToastUtils.showToast(this, error.toString());
    }
}
