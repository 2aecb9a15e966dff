/*
 * Holds app-wide configuration: nested classes of key and value constants, plus static environment
 * state (server URL, environment id, route URL) that switchEnv rewrites. It also holds
 * per-instance settings reached through the ConfigConstant singleton. Request-rewriting and
 * image-URL helpers build strings from the project tag. Network state comes in through setNetType
 * and setNet, and setNet notifies registered NetworkStatusCallback objects only when the
 * connectivity flag actually changes, then drops those marked single-use. A static slot keeps
 * whichever activity was last passed to setForegroundActivity.
 */
package com.caldabex.apparena.android.config;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.caldabex.apparena.android.config.net.NetType;
import com.caldabex.apparena.android.config.net.NetworkStatusCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 常量
 */
public abstract class BasisConfigConstant {

    public static final String DEFAULT_COMPANY_ID = "G00001";

    public static class HttpHeaderKey {
        public static final String TOKEN = "Authorization";
    }

    public static class ProjectTag {
        public static final String jlxt = "jlxt";
    }

    /**
     * These path fragments drive configBusinessAllianceRequestUrl: any request whose URL contains
     * either one has its host rewritten to the gateway host.
     */
    public class Api {
        public static final String league_bussiness = "/league-business";//责任联盟
        public static final String brand_bff_owner = "/brand-bff-owner";//运营商
        public static final String test_url = "https://gateway-test.vendor.example/";//测试
    }

    public static class JZJUserInfoKey {
        public static final String AUNT_CALL_NAME = "auntCallName";
        public static final String COMPANY_ID = "companyId";
        public static final String IM_ACCID = "imAccid";
        public static final String IM_TOKEN = "imToken";
        public static final String SHOP_CODE = "shopCode";
        public static final String SHOP_INFO = "shopInfo";
    }

    public class SharePlatform {
        public static final String NONE = "NONE";
        public static final String WEIXIN = "WEIXIN";
        public static final String MSM = "MSM";
        public static final String SAVE = "SAVE";
        public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
        public static final String HTML = "HTML";
        public static final String QRCODE = "QRCODE";
    }

    public class ShareType {
        public static final int IMAGE = 1;
        public static final int TEXT = 2;
        public static final int SP = 3;
        public static final int WEB = 4;
    }

    public static class PageOpenRequestLocation {
        public static final int RN = 0x03E9;
    }

    public class Image {
        public static final String DEFAULT_SHOP_ICON = "http://oss.vendor.example/arena/arenaimg/prod/defaultIcon/defaultShop.png";
    }

    public static class Notification {
        public static final String CHANNEL_ID_APP_RUNTIME = "appRuntimeNotification";
        public static final String CHANNEL_NAME_APP_RUNTIME = "常驻通知栏";
        public static final String CHANNEL_ID_UM_PUSH = "umeng_msg";
        public static final String CHANNEL_NAME_UM_PUSH = "推送消息";
        public static final int NOTIFICATION_ID_APP_RUNTIME = 2;
        public static final int NOTIFICATION_ID_UM_PUSH = 3;
    }

    /**
     * Same value as BaseWXPayEntryActivity.ACTION_PAY_RESULT, so either constant can be used to
     * register for the pay-result broadcast.
     */
    public static final String ACTION_PAY_RESULT = "com.caldabex.apparena.wxpayResult";

    //缓存
    public static class Cache {
        public static final String CACHE_TYPE_SESSION = "cache_type_session";
        public static final String CLUE_DEMAND_DATA = "clue_demand_data";
    }

    public class ReceiverAction {

        public static final String ACTION_RN_CALLBACK = "com.caldabex.apparena.rn.pg.bm.module.callbackReceiver";

        /**
         * rn回调success数据
         */
        public static final String ACTION_RN_CALLBACK_DATA_SUCCESS = "success";
        /**
         * rn回调提示信息数据
         */
        public static final String ACTION_RN_CALLBACK_DATA_MESSAGE = "message";
    }


