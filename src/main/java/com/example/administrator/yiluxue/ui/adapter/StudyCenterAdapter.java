/*
 * Renders the study-center list of training programs, one row per bean. For each row it decides
 * which of the class, exam and certificate buttons appear, what the class button says and which
 * status image shows. These follow from the purchase count, exam settings, pass state, remaining
 * days and refund state. The logged-in user's saved JSON decides whether certificates are offered
 * for their learning site at all. Clicks on the exam and certificate buttons read the bean that
 * getView put in the button's tag, check the start date and the course rules, and then either open
 * the matching screen or show a toast.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.ActivityNavigator;
import com.example.administrator.yiluxue.utils.DateUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.ui.PrefsHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.example.administrator.yiluxue.ui.CertificateActivity;
import com.example.administrator.yiluxue.ui.ClassofExamActivity;
import com.example.administrator.yiluxue.ui.StudyCenterActivity;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenterAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StudyCenterInfo.DataBean> mList;

    private LayoutInflater mInflater;
    private StudyCenterActivity activity;

    /**
     * The context must be a StudyCenterActivity, because it is cast here and later used to launch
     * screens from the click handler. Any other context throws ClassCastException.
     */
    public StudyCenterAdapter(Context context, ArrayList<StudyCenterInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        activity = (StudyCenterActivity) context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * There is a single view type, so every recycled view comes from item_list_studycenter and
     * carries a ViewHolder tag, and the cast in getView holds.
     */
    @Override
    public int getViewTypeCount() {
        return 1;

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        StudyCenterInfo.DataBean data = mList.get(position);

        if (view == null) {


            view = mInflater.inflate(R.layout.item_list_studycenter, null);
            mHolder = new ViewHolder();
            x.view().inject(mHolder, view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        //按登录用户的学习站点决定是否显示证书按钮
        String loginStr = PrefsHelper.get("loginStr", "");
        // The saved login is parsed again on every bind. For this site the certificate button is
        // hidden here, and purchased rows below show it from i_isPrintCert only for other sites.
        LoginInfo.DataBean loginData = JsonUtils.fromJson(loginStr, LoginInfo.DataBean.class);
        // This is exact string equality against one site name. The result also gates the
        // certificate button in the purchased branch below.
        boolean certificateHidden = loginData.getS_learningsite().equals("portal.training.example");
        if (certificateHidden) {
            mHolder.btn_watchCertificate.setVisibility(View.GONE);
        } else {
            mHolder.btn_watchCertificate.setVisibility(View.VISIBLE);
        }

        mHolder.tv_title.setText(data.getS_name());
        //开始时间的 时间戳
        long stime = Long.parseLong(data.getS_stime());
        //今天的时间
        long nowStamp = Long.parseLong(DateUtils.toTimestamp(DateUtils.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd"));//当前时间
        LogUtils.log(" 今天时间戳 ： " + nowStamp + " , 开始时间（时间戳） ：" + stime);
        String test = "";
        String train = "";
        // s_etime is read as a whole number of remaining days and must be numeric or parseInt
        // throws. A value of 0 or less gives 已结束 on both lines, 1 gives 今天是最后一天, and 5 gives 5天.
        long etm = Integer.parseInt(data.getS_etime());
        LogUtils.log("考试结束时间 ： " + etm);
        if (etm <= 0) {
            train = "距离培训结束：已结束";
            test = "距离考试结束：已结束";
        } else if (etm == 1) {
            train = "距离培训结束：今天是最后一天";
            test = "距离考试结束：今天是最后一天";
        } else {
            train = "距离培训结束：" + etm + "天";
            test = "距离考试结束：" + etm + "天";
        }
        // Index 7 is just past the seven-character prefix 距离培训结束： (and 距离考试结束：), so the colored
        // span covers only the variable part, such as 5天 or 已结束.
        ValidatorUtils.setColorSpan(mContext, mHolder.tv_train, 7, train.length(), train, R.color.txt_red2);
        ValidatorUtils.setColorSpan(mContext, mHolder.tv_test, 7, test.length(), test, R.color.txt_red2);


        // Both buttons are made visible before the rules below, which only hide them, so a
        // recycled row cannot keep a button hidden by its previous program.
        mHolder.btn_testCenter.setVisibility(View.VISIBLE);
        mHolder.btn_watchClass.setVisibility(View.VISIBLE);
        // Buying any class sends the row down this branch. With none bought, the row shows the
        // not-purchased image and never the exam or certificate button.
        if (data.getI_selClassNum() > 0) {
            //购买了某些课
            //考试设置：1 课程考试都有，2 只有考试，3 只有课程
            if (data.getI_examSettings() == 3) {
                mHolder.btn_testCenter.setVisibility(View.GONE);
            } else if (data.getI_examSettings() == 2) {
                mHolder.btn_watchClass.setVisibility(View.GONE);
            } else if (data.getI_examSettings() == 1) {
                mHolder.btn_testCenter.setVisibility(View.VISIBLE);
            }

            //1,有证书（该站点的用户不显示）
            if (data.getI_isPrintCert() == 1 && !certificateHidden) {
                mHolder.btn_watchCertificate.setVisibility(View.VISIBLE);
            } else {
                //2,没证书
                mHolder.btn_watchCertificate.setVisibility(View.GONE);
            }
            // etm is the remaining-days value from above, so a program that is not passed and has
            // 0 days left counts as unfinished, not in progress.
            if (data.getI_isqualified() == 1) {
                //考试通过
                mHolder.img_pic.setBackgroundResource(R.mipmap.img_yiwancheng);
                mHolder.btn_watchClass.setText("查看课程");

            } else {
                //考试未通过
                if (etm <= 0) {
                    //已结束未完成
                    mHolder.img_pic.setBackgroundResource(R.mipmap.img_weiwancheng);
                    mHolder.btn_watchClass.setText("查看课程");
                } else {
                    //在学习
                    mHolder.img_pic.setBackgroundResource(R.mipmap.img_zaixue);
                    mHolder.btn_watchClass.setText("开始学习");
                }
            }

            // This is checked last, so it overrides everything above. A refund-pending row keeps
            // its status image but relabels the class button and hides the exam and certificate
            // buttons.
            if (data.getI_state() == 5) {
                //申请退款（此时不显示证书和考试）
                mHolder.btn_watchClass.setText("退款申请中");
                mHolder.btn_watchCertificate.setVisibility(View.GONE);
                mHolder.btn_testCenter.setVisibility(View.GONE);
            }

        } else {
            //未购买
            mHolder.img_pic.setBackgroundResource(R.mipmap.img_weigoumai);
            String s_signupETime = data.getS_signupETime();
            // An empty sign-up end value counts as still open. Otherwise it is parsed as remaining
            // days, so 0 or less shows 报名结束 and 3 shows 开始选课, and a non-numeric value makes
            // parseInt throw.
            if (TextUtils.isEmpty(s_signupETime)) {
                mHolder.btn_watchClass.setText("开始选课");
            } else if (Integer.parseInt(s_signupETime) <= 0) {
                mHolder.btn_watchClass.setText("报名结束");
            } else {
                mHolder.btn_watchClass.setText("开始选课");
            }
            mHolder.btn_testCenter.setVisibility(View.GONE);
            mHolder.btn_watchCertificate.setVisibility(View.GONE);
        }

        // These tags are set on every bind so the click handler gets the bean now shown. The class
        // button gets no tag and is not routed to this holder's handler.
        mHolder.btn_watchCertificate.setTag(data);
        mHolder.btn_testCenter.setTag(data);

        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.btn_watchCertificate)
        private TextView btn_watchCertificate;
        @ViewInject(R.id.btn_testCenter)
        private TextView btn_testCenter;
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.tv_end_train)
        private TextView tv_train;
        @ViewInject(R.id.tv_end_test)
        private TextView tv_test;
        @ViewInject(R.id.btn_watchClass)
        private TextView btn_watchClass;

        /**
         * xUtils wires this method to the two buttons when the holder is injected in getView.
         */
        @Event(value = {R.id.btn_watchCertificate, R.id.btn_testCenter})
        private void onClick(View v) {

            Intent intent = new Intent();
            StudyCenterInfo.DataBean dataBean = (StudyCenterInfo.DataBean) v.getTag();

            //开始时间的 时间戳
            long stime = Long.parseLong(dataBean.getS_stime());
            //今天的时间
            long nowStamp = Long.parseLong(DateUtils.toTimestamp(DateUtils.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd"));//当前时间
            LogUtils.log(" 今天时间戳 ： " + nowStamp + " , 开始时间（时间戳） ：" + stime);
            // Both values come from numeric strings and are compared directly, so they must share
            // one unit. Today's value is built from the date alone, so a program that starts today
            // passes. This check runs before either button's own rules.
            if (nowStamp < stime) {
                ToastUtils.showToast(mContext, "培训还未开始 !");
                return;
            }

            int id = v.getId();
            if (id == R.id.btn_watchCertificate) {
                if (dataBean.getI_selClassNum() == 0) {
                    ToastUtils.showToast(mContext, "你未购买此课程");
                } else {
                    /**
                     * 如果
                     有 考题 / 考题和课程一起 ，
                     → 考题要通过 才得打印证书
                     只有 课程，
                     → 课程学完 才得打印证书
                     * */
                    LogUtils.log(dataBean.getS_name() + " , 考试设置 ： " + dataBean.getI_examSettings() + " , 是否打印证书 ： " + dataBean.getI_isPrintCert() + " , 学习进度 ：" + dataBean.getF_Learning_Progress() + "是否通过 ： " + dataBean.getI_isqualified());
                    // Only i_isPrintCert 1 can lead to a certificate. Setting 2 needs a pass,
                    // setting 3 needs progress of 100, and any other setting opens the certificate
                    // screen with no further check.
                    if (dataBean.getI_isPrintCert() == 1) {

                        // The checks run in order: ended and failed, then progress below 100, then
                        // not passed. So progress 80 with a pass stops at 请先学习完全部课程, and a failed
                        // program past its end gets the ended message first.
                        if (dataBean.getI_examSettings() == 1) {
                            //课程和考试一起
                            if (Integer.parseInt(dataBean.getS_etime()) <= 0 && dataBean.getI_isqualified() == 0) {
                                ToastUtils.showToast(mContext, "培训已结束，您未通过此课程");
                                return;
                            }
                            if (dataBean.getF_Learning_Progress() < 100) {
                                ToastUtils.showToast(mContext, "请先学习完全部课程");
                                return;
                            }
                            if (dataBean.getI_isqualified() == 0) {
                                ToastUtils.showToast(mContext, "请先通过考试");
                                return;
                            }
                        } else if (dataBean.getI_examSettings() == 2) {
                            //只有考试
                            if (Integer.parseInt(dataBean.getS_etime()) <= 0 && dataBean.getI_isqualified() == 0) {
                                ToastUtils.showToast(mContext, "培训已结束，您未通过此课程");
                                return;
                            }
                            if (dataBean.getI_isqualified() == 0) {
                                ToastUtils.showToast(mContext, "请先通过考试");
                                return;
                            }
                        } else if (dataBean.getI_examSettings() == 3) {
                            //只有课程
                            if (dataBean.getF_Learning_Progress() < 100) {
                                ToastUtils.showToast(mContext, "请先学习完全部课程");
                                return;
                            }
                        }
                        intent.setClass(mContext, CertificateActivity.class);
                        // The program id is sent as a String extra.
                        intent.putExtra("id", "" + dataBean.getI_id());
                        ActivityNavigator.start(activity, intent, true);

                    } else {
                        ToastUtils.showToast(mContext, "不需要打印证书");
                    }
                }

            } else if (id == R.id.btn_testCenter) {
                LogUtils.log("考试结束时间 ： " + dataBean.getS_etime());
                // The end check comes before the purchase check, so an ended program reports 考试已结束
                // even when nothing was bought.
                if (Integer.parseInt(dataBean.getS_etime()) <= 0) {
                    ToastUtils.showToast(mContext, "考试已结束!");
                    return;
                }
                if (dataBean.getI_selClassNum() == 0) {
                    ToastUtils.showToast(mContext, "你未购买此课程");
                } else {
                    // Only setting 1 (classes and exam) requires full progress before the exam.
                    // Settings 2 and 3 and any other value go straight to the exam screen.
                    if (dataBean.getI_examSettings() == 1) {
                        if (dataBean.getF_Learning_Progress() < 100) {
                            ToastUtils.showToast(mContext, "未学完课程不允许考试哦");
                            return;
                        }
                    }
                    intent.setClass(mContext, ClassofExamActivity.class);
                    intent.putExtra("id", dataBean.getI_id() + "");
                    ActivityNavigator.start(activity, intent, true);
                }
            }
        }
    }
}
