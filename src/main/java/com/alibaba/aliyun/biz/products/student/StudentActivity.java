/*
 * Builds the student portal screen. At the top are the user's name, avatar, school and a verify
 * button; below them are a task grid, a horizontal topic strip, a community article list and a Q&A
 * list. onCreate binds the views, then initView creates one adapter per list and calls the
 * show*Section methods, and each of those asks Mercury.fetchData for its data. Each section
 * handles the value fetchData returns straight away and again the value its callback delivers,
 * passing both through the same handle* method, so each handler must accept null and may run
 * twice. Login state decides whether profile data is fetched or a login prompt is shown, and a
 * successful login restarts the screen.
 */
package com.alibaba.aliyun.biz.products.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.certification.datasource.entity.StudentCertifyInfo;
import com.alibaba.aliyun.certification.datasource.paramset.GetStudentCertifyInfo;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.identification.CommunityEntity;
import com.alibaba.aliyun.component.datasource.entity.identification.FunctionEntity;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentInfo;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentQaResultEntity;
import com.alibaba.aliyun.component.datasource.entity.identification.TopicZoneEntity;
import com.alibaba.aliyun.component.datasource.paramset.identification.FunctionZoneSection;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetCommutityInfo;
import com.alibaba.aliyun.component.datasource.paramset.identification.QaZoneIndex;
import com.alibaba.aliyun.component.datasource.paramset.identification.QueryStudentInfo;
import com.alibaba.aliyun.component.datasource.paramset.identification.TopicZoneRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonCheckDialog;
import com.alibaba.aliyun.uikit.gridview.AdaptiveGridView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

/**
 * Student home screen behind the "/student/home" route; of its ViewPager.OnPageChangeListener
 * callbacks only onPageSelected has a body, and it stores the selected page.
 */
