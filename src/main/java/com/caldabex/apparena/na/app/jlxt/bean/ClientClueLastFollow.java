/*
 * Holds the latest follow-up record: content, author name, picture URLs, and add and next-follow
 * times as millisecond longs.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import java.util.List;

public class ClientClueLastFollow {

    /**
     * addTime : 1531559578000
     * nextFollowTime : 1534155578000
     * content : 测试2潮水
     */

    public long addTime;
    public long nextFollowTime;
    public String content;
    public String addUserName;
    public List<String> picUrlList;
}