    public class SPKey {
        public static final String DEBUG_COMPANY_ID = "debugCompanyId";
        public static final String EXIST_LOGIN_ACCOUNT = "exist_login_account";

        public static final String FILE_NAME = "share_data";

        public static final String PRIVACY_READ = "privacy_read_flag";
        public static final String USER_INFO = "USER_INFO";
        public static final String GUIDE_ONE = "GUIDE_ONE";
        public static final String VIDEO_CALLING = "VideoCalling";
        public static final String CALL_RECORD = "CallRecord";
        public static final String AUNT_RESUME_THEME = "aunt_resume_theme";
        public static final String LOGIN_NEW_ACCOUNT_SUCCESS = "LoginNewAccountSuccess";
        public static final String TEST_RN_KIT = "testRnKit";
        public static final String QUICK_APP = "quickApp";
        public static final String LOGOUT_202_PAGE_FLAG = "logout202Code";

        public static final String MIAN_PAGE_ON_BACK_TIME = "mianPageOnBackTime";
        public static final String OFF_LINE_PUSH_MESSAGE = "offLinePushMessage";
        public static final String SCHEME_INFO = "schemeInfo";
        public static final String CB_USE_SUBPACKAGE_RUNTIME = "useSubpackageRuntime";
        public static final String NEW_INSTALL = "newInstall";
        public static final String CB_USE_ASSET_JS_BUNDLE = "useAssetJsBundle";
        public static final String LELINK_ENABLE = "lelinkEnable";
        public static final String LELINK_LAST_DEVICES = "lelinkLastDevices";
        public static final String CRASH_KEY = "crash_key";
        public static final String SUBPACKAGE_MOUDULE_ROUTER_CONFIG = "subpackageMouduleRouterConfig";

        public static final String DOWNLOAD_RN_VERSION = "downloadRNVersion";
        public static final String DOWNLOAD_RN_SUBPACKAGE_VERSION = "downloadRNSubpackageVersion";
        public static final String PGY_BUILD_UPDATED = "pgyBuildUpdated";
        public static final String REQUEST_OPEN_LOGINPAGE = "requestOpenLoginPage";
        public static final String MAIN_SHOP = "mainShop";
        public static final String RN_UPDATE_LAST_VERSION = "rnUpdateLastVersion";
        /**
         * RN缓存key
         */
        public static final String RN_CACHE_KEYS = "rnCacheKeys";
        public static final String USER_UM_DEVICE_TOKEN = "USER_UM_DEVICE_TOKEN";
        public static final String APP_INNER_NOTIFI_ENABLE = "appInnerNotifiEnable";
        public static final String OPEN_RN_DEBUG_MODE = "openRnDebugMode";
        public static final String MESSAGE_GOTO_ROUTE_CONFIG_DATA = "messageGotoRouteConfig";
        public static final String RN_VERSION_FUNCTION = "rnVersionFunction";
    }

    public class DBKey {

        public static final String CLUE_SEARCH_HISTORY = "clueSearchHistory";
        public static final String AUNT_SEARCH_HISTORY = "auntSearchHistory";
        public static final String ADDRESS_DATA_KEY = "addressData";
        public static final String AUNT_FORM_CONTRACT = "auntFormContract";

        public static final String ROLE_PERMISSION = "RolePermission";
        public static final String LOGIN_ACCOUNT = "LoginAccount";
        public static final String INVITE_ACTIVE = "inviteActive";
        public static final String APP_LAUNCH_ADVERTISING = "appLaunchAdvertising";
        public static final String SUBPACKAGE_MOUDULE_ROUTER_CONFIG = "subpackageMouduleRouterConfig";

        public static final String RN_ADDRESS_DATA_KEY = "AddressChooser";
        public static final String RN_AUNT_FORM_CONTRACT = "AuntCommonOption";
        public static final String WORKSPACE_CUSTOM_MENU_CONFIG = "workspaceCustomMenuConfig";
        public static final String WORKSPACE_CUSTOM_MENU = "workspaceCustomMenu";

        public static final String CONTRY = "contry";//国家
        public static final String NATION = "nation";//民族
        /**
         * RN缓存key
         */
        public static final String CACHE_KEY_RN_CUSTOM_CONFIG = "rn_custom_config";
    }

