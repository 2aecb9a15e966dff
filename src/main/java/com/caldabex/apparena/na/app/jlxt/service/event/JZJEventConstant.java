/*
 * Event tag strings for workspace statistics and client-clue list pages. Each is built by
 * prefixing a name with the shared BASIS_TAG, so every tag in this module starts with
 * "jzj_event_".
 */
package com.caldabex.apparena.na.app.jlxt.service.event;

public class JZJEventConstant {


    /**
     * 基础tag
     */
    private static final String BASIS_TAG = "jzj_event_";

    /***
     * 统计公司数据
     */
    public static final String WORKSPACE_QUERY_STATISTICS_COMPANY = BASIS_TAG + "workspace_query_statistics_company";
    /***
     * 统计培训数据
     */
    public static final String WORKSPACE_QUERY_STATISTICS_TRAIN = BASIS_TAG + "workspace_query_statistics_train";

    /***
     * 线索列表页
     */
    public static final String CLIENT_CLUE_LIST_PAGE = BASIS_TAG + "client_clue_list_page";
    /***
     * 首页线索列表点击进入页面
     */
    public static final String CLIENT_CLUE_LIST_PAGE_HOME = BASIS_TAG + "client_clue_list_page_home";
}
