/*
 * Holds the full record of one aunt as public fields. Nested objects group the address, identity,
 * skills, photos and videos, evaluation summary and business state, and lists hold job intentions.
 * The remaining flags, ids and timestamps are plain ints, longs and strings.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

import java.util.Date;
import java.util.List;

public class AuntDetail {
    public String auntHeadPhoto;
    public String companyId;
    public Date completionDegree;
    public long addTime;
    public long updateTime;
    public String addUserId;
    public String addUserName;
    public String id;
    public int realFlag;
    public int source;
    public int state;
    public String jobStatus;
    public AuntDetailPhotoVideo photoVideo;
    public AuntDetailEvalSummary evalSummary;
    public List<String> jobIntensionsList;
    public int recommendFlag;
    public String shopId;
    public String shopName;
    public int followFlag;
    public String workTime;
    public AuntDetailDetail detail;
    public AuntDetailSkills skills;
    public String description;
    public int score;
    public AuntDetailBusinessItem businessItem;
    public String phone;
    public AuntDetailIdentity identity;
    public AuntDetailAddress address;
    public int blacklistFlag;
}