    /**
     * app异常提示信息 key
     */
    public static class ExceptionType {
        public static final String NETWORK = "NetworkException";
        public static final String MEDIA = "MediaException";
        public static final String RN = "RNException";
        public static final String UPDATE = "UpdateException";
        public static final String CRASH = "CrashException";
        public static final String ANDROID = "NativeException";
    }

    public static class DataType {
        public static final int contry = 1;//国家
        public static final int nation = 2;//民族
    }

    public static class DataChooseConfig {
        public static final int data_source_to_query = 0;
        public static final int data_source_to_param = 1;
        public static final int search_mode_multiple = 3;
        public static final int search_mode_pre_choose = 4;
        public static final int search_mode_single = 2;
    }

    public class EventConstant {
        public static final String SHARE_TEXT_TO_WXWORK = "basis_event_share_text_to_wxwork";

        private static final String BASIS_TAG = "basis_event_";
    }


    public static class ActivityRequest {
        public static final String REQUEST_CODE_KEY = "reqeustCode";
        public static final String RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM = "rnReturnParam";
        public static final int REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM = 0x0065;
    }

    public static final int PAGE_LIMIT_QUERY_SIZE = 10;//公共查询分页大小

    /**
     * switchEnv treats only the release and gray ids as production; the develop id is the debug id
     * with a "-0" suffix, and that suffix is what selects the development host.
     */
    public static final String ENV_ID_RELEASE = "14";
    public static final String ENV_ID_GRAY = "18";
    public static final String ENV_ID_DEBUG = "16";
    public static final String ENV_ID_DEVELOP = "16-0";
    public static final String ENV_ID_SAVE_FILE = "envid.txt";
    public static final String BM001_LOG_TAG = "BM001_LOG";
    public static final String HTTP_LOG_TAG = "okhttp";

    /**
     * Mutable static state shared by every caller: switchEnv reassigns SERVER_URL,
     * isProductionEnv, ENV_ID_VALUE and RouteUrl together.
     */
    public static String SERVER_URL = "https://api.vendor.example";
    public static boolean isProductionEnv = true;

    public static String RouteUrl;
    /**
     * Evaluated once when the class initialises, from the SERVER_URL value at that moment.
     */
    public static String SERVER_FW_URL = SERVER_URL + "/fw";
    /**
     * Static initialisers run in text order, so this reads isProductionEnv as already set to true
     * and starts as the release id; Java rejects a simple-name forward reference, so it must stay
     * below that field.
     */
    public static String ENV_ID_VALUE = isProductionEnv ? ENV_ID_RELEASE : ENV_ID_DEBUG;

