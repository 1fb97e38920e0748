/*
 * Supplies the inherited introduce screen with its text by returning the englishDescription field
 * of the ClassResourceActivity it is handed.
 */
package com.example.administrator.yiluxue.ui.fragment;

import com.example.administrator.yiluxue.ui.ClassResourceActivity;

/**
 * 专业介绍
 */
public class ProfessionalIntroduceFragment extends ClassIntroduceFragment {

    @Override
    protected String getIntroduce(ClassResourceActivity activity) {
        return activity.englishDescription;
    }
}
