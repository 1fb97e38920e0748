package com.example.administrator.yiluxue.ui;

public class ClassofExamActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "在线考试";
    }
}