    public static boolean isGrayEnv() {
        return false;
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isReleaseEnv() {
        return false;
    }

    public static boolean mLoginPageShow = false;//登出过程是否激活
    public static boolean isEhomeApp(){
        return ProjectTag.jlxt.startsWith(ProjectTag.jlxt);
    };

    /**
     * 判断项目的标志是否以传入的tag开头
     */
    public static boolean checkProjectTag(String tag) {
        // String.startsWith returns true for an empty tag and throws NullPointerException for
        // null; with the tag "jlxt", "jl" gives true and "jlxt_x" gives false.
        return ProjectTag.jlxt.startsWith(tag);
    }

    public static boolean isG00001App(){
        return DEFAULT_COMPANY_ID.equalsIgnoreCase(ProjectTag.jlxt);
    }

    /**
     * Read and written only through getForegroundActivity and setForegroundActivity; it keeps
     * whatever was stored last, including null.
     */
    protected static Activity mForegroundActivity = null;

    public static boolean isWyznJlxtApp() {
        return true;
    }

    public static boolean isJZHomelandApp() {
        // Each of these prefix checks lower-cases the project tag first; "jlxt" matches none of
        // the three prefixes, so all three currently return false.
        return ProjectTag.jlxt.toLowerCase().startsWith("jzhomeland_");
    }

    public static boolean isPartnerApp() {
        return ProjectTag.jlxt.toLowerCase().startsWith("partner_");
    }

    public static boolean isBrandApp() {
        return ProjectTag.jlxt.toLowerCase().startsWith("brand_");
    }

    public static class ResponseStatus {
        public static final String SUCCESS = "ok";
        public static final String FAIL = "fail";
    }

    //分享到微信key
    public static String mWxAppId = "";
    public static String mWxAppSecret = "";

    //分享到企业微信key
    public static String weworkShareWorkId = "";
    public static String weworkShareAppSecret = "";
    public static String weworkShareAppAgentId = "";
    public static String weworkShareAppSchema = "";

    /**
     * Formatted once at class initialisation by inserting the project tag into each URL template.
     */
    public static final String JZJ_SHELL_APK_DOWNLOAD_URL = String.format("https://oss.vendor.example/app/download/index.html?appFlag=%s", ProjectTag.jlxt);
    public static final String JZJ_SHELL_APK_LOGO = String.format("https://oss.vendor.example/ehomeresource/jzjShell/logo/%s.png", ProjectTag.jlxt);
    public static final String JZJ_SHELL_APK_LOGO_GREY = String.format("https://oss.vendor.example/ehomeresource/jzjShell/logo/%s_grey.png", ProjectTag.jlxt);

    public static boolean isJZJCustomShell() {
        return false;
    };

    public static boolean isJZHomelandCustomShell(){
        return false;
    };

    /**
     * Locks on the request object while reading it. If the URL text contains either Api path, the
     * production API host string is replaced with the gateway host and a new Request is built from
     * the original; otherwise the same instance comes back. For example, a production URL with the
     * brand-bff-owner path keeps its path and query but moves to the gateway host. A URL with that
     * path on any other host is rebuilt with unchanged text, because replace finds nothing to
     * swap.
     */
    public static Request configBusinessAllianceRequestUrl(Request originRequest) {
        synchronized (originRequest) {
            Request newRequest = originRequest;
            String requestUrl = newRequest.url().toString();
            if (requestUrl.contains(Api.league_bussiness) || requestUrl.contains(Api.brand_bff_owner)) {
                String newRequestUrl = requestUrl.replace("https://api.vendor.example", "https://gateway.vendor.example");
                newRequest = newRequest.newBuilder().url(newRequestUrl).build();
            }
            return newRequest;
        }
    }

    /**
     * No separator is inserted, so baseUrl must end with its own slash: baseUrl "x/" with
     * projectName "icon" gives "x/icon_jlxt.png".
     */
    public static String joinImageUrlByProjectName(String baseUrl, String projectName) {
        return String.format("%s%s_%s.png", baseUrl, projectName, ProjectTag.jlxt);
    }

    /**
     * Same pattern as joinImageUrlByProjectName, with a .webp extension.
     */
    public static String joinImageUrlByProjectNameByWebp(String baseUrl, String projectName) {
        return String.format("%s%s_%s.webp", baseUrl, projectName, ProjectTag.jlxt);
    }

    /**
     * Instance settings; ConfigConstant's constructor runs after these initialisers and overwrites
     * mKeyId and mPublicKey.
     */
    public int mProjectId = 100;
    public int appLogoResId;

    public String mRNMainModuleName = "JZPlus_RN";

    public String mCompanyId = "";
    public int mLogicIconId = 0;// default 0, other values represent different logical
    public boolean mNeedAutoUpdate = true;

    public int mKeyId = 0;// default 0,    publicKey version 1

    public String mPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTOkOuxtD9f9SBsFellDJr8JTIRgDbihOpNeSx51T90L6Uy9iRDt25Vfr3pDb7bvceOqBxRLVwRF3JB6ho53rhrtFlU5kyyjDOLNvkemffogmYu8mRJ/J74cPeI6PmX/ab6TtV5z5MLR+OxxT2Cl+XEMq4dT4vY2VXpF5o0JIYEQIDAQAB";

    public String mUserServerProtocol = "https://oss.vendor.example/protocol/service-agreement.html";

    public String mPrivacyPolicy = "https://oss.vendor.example/protocol/privacy-policy.html";

    public String mMainThemeColor = "#51C3FE";
    /**
     * Parsed from the same literal as mMainThemeColor; setMainThemeColorValue later changes only
     * this int, not the string.
     */
    public int mMainThemeColorValue = Color.parseColor("#51C3FE");

    public boolean mNeedIm = false; // read config need open Im or not

    public boolean mIsNet = true;

    /**
     * NONE until setNetType is called; setNet hands whatever is stored here to callbacks at
     * notification time.
     */
    public NetType mNetType = NetType.NONE;

    public boolean mNeedUploadAppStore = false;

    /**
     * Filled by calling an instance method during field initialisation; that method returns the
     * same fixed package name whatever the app-type checks give.
     */
    public String mDefaultPackageName = getDefaultPackageName();

    /**
     * Registered callbacks, rebuilt by setNet on each change; the initial capacity of 2 only sizes
     * the backing array, and the list grows as needed.
     */
    private List<NetworkStatusCallback> mNetworkStatusCallbackList = new ArrayList<>(2);

    private String getDefaultPackageName() {
        String packageName = "com.caldabex.jlxt.mobilea";
        if (!isPartnerApp() && !isBrandApp()) {
            isWyznJlxtApp();
        }
        return packageName;
    }

    /**
     * Callbacks receive the stored mNetType, so a caller that wants the new type reported must
     * call setNetType before this. Calling with the current value, or with no callbacks
     * registered, only stores the flag.
     */
    public void setNet(boolean net) {
        if (mIsNet != net && mNetworkStatusCallbackList.size() != 0) {
            // Survivors are collected in a separate list because removing entries from the list
            // being iterated would throw ConcurrentModificationException.
            List<NetworkStatusCallback> cacheCallbackList = new ArrayList<>(mNetworkStatusCallbackList.size());
            for (NetworkStatusCallback callback : mNetworkStatusCallbackList) {
                if (callback.isEnable()) {
                    callback.networkChange(net, mNetType);
                }
                // Single-use callbacks are dropped after one state change even if they were
                // disabled and never notified.
                if (!callback.isSingleUse()) {
                    cacheCallbackList.add(callback);
                }
            }
            mNetworkStatusCallbackList.clear();
            mNetworkStatusCallbackList.addAll(cacheCallbackList);
        }
        // Stored even when nothing was notified, so the next call compares against this value.
        this.mIsNet = net;
    }

    public void setNetType(NetType type) {
        this.mNetType = type;
    }

    /**
     * Duplicates are not filtered: adding the same callback twice makes setNet notify it twice.
     */
    public void registerNetworkStatusCallback(NetworkStatusCallback callback) {
        mNetworkStatusCallbackList.add(callback);
    }

    public void setMainThemeColorValue(String colorValue) {
        // Color.parseColor throws on unknown names or malformed hex, and a null argument also ends
        // up in the catch; in every such case the previous colour value stays.
        try {
            mMainThemeColorValue = Color.parseColor(colorValue);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Null or empty ids are ignored. "14" or "18" select production and the production API host.
     * Any other id ending in "-0", such as "16-0", selects the development gateway, and everything
     * else, such as "16", selects the test host. The id is stored as given, even if it is
     * unrecognised.
     */
    public void switchEnv(String newEnvId) {
        if (TextUtils.isEmpty(newEnvId)) {
            return;
        }
        isProductionEnv = ENV_ID_RELEASE.equals(newEnvId) || ENV_ID_GRAY.equals(newEnvId);
        SERVER_URL = isProductionEnv ? "https://api.vendor.example" :
                (newEnvId.endsWith("-0") ? "https://gateway-dev.vendor.example/cloud" :
                "https://apitest.vendor.example");
        ENV_ID_VALUE = newEnvId;
        // Cleared on every accepted switch so no route from the previous environment stays in use.
        RouteUrl = null;
    }

    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    public static void setForegroundActivity(Activity activity) {
        mForegroundActivity = activity;
    }
}
