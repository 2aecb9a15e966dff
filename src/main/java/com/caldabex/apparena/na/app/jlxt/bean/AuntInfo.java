package com.caldabex.apparena.na.app.jlxt.bean;

import android.view.View;

import com.caldabex.apparena.basis.pullrefresh.IPullRefreshDataItem;
import com.caldabex.apparena.widget.IconFontTextView;

import java.util.List;

/**
 * 阿姨信息: a row of the aunt lists and the aunt detail the edit and share pages work on.
 * Times are epoch milliseconds; most are kept as text the way the server sends them.
 */
public class AuntInfo implements IPullRefreshDataItem {

    public String id;
    /**
     * 快照id, set when the data is a saved snapshot of the resume
     */
    public String snapshotId;
    public String phone;
    /**
     * 工作状态, e.g. 待岗, 上户中, 黑名单
     */
    public String jobStatus;
    /**
     * 头像
     */
    public String auntHeadPhoto;
    /**
     * 资料完整度
     */
    public String completionDegree;
    /**
     * 推荐人
     */
    public String recommender;
    /**
     * 来源
     */
    public String sourceType;
    /**
     * 健康证到期日期
     */
    public String healthCertificateDate;
    /**
     * 工作时间
     */
    public String workTime;
    /**
     * 排班说明
     */
    public String scheduleContent;
    /**
     * 浏览次数
     */
    public String visitCount;
    /**
     * 身份证核实状态: "1" verified
     */
    public String idCardVerify;
    /**
     * 筛选提示, shown under the list row
     */
    public String filterHint;
    /**
     * 距离, given when the list is sorted by distance
     */
    public String distance;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 录入时间
     */
    public long addTime;
    /**
     * 1 有差评预警
     */
    public int warningCommentFlag;
    /**
     * 1 已收藏
     */
    public int followFlag;
    /**
     * 信用: 1 正常, 2 异常, null 未查
     */
    public Integer creditFlag;
    /**
     * 保险剩余天数, null 暂无保险
     */
    public Integer insuranceWillExpireDays;
    /**
     * 是否已设置排班
     */
    public boolean existSchedule;
    /**
     * 1 shows the schedule on the resume
     */
    public Integer scheduleShowFlag;
    /**
     * 1 aunt agreed to show the health reports
     */
    public Integer bodyInspectionReportAgreeFlag;

    /**
     * 求职意向
     */
    public List<String> jobIntensionsList;
    /**
     * 标签
     */
    public List<String> markList;
    /**
     * 平台服务
     */
    public List<String> platformServiceList;
    /**
     * 培训经历
     */
    public List<AuntWorkingExperiences> trainExperiencesList;
    /**
     * 工作经历
     */
    public List<AuntWorkingExperiences> workingExperiencesList;
    public List<AuntInfoFamilyMember> familyMemberList;
    /**
     * 体检报告
     */
    public List<AuntHealthExaminationData> bodyInspectionReportList;

    public AuntInfoIdentity identity;
    public AuntInfoDetail detail;
    public AuntInfoDescription description;
    public AuntInfoSkills skills;
    public AuntPhotoVideo photoVideo;
    public AuntInfoAddress address;

    @Override
    public String getDataKey() {
        return id;
    }

    /**
     * 是否有介绍视频
     */
    public boolean existIntroduceVideo() {
        return photoVideo != null && photoVideo.introduceVideos != null && !photoVideo.introduceVideos.isEmpty();
    }

    /**
     * Shows the verified mark when the id card is verified, hides it otherwise.
     */
    public void showAuthenticateFlag(View view) {
        if (view != null) {
            view.setVisibility("1".equals(idCardVerify) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the follow mark when the aunt is followed, hides it otherwise.
     */
    public void showFollowFlag(IconFontTextView view) {
        if (view != null) {
            view.setVisibility(followFlag == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tag text of the id-card state: 1 verified, 2 failed, anything else (-1 unknown, 0 not yet)
     * "身份证未认证".
     */
    public static String getAuntIdCardVerifiedInfo(int verifiedState) {
        if (verifiedState == 1) {
            return "身份证已认证";
        } else if (verifiedState == 2) {
            return "身份证认证失败";
        }
        return "身份证未认证";
    }
}
