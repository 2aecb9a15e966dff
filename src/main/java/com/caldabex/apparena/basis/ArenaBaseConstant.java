/*
 * Shared app-wide constants: integer codes for kinds of dynamic content, a cache key, a JS data
 * key, image URL pieces, a request code, response status strings and route keys. The default-image
 * addresses are built when the class loads by appending fixed paths to IMG_PREFIX, so changing the
 * prefix moves all of them. SERVER_URL and SERVER_FW_URL have no initializer, so they hold null
 * until some code assigns them.
 */
package com.caldabex.apparena.basis;

public class ArenaBaseConstant {

    /**
     * The codes 1 through 8 are distinct consecutive ints, so a code identifies exactly one kind
     * only while no two constants share a value.
     */
    public static final int DYNAMIC_SMALL_TYPE_IMGTXT = 1;
    public static final int DYNAMIC_SMALL_TYPE_VIDEO = 2;
    public static final int DYNAMIC_SMALL_TYPE_TOPIC = 3;
    public static final int DYNAMIC_SMALL_TYPE_ARTICLE = 4;
    public static final int DYNAMIC_SMALL_TYPE_QA = 5;
    public static final int DYNAMIC_SMALL_TYPE_JH = 6;
    public static final int DYNAMIC_SMALL_TYPE_CARD = 7;
    public static final int DYNAMIC_SMALL_TYPE_GROW = 8;

    /**
     * Unlike its neighbours this key is not final, so its value can be reassigned at runtime.
     */
    public static String TOKEN = "TOKEN"; // 缓存token

    public static final String LOCAL_JS_DATA = "localJSdata"; //本地全局JS数据

    /**
     * Each suffix begins with '?', so it is meant to be appended to an image URL that has no query
     * string yet, asking the image service for a processed copy.
     */
    public static final String IMG_RESIZE_SUFFIX = "?x-oss-process=image/resize,h_200/sharpen,100"; //图片裁剪后缀
    public static final String IMG_RESIZE_SUFFIX_50 = "?x-oss-process=image/resize,p_50/sharpen,100"; //图片裁剪后缀
    public static final String IMG_RESIZE_SUFFIX_80 = "?x-oss-process=image/resize,p_100/sharpen,100"; //图片裁剪后缀

    public static final String IMG_PREFIX = "https://oss.media.example/arena/arenaimg/prod";  //OSS图片前缀
    public static final String IMG_NO_CONTENT = IMG_PREFIX + "/frame/flatlist/nocontent.png"; //暂无内容图片

    public static final String IMG_DEFAULT_HEAD = IMG_PREFIX + "/frame/defaultuser.png"; //默认头像图片
    public static final String IMG_DEFAULT_FIRM = IMG_PREFIX + "/frame/defaultfirm.png"; //默认机构logo图片
    public static final String IMG_DEFAULT_TOPIC = IMG_PREFIX + "/frame/topicsymbol.png"; //默认话题图片
    public static final String IMG_DEFAULT_QY = IMG_PREFIX + "/frame/defaultqy1.png"; //默认圈域

    public static final int FINISH_FOR_RESULT = 0x3ed;//判断是否回退直接结束
    /**
     * String values for a success or failure status, compared as plain text.
     */
    public static class ResponseStatus {
        public static final String SUCCESS = "ok";
        public static final String FAIL = "fail";
    }

    public static class View {

    }

    public static String SERVER_URL;
    public static String SERVER_FW_URL;
    /**
     * Key names used for route navigation: NAV_NAME holds the route path, and the others name
     * entries passed along with it.
     */
    public static class RouteControllerKey {
        public static final String NAV_NAME = "/route/controller";
        public static final String NAME = "name";
        public static final String PARAM = "param";
        public static final String KEY = "key";
        /**
         * 增加参数会导致路由创建通用对象，请想清楚再添加
         * 是否显示第二屏
         */
        @Deprecated
        public static final String SHOW_SECOND_DISPLAY = "showSecondDisplay";
        public static final String FILL_PARAM = "fillParam";
    }
}
