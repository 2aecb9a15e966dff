package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * Bare counts per follow-up stage; missing ones read 0.
 */
public class ClientClueGroupInfo {

    /**
     * totalNum : 共71个线索待跟进
     * followingNum : 跟进中22个
     * unContactNum : 未联系47个
     * signedNum : 已签约0个
     * interviewedNum : 已面试0个
     * cancelNum : 已取消0个
     */

    public int totalNum;
    public int followingNum;
    public int unContactNum;
    public int signedNum;
    public int interviewedNum;
    public int cancelNum;
}
