/*
 * Shows a course's introduction text and cover image, both read from fields of the host
 * ClassResourceActivity. It must therefore be attached to that activity, with those fields set
 * before the view is created. getIntroduce is protected, so a subclass can show a different text
 * in the same layout.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;

/**
 * 课程介绍：封面和介绍
 */
public class ClassIntroduceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        ClassResourceActivity activity = (ClassResourceActivity) getActivity();
        ((TextView) view.findViewById(R.id.tv_introduce)).setText(getIntroduce(activity));
        if (!TextUtils.isEmpty(activity.coverImage)) {
            // The cover is skipped when coverImage is null or empty. Otherwise its path goes
            // through ApiClient.serverUrl before Glide loads it into img_cover.
            Glide.with(this).load(ApiClient.serverUrl(activity.coverImage)).into((ImageView) view.findViewById(R.id.img_cover));
        }
        return view;
    }

    /**
     * The default returns description; this is the single point a subclass overrides to change the
     * text.
     */
    protected String getIntroduce(ClassResourceActivity activity) {
        return activity.description;
    }
}
