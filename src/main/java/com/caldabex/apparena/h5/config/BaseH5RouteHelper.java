package com.caldabex.apparena.h5.config;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.sdk.umeng.analytics.UMUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: h5跳转路径的配置
 */

public class BaseH5RouteHelper {

    // 官网h5页面前缀
    public static final String H5_KEY_MICROSITE_PRE = "micrositePre";
    // 帮助中心前缀
    public static final String H5_KEY_HELP_CENTER = "helpCenter";
    // 邀请好友下载的key
    public static final String H5_KEY_INVITE_FRIENDS_DOWN = "inviteFriendsDownUrl";
    // 客户评价
    public static final String H5_KEY_CUSTOMER_EVALUATION = "customerEvaluationUrl";
    // 阿姨简历
    public static final String H5_KEY_AUNT_RESUME = "auntResume";
    // 管理日报
    public static final String H5_KEY_MANAGE_REPORT = "manageReport";


    /**
     * Filled by readH5RouteConfig and read by getH5Route; a later entry with the same key replaces
     * the earlier one.
     */
    protected Map<String, String> mH5RouteConfig = new HashMap<>(5);

    /**
     * 缓存配置信息
     */
    protected void readH5RouteConfig(List<H5RouteConfig> list) {

        for (H5RouteConfig h5RouteConfig : list) {
            String uri;
            String oldPath = h5RouteConfig.path;
            // split takes a regular expression, and a trailing empty piece is dropped, so path
            // a/b.html with version 3 gives one piece and a/b_3.html, while a/b.html?x=1 gives two
            // pieces and a/b_3.html?x=1.
            String[] tempSplit = oldPath.split(".html");
            if (tempSplit.length == 1) {
                //没有 npm 透传参数
                uri = String.format("%s_%s.html%s", tempSplit[0], h5RouteConfig.version, "");
            } else {
                uri = String.format("%s_%s.html%s", tempSplit[0], h5RouteConfig.version, tempSplit[1]);
            }
            // Guarantees a query part, e.g. a/b_3.html becomes a/b_3.html?, while a/b_3.html?x=1
            // is left as is.
            if (!uri.contains("?")) {
                uri += "?";
            }
            // cateCode selects the key; codes not listed, such as 10008, are skipped, and some
            // keys are constants of this class while others are plain strings.
            if (h5RouteConfig.cateCode == 10000) {
                //跳转官网
                mH5RouteConfig.put(BaseH5RouteHelper.H5_KEY_MICROSITE_PRE, uri);
            } else if (h5RouteConfig.cateCode == 10001) {
                //跳转帮助中心
                mH5RouteConfig.put(BaseH5RouteHelper.H5_KEY_HELP_CENTER, uri);
            } else if (h5RouteConfig.cateCode == 10002) {
                //邀请好友
                mH5RouteConfig.put(BaseH5RouteHelper.H5_KEY_INVITE_FRIENDS_DOWN, uri);
            } else if (h5RouteConfig.cateCode == 10003) {
                //获取考研帮助
                mH5RouteConfig.put("textualResearchUrl", uri);
            } else if (h5RouteConfig.cateCode == 10004) {
                //获取考核帮助和演示
                mH5RouteConfig.put("examineHlepAndDemo", uri);
            } else if (h5RouteConfig.cateCode == 10005) {
                //客户评价
                mH5RouteConfig.put(BaseH5RouteHelper.H5_KEY_CUSTOMER_EVALUATION, uri);
            } else if (h5RouteConfig.cateCode == 10006) {
                //查询征信代付
                mH5RouteConfig.put("queryCreditProxyPay", uri);
            } else if (h5RouteConfig.cateCode == 10007) {
                //合同实名核验
                mH5RouteConfig.put("contractRealNameCheckUrl", uri);
            } else if (h5RouteConfig.cateCode == 10028) {
                //阿姨简历
                mH5RouteConfig.put(BaseH5RouteHelper.H5_KEY_AUNT_RESUME, uri);
            } else if (h5RouteConfig.cateCode == 10009) {
                //阿姨分享海报
                mH5RouteConfig.put("findAuntSharePoster", uri);
            } else if (h5RouteConfig.cateCode == 10010) {
                //获取保险帮助文档
                mH5RouteConfig.put("insuranceHelp", uri);
            } else if (h5RouteConfig.cateCode == 10011) {
                //小程序跳转
                mH5RouteConfig.put("miniprogramSkip", uri);
            } else if (h5RouteConfig.cateCode == 10014) {
                //阿姨管家文章详情
                mH5RouteConfig.put("articleDetailPre", uri);
            }
        }
    }


    public String getH5Route(String h5Uri) {

        String key = h5Uri.replace("h5://", "");
        //这里代表正常的router 交给框架处理
        if (mH5RouteConfig.containsKey(key)) {
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(),key);
            String route = mH5RouteConfig.get(key);
            return (route.contains("t=")) ? route.replace("t=", "t=" + System.currentTimeMillis()) : route;
        }
        return null;
    }
}