@SPM("a2c3c.10417720")
@Route(path = "/student/home")
public class StudentActivity extends AliyunBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * View references are bound in onCreate and stay null until then, so no section method may run
     * before that binding is done.
     */
    AliyunHeader commonHeader;

    RecyclerView topicZoneList;
    TextView topicZoneMore;
    TextView topicZoneTitle;
    ListviewForScrollview communityList;
    TextView communityLabel;
    TextView communityMore;
    AdaptiveGridView bottomGridView;
    ScrollView scrollArea;
    TextView mQaTitle;
    TextView mQaMore;
    ListviewForScrollview mQaList;
    AliyunImageView mAvatar;
    TextView mName;
    TextView mUserSchool;
    TextView mActionVerify;
    TextView mLogin;
    RelativeLayout mTopicZone;
    RelativeLayout mCommunityZone;
    RelativeLayout mQaZone;

    /**
     * Each section has one adapter, created in initView before any data arrives because the
     * handle* methods call setList on them directly.
     */
    private TopicZoneAdapter mTopicZoneAdapter;

    private TaskSectorAdapter taskSectorAdapter;

    private CommonCheckDialog testDialog;

    private ViewGroup.LayoutParams params;
    private int lastImageEnable = 0;

    private CommunitySectorAdapter communitySectorAdapter;

    private QaZoneAdapter mQaZoneAdapter;

    /**
     * Every view lookup must come before initView, which configures these views and at once starts
     * filling them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        topicZoneList = (RecyclerView) findViewById(R.id.topicZoneList);
        topicZoneMore = (TextView) findViewById(R.id.topicZoneMore);
        topicZoneTitle = (TextView) findViewById(R.id.topicZoneTitle);

        communityList = (ListviewForScrollview) findViewById(R.id.communityList);
        communityLabel = (TextView) findViewById(R.id.communityLabel);
        communityMore = (TextView) findViewById(R.id.communityMore);
        bottomGridView = (AdaptiveGridView) findViewById(R.id.bottomGridView);
        scrollArea = (ScrollView) findViewById(R.id.scrollArea);
        mQaTitle = (TextView) findViewById(R.id.qa_title);
        mQaMore = (TextView) findViewById(R.id.qa_more);
        mQaList = (ListviewForScrollview) findViewById(R.id.qaList);

        mAvatar = (AliyunImageView) findViewById(R.id.avatar);
        mName = (TextView) findViewById(R.id.name);
        mUserSchool = (TextView) findViewById(R.id.user_school);
        mActionVerify = (TextView) findViewById(R.id.action_verify);
        mLogin = (TextView) findViewById(R.id.login);

        mTopicZone = (RelativeLayout) findViewById(R.id.topicZone);
        mCommunityZone = (RelativeLayout) findViewById(R.id.communityZone);
        mQaZone = (RelativeLayout) findViewById(R.id.qaZone);

        initView();
    }

    /**
     * Sets up the header, the adapters and the list layouts, then starts every section request in
     * a fixed order.
     */
    private void initView() {
        commonHeader.setTitle(getString(R.string.student_portal_title));
        commonHeader.showLeft();
        commonHeader.hideRight();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        taskSectorAdapter = new TaskSectorAdapter(this);
        bottomGridView.setAdapter(taskSectorAdapter);

        // The topic strip scrolls horizontally, and auto-measure lets the RecyclerView take its
        // height from its items.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setAutoMeasureEnabled(true);

        topicZoneList.setLayoutManager(manager);
        // Topic cards are spaced 16dp apart, converted to pixels for the current screen density.
        TopicItemDecoration itemDecoration = new TopicItemDecoration(UiKitUtils.dp2px(this, 16.0f));
        topicZoneList.addItemDecoration(itemDecoration);
        mTopicZoneAdapter = new TopicZoneAdapter(this);
        topicZoneList.setAdapter(mTopicZoneAdapter);

         communitySectorAdapter = new CommunitySectorAdapter(this);
        communityList.setAdapter(communitySectorAdapter);

        mQaZoneAdapter = new QaZoneAdapter(this);
        mQaList.setAdapter(mQaZoneAdapter);

        // Sections are requested only after all adapters exist, because each request may fill its
        // adapter at once from the immediate fetch result.
        showStudentCertifySection();
        showTaskSection();
        showTopicSection();
        showCommunitySection();
        showQaSection();
        // Brings the scroll area back to the top once the sections have been filled in.
        scrollArea.smoothScrollTo(0, 0);
    }

    /**
     * 学生认证身份
     */
    private void showStudentCertifySection() {
        // Logged-in users get certification and profile data; others only see the login prompt,
        // and the other profile views keep their layout defaults.
        if (isLogin()) {
            mLogin.setVisibility(View.GONE);
            // The immediate result and the later callback result both go to
            // handleStudentCertifyInfo.
            StudentCertifyInfo studentCertifyInfo = Mercury.getInstance().fetchData(new GetStudentCertifyInfo(), Consts.USECACHE_NEEDCACHE_NEEDSERCURY, new GenericsCallback<StudentCertifyInfo>() {
                @Override
                public void onSuccess(StudentCertifyInfo object) {
                    handleStudentCertifyInfo(object);
                }
            });

            handleStudentCertifyInfo(studentCertifyInfo);

            // This runs after the certification handling, so when both are available at once, the
            // account name set by updateUserAvatar replaces a student name set just before. A
            // callback that arrives later can set the student name again.
            AccountData userAccount = AccountUtils.getUserInfo();

            /**
             * 某些场景获取不到阿里云用户信息，刷新
             */
            if (!TextUtils.isEmpty(userAccount.aliyunAvatar) && !TextUtils.isEmpty(userAccount.aliyunName)) {
                updateUserAvatar(userAccount);
            } else {
                // When the stored account lacks an avatar or a name, a refreshed account is
                // requested from AccountService; a null result or any exception leaves the header
                // as it was.
                try {
                    AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                    AccountData result = accountService.refresh();
                    if (result != null) {
                        updateUserAvatar(result);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            mLogin.setVisibility(View.VISIBLE);
            mLogin.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        }
    }

    /**
     * 更新用户详情
     * @param userAccount
     */
    private void updateUserAvatar(AccountData userAccount) {

        // Each field is applied only when it is non-empty, so a partial account keeps whatever the
        // view already shows.
        if (userAccount != null) {
            if (!TextUtils.isEmpty(userAccount.aliyunAvatar)) {
                mAvatar.setImageUrl(userAccount.aliyunAvatar);
            }

            if (!TextUtils.isEmpty(userAccount.aliyunName)) {
                mName.setText(userAccount.aliyunName);
            }
        }
    }

    /**
     * 处理用户的认证状态及详情
     * @param studentCertifyInfo 认证信息
     */
    private void handleStudentCertifyInfo(StudentCertifyInfo studentCertifyInfo) {
        // The button is hidden first so that a second call, such as the one from a callback,
        // removes a button shown by the first call; a null info leaves it hidden.
        mActionVerify.setVisibility(View.GONE);
        if (studentCertifyInfo != null) {
            // Certified students get their registration details fetched and shown. Any other
            // state, whether a missing vo or certified false, shows the verify button, which opens
            // the student identification route with status_ set to 1.
            if (studentCertifyInfo.studentCertifyInfoVo != null && studentCertifyInfo.studentCertifyInfoVo.certified) {
                //获取学生认证备案信息
                StudentInfo studentInfo = Mercury.getInstance().fetchData(new QueryStudentInfo(), Consts.USECACHE_NEEDCACHE_NEEDSERCURY, new GenericsCallback<StudentInfo>() {
                    @Override
                    public void onSuccess(StudentInfo object) {
                        StudentInfo studentInfo = object;
                        handleStudentInfo(studentInfo);
                    }
                });
                handleStudentInfo(studentInfo);

            } else {
                mActionVerify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter
                                .getInstance()
                                .build("/identification/student")
                                .withInt("status_", 1)
                                .navigation();
                    }
                });
                mActionVerify.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新学生信息框
     * @param studentInfo
     */
    private void handleStudentInfo(StudentInfo studentInfo) {
        // The student name replaces the header name only when it is non-empty; the school view is
        // made visible only when a university is present, and nothing here hides it again.
        if (studentInfo != null) {
            if (!TextUtils.isEmpty(studentInfo.name)) {
                mName.setText(studentInfo.name);
            }

            if (!TextUtils.isEmpty(studentInfo.university)) {
                mUserSchool.setText(studentInfo.university);
                mUserSchool.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 登录
     */
    private void login() {
        // On success the activity finishes and starts again with its own intent, so onCreate runs
        // again and takes the logged-in branch. A failed login changes nothing, and an exception
        // is only logged.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            accountService.login(new ICallback() {
                @Override
                public void onSuccess(Object object) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }

                @Override
                public void onFail(Object object) {
                }
            });
        } catch (Exception e) {
            Logger.error("login_", e.getMessage());
        }
    }

    /**
     * 显示学生专题区
     */
    private void showTopicSection() {
        // Unlike the certification request, no cache option is passed here; the immediate return
        // and the callback both go to handleTopicSection.
        TopicZoneEntity topicZoneEntity = Mercury.getInstance().fetchData(
                new TopicZoneRequest(),
                new GenericsCallback<TopicZoneEntity>() {
                    @Override
                    public void onSuccess(final TopicZoneEntity object) {
                        TopicZoneEntity topicZoneEntity = object;
                        handleTopicSection(topicZoneEntity);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }
                });

        handleTopicSection(topicZoneEntity);
    }

    /**
     * 处理专题区域信息
     * @param topicZoneEntity
     */
    private void handleTopicSection(final TopicZoneEntity topicZoneEntity) {
        // A null entity changes nothing, and an empty title keeps the title text already shown.
        if (topicZoneEntity != null) {
            if (!TextUtils.isEmpty(topicZoneEntity.title)) {
                topicZoneTitle.setText(topicZoneEntity.title);
            }

            // The more link is shown and wired only when moreUrl is non-empty and hidden
            // otherwise, so a later result can switch it either way.
            if (!TextUtils.isEmpty(topicZoneEntity.moreUrl)) {
                topicZoneMore.setVisibility(View.VISIBLE);
                topicZoneMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(StudentActivity.this, topicZoneEntity.moreUrl, topicZoneEntity.title);
                        TrackUtils.count("StudentHome", "TopicMore");
                    }
                });
            } else {
                topicZoneMore.setVisibility(View.GONE);
            }

            // A null or empty list does not clear the strip, so earlier topics stay visible.
            if (topicZoneEntity.topicVoList != null && topicZoneEntity.topicVoList.size() > 0) {
                mTopicZoneAdapter.setList(topicZoneEntity.topicVoList);
            }
        }
    }

    /**
     * 显示开发者社区区域
     */
    private void showCommunitySection() {
        CommunityEntity communityEntity = Mercury.getInstance()
                .fetchData(new GetCommutityInfo(),
                        new GenericsCallback<CommunityEntity>() {
                            @Override
                            public void onSuccess(final CommunityEntity object) {
                                final CommunityEntity communityEntity = object;
                                handleCommunitySection(communityEntity);
                            }

                            @Override
                            public void onException(HandlerException exception) {
                                super.onException(exception);
                            }
                        });
        handleCommunitySection(communityEntity);
    }

    /**
     * Works like handleTopicSection for the community list, except that the whole community zone,
     * not just the more label, becomes the click target that opens moreUrl.
     */
    private void handleCommunitySection(final CommunityEntity communityEntity) {
        if (communityEntity != null) {
            if (!TextUtils.isEmpty(communityEntity.title)) {
                communityLabel.setText(communityEntity.title);
            }


            if (!TextUtils.isEmpty(communityEntity.moreUrl)) {
                communityMore.setVisibility(View.VISIBLE);
                mCommunityZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtils.count("StudentHome", "ArticleMore");
                        WindvaneActivity.launch(StudentActivity.this, communityEntity.moreUrl, communityEntity.title);

                    }
                });
            } else {
                communityMore.setVisibility(View.GONE);
            }

            // As with topics, an empty or null article list keeps the items already shown.
            if (communityEntity.articleVos != null && communityEntity.articleVos.size() > 0) {
                communitySectorAdapter.setList(communityEntity.articleVos);
            }
        }
    }

    /**
     * 显示问答区
     */
    private void showQaSection() {
        // Both the immediate return and the callback result go through handleQaZone.
        StudentQaResultEntity studentQaResultEntity = Mercury.getInstance()
               .fetchData(new QaZoneIndex(), new GenericsCallback<StudentQaResultEntity>() {
                    @Override
                    public void onSuccess(StudentQaResultEntity object) {
                        StudentQaResultEntity studentQaResultEntity = object;
                        handleQaZone(studentQaResultEntity);
                    }
                });
        handleQaZone(studentQaResultEntity);
    }



    /**
     * Draws the Q&A zone only when the entity and its list are non-null. The title is set with no
     * emptiness check, and unlike the other sections an empty list is still passed to the adapter,
     * replacing earlier items.
     */
    private void handleQaZone(final StudentQaResultEntity studentQaResultEntity) {
        if (studentQaResultEntity != null && studentQaResultEntity.studentQAVoList != null) {
            mQaTitle.setText(studentQaResultEntity.title);
            if (!TextUtils.isEmpty(studentQaResultEntity.moreUrl)) {
                mQaMore.setVisibility(View.VISIBLE);
                mQaZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the more page without a title argument, unlike the topic and
                        // community links.
                        WindvaneActivity.launch(StudentActivity.this, studentQaResultEntity.moreUrl);
                        TrackUtils.count("StudentHome", "QAMore");
                    }
                });
            } else {
                mQaMore.setVisibility(View.GONE);
            }

            mQaZoneAdapter.setList(studentQaResultEntity.studentQAVoList);

        }
    }

    /**
     * 显示按钮区域
     */
    private void showTaskSection() {
        // The immediate return and the later callback both go through handleBottomSection.
        List<FunctionEntity> result = Mercury.getInstance().fetchData(new FunctionZoneSection(), new GenericsCallback<List<FunctionEntity>>() {
            @Override
            public void onSuccess(final List<FunctionEntity> object) {
                handleBottomSection(object);
            }
        });

        handleBottomSection(result);

    }

    /**
     * Fills the task grid only for a non-empty list, so an empty response leaves earlier entries
     * in place.
     */
    private void handleBottomSection(List<FunctionEntity> result) {
        if (result != null && result.size() > 0) {
                taskSectorAdapter.setList(result);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    /**
     * Records the index of the newly selected page.
     */
    @Override
    public void onPageSelected(int position) {
        lastImageEnable = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
