/*
 * Provider contract for sending order documents to WeChat groups. It initializes with the
 * Application, checks the installed WeChat version against a minimum, picks a target group, and
 * sends an order given a group code, group type, order code and auth code.
 */
package com.caldabex.apparena.service.layer.action;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AutoSendToWechatService extends IProvider
{
    void initWechatConfig(Application app);

    String getSupportMinWechatVersion();


    /**
     * 检查当前微信版本是否符合要求
     */
    String checkSupportCurrentWechat();

    /**
     * 选择需要导出的群，选取的群需要保存在缓存中，根据缓存中记录的群导出图片
     * 群名多了选择太麻烦，可以使用群编号 group_code
     */
    String chooseWechatGroup();

    /**
     * 自动导出下单单据
     */
    void autoSendOrder(String group_code,
                       int group_type,
                       String order_code,
                       String auth_code,
                       Activity activity,
                       Object data);
}
