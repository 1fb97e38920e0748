/*
 * Shows one training's courses in three lists (professional, required and elective) with learned
 * and total counts for each group. initData reads the training id and three flags from the
 * launching Intent, creates the lists and calls loadCourseList. The reply arrives in
 * onRequestSuccess under the tag "list_checkClass2", which sorts items by course type, adds up
 * counts and binds the adapters. Scrolling to the bottom requests the next page, and its items are
 * appended. Tapping a course opens ClassResourceActivity for a result, and result code 8 reloads
 * everything from page one.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.StudyCenter1Detai2Adapter;
import com.example.administrator.yiluxue.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.yiluxue.view.MyListView;
import com.example.administrator.yiluxue.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.http.RequestParams;

/**
 * 学习中心--选择学期--选择班级
 */
@ContentView(R.layout.activity_studydetail1)
public class StudyCenterDetails2Activity
        extends BaseActivity2
        implements MyScrollView.OnScrollToBottomListener {

    @ViewInject(R.id.my_scorllView)
    private MyScrollView mScrollView;

    @ViewInject(R.id.include_studydetail1_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.class_couldstudy_list)
    private MyListView mCouldStudyList;// 选修课
    @ViewInject(R.id.class_muststudy_list)
    private MyListView mMustStudyList;// 必修课
    @ViewInject(R.id.class_professionalstudy_list)
    private MyListView mProfessinalStudyList; // 专业课
    @ViewInject(R.id.layout_must)
    private RelativeLayout mMustLayout;
    @ViewInject(R.id.layout_select)
    private RelativeLayout mSelectLayout;
    @ViewInject(R.id.layout_professional)
    private RelativeLayout mProfessional;
    private StudyCenter1Detai2Adapter mustStudyAdapter;
    private StudyCenter1Detai2Adapter selectiveStudyAdapter, professionalStudyAdapter;

    /**
     * Created once in initData. The adapters hold these same instances, so items are only added or
     * cleared in place and the lists are never replaced.
     */
    private ArrayList<StudyCenterDetailInfo.DataBean> mustStudyData, professionalStudyData, selectiveStudyData;
    private String trainId;
    private String isHanging;
    private String hangingTime;
    private String isCheat;
    /**
     * pageIndex is the 1-based page last requested. pageCount is taken from each reply and limits
     * paging in onScrollToBottom.
     */
    private int pageIndex = 1;
    private int pageCount = 1;
    // 各类课程已学和总课程数，按已加载的各页累计
    private int selectZLearnClassNum, selectZTotalClassNum, requireLearnClassNum, requireTotalClassNum,
            selectiveLearnClassNum, selectiveTotalClassNum;

    @ViewInject(R.id.tv_selectZ_learnClassNum_tv)
    private TextView selectZ_learnClassNum_tv;// 专业课已学课程数
    @ViewInject(R.id.tv_selectZ_totalClassNum_tv)
    private TextView selectZ_totalClassNum_tv;// 专业课总课程数
    @ViewInject(R.id.tv_require_learnClassNum_tv)
    private TextView require_learnClassNum_tv;// 必修课已学课程数
    @ViewInject(R.id.tv_require_totalClassNum_tv)
    private TextView require_totalClassNum_tv;// 必修课总课程数
    @ViewInject(R.id.tv_selective_learnClassNum_tv)
    private TextView selective_learnClassNum_tv;// 选修课已学课程数
    @ViewInject(R.id.tv_selective_totalClassNum_tv)
    private TextView selective_totalClassNum_tv;// 选修课总课程数
    @ViewInject(R.id.welcome_layout)
    private LinearLayout welcome_layout;
    @ViewInject(R.id.tv_welcome)
    private TextView tv_welcome;

    /**
     * 获取课程列表
     */
    private void loadCourseList() {

        // The JSON body carries the training id, the stored uid (empty if none), a fixed page size
        // of 30 and the current pageIndex.
        RequestParams params = new RequestParams("http://newapi.learnsite.example/api/UserTrainCourse/GetUserLearningCourseList_APP");
        Map<String, Object> map = new HashMap<>();
        map.put("tid", trainId);
        map.put("uid", PrefsHelper.get("uid", ""));
        map.put("pagesize", 30);
        map.put("pageindex", pageIndex);

        String json = JsonUtils.toJson(map);
        //加上这 ，会变成 json请求类型
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.info("****学习中心 课程列表params**" + params + " , json : " + json);
        ApiClient client = new ApiClient(this);
        // onRequestSuccess matches this tag, and replies under any other tag skip all list
        // handling.
        client.request(this, "list_checkClass2", params);

    }

    /**
     * 返回键销毁本页面
     */
    @Event({R.id.btn_left, R.id.img_guanbi})
    private void onClick(View view) {
        // img_guanbi only hides the welcome banner, while btn_left closes the page.
        switch (view.getId()) {
            case R.id.img_guanbi:
                welcome_layout.setVisibility(View.GONE);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * 点击跳转到班级详情列表
     */
    @Event(value = {R.id.class_couldstudy_list, R.id.class_muststudy_list, R.id.class_professionalstudy_list}, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);

        String classId;
        // pos indexes the list that backs the tapped ListView, so each case must read the same
        // list that list's adapter was built on. An unknown view leaves the id empty.
        switch (p.getId()) {
            case R.id.class_muststudy_list:
                classId = String.valueOf(mustStudyData.get(pos).getI_id());
                break;
            case R.id.class_professionalstudy_list:
                classId = String.valueOf(professionalStudyData.get(pos).getI_id());
                break;
            case R.id.class_couldstudy_list:
                classId = String.valueOf(selectiveStudyData.get(pos).getI_id());
                break;
            default:
                classId = "";
                break;
        }
        // The training id and the three flags from the launcher are forwarded unchanged under the
        // same extra keys.
        intent.putExtra("id", classId);
        intent.putExtra("tid", trainId);
        intent.putExtra("selIsHanging", isHanging);
        intent.putExtra("setHangningTime", hangingTime);
        intent.putExtra("selIsCheat", isCheat);

        // onActivityResult checks request code 110 to decide whether to reload.
        startActivityForResult(intent, 110);
    }

    @Override
    public void onRequestFailure(String tag, Object ex) {
        super.onRequestFailure(tag, ex);
        LogUtils.info("handleActionError : " + ex);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {

        super.onRequestSuccess(tag, result);
        StudyCenterDetailInfo detailInfo = (StudyCenterDetailInfo) result;

        // Everything below runs only when the reply carries a non-null data list. Otherwise only
        // the "no data" toast is shown.
        if (detailInfo.getData() != null && !detailInfo.equals("[]")) {
            List<StudyCenterDetailInfo.DataBean> infoDatas = detailInfo.getData();
            LogUtils.info("学习中心返回数据 ：" + infoDatas.toString());
            if (tag.equals("list_checkClass2")) {
                // Each reply overwrites pageCount, so paging follows the latest server total.
                pageCount = detailInfo.getPagecount();
                // Page one starts fresh: the three lists and all six counters are reset, and later
                // pages add to them.
                if (pageIndex == 1) {
                    mustStudyData.clear();
                    selectiveStudyData.clear();
                    professionalStudyData.clear();
                    selectZLearnClassNum = selectZTotalClassNum = requireLearnClassNum = requireTotalClassNum = 0;
                    selectiveLearnClassNum = selectiveTotalClassNum = 0;
                }

                // Items are routed by ctype: 1 professional, 2 required, 3 elective. Any other
                // value is left out of both the lists and the counts. For example, page 1 has
                // required items with classhournum 4 and 6 and learningClassCount 2 and 3, so
                // required shows 5 of 10. A page-2 required item with 5 and 1 makes it 6 of 15.
                for (StudyCenterDetailInfo.DataBean item : infoDatas) {
                    //ctype	课程类别（1专业课，2必修课，3选修课）
                    if (item.getI_ctype() == 1) {
                        //专业课
                        selectZTotalClassNum += item.getI_classhournum();// 专业课总课程数
                        selectZLearnClassNum += item.getI_learningClassCount();// 专业课已学课程数
                        professionalStudyData.add(item);
                    } else if (item.getI_ctype() == 2) {
                        //必修课
                        requireTotalClassNum += item.getI_classhournum();// 必修课总课程数
                        requireLearnClassNum += item.getI_learningClassCount();// 必修课已学课程数
                        mustStudyData.add(item);
                    } else if (item.getI_ctype() == 3) {
                        //选修课
                        selectiveTotalClassNum += item.getI_classhournum();// 选修课总课程数
                        selectiveLearnClassNum += item.getI_learningClassCount();// 选修课已学课程数
                        selectiveStudyData.add(item);
                    }
                }
                // The running totals across all loaded pages are shown as plain numbers.
                selectZ_learnClassNum_tv.setText(selectZLearnClassNum + "");
                selectZ_totalClassNum_tv.setText(selectZTotalClassNum + "");
                require_learnClassNum_tv.setText(requireLearnClassNum + "");
                require_totalClassNum_tv.setText(requireTotalClassNum + "");
                selective_learnClassNum_tv.setText(selectiveLearnClassNum + "");
                selective_totalClassNum_tv.setText(selectiveTotalClassNum + "");

                //初始化 必修课list
                if (mustStudyData.size() == 0) {
                    // A group with no items hides its whole section.
                    mMustLayout.setVisibility(View.GONE);
                } else {
                    // The adapter wraps the shared list only once. Calling setAdapter again on
                    // every reply makes the ListView reread the list with its appended items.
                    if (mustStudyAdapter == null) {
                        mustStudyAdapter = new StudyCenter1Detai2Adapter(this, mustStudyData);
                    }
                    mMustStudyList.setAdapter(mustStudyAdapter);
                }
                LogUtils.info("必修课列表数量 ： " + mustStudyData.size());

                //初始化 选修课list
                if (selectiveStudyData.size() == 0) {
                    mSelectLayout.setVisibility(View.GONE);
                } else {
                    if (selectiveStudyAdapter == null) {
                        selectiveStudyAdapter = new StudyCenter1Detai2Adapter(this, selectiveStudyData);
                    }
                    mCouldStudyList.setAdapter(selectiveStudyAdapter);
                }
                LogUtils.info("选修课列表数量 ： " + selectiveStudyData.size());

                //初始化 专业课list
                if (professionalStudyData.size() == 0) {
                    mProfessional.setVisibility(View.GONE);
                } else {
                    if (professionalStudyAdapter == null) {
                        professionalStudyAdapter = new StudyCenter1Detai2Adapter(this, professionalStudyData);
                    }
                    mProfessinalStudyList.setAdapter(professionalStudyAdapter);
                }
                LogUtils.info("专业课列表数量 ： " + professionalStudyData.size());
            }

        } else {
            ToastUtils.showToast(this, "暂无数据");
        }
    }

    @Override
    protected void initData() {
        // Registers for bottom-of-scroll callbacks before the first request.
        mScrollView.setOnScrollToBottomLintener(this);
        tv_title.setText("学习中心");
        Intent intent = getIntent();
        trainId = intent.getStringExtra("tid");
        isHanging = intent.getStringExtra("selIsHanging");
        hangingTime = intent.getStringExtra("setHangningTime");
        isCheat = intent.getStringExtra("selIsCheat");
        // The lists must exist before loadCourseList, because the reply handler clears and adds to
        // them.
        mustStudyData = new ArrayList<>();
        professionalStudyData = new ArrayList<>();
        selectiveStudyData = new ArrayList<>();
        loadCourseList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studydetail1;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initView() {
        // xUtils fills the @ViewInject fields and binds the @Event methods of this object.
        x.view().inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only when the course page returns code 8 for request 110. Resetting pageIndex to
        // 1 also makes the reply zero the counters.
        if (resultCode == 8 && requestCode == 110) {//刷新课程列表
            LogUtils.info("上一个页面销毁，重新获取数据显示进度");
            mustStudyData.clear();
            selectiveStudyData.clear();
            professionalStudyData.clear();
            pageIndex = 1;
            loadCourseList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * mScrollView滑动到底部监听接口
     *
     * @param isBottom
     */
    @Override
    public void onScrollToBottom(boolean isBottom) {
        // Fires only when the scroll view reports the bottom and the last item of the professional
        // list is visible.
        if (isBottom && mProfessinalStudyList.getLastVisiblePosition() == (mProfessinalStudyList.getCount() - 1)) {
            // With pageCount 3, reaching the bottom at page 1 loads page 2, then page 3. At page 3
            // only the "no more data" toast appears.
            if (pageIndex <= pageCount) {
                if (pageIndex == pageCount) {
                    ToastUtils.showToast(this, "没有更多数据");
                } else {
                    pageIndex++;
                    loadCourseList();
                }
            }
        }
    }
}
