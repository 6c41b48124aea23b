/*
 * Persists the SDK's local state in an MMKV store as strings, booleans, ints, longs and
 * fastjson-serialized beans, all under keys built from one shared prefix. The state covers pending
 * socket messages, up to five remembered login accounts with their tokens, pending pay orders,
 * cached SDK config, event data and many one-time or counter flags. List-valued entries are read,
 * changed in memory and written back whole, so each write replaces the stored list. Several
 * getters are one-shot: they return the stored value and at once write false, so only the first
 * call returns true.
 */
package com.beldano.sdk.util;

import com.aw.mmkv.MMKV;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.present.EventDataV3Present;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MMKVUtils {
    /**
     * Every method in the class reads and writes through this single store, so all keys below
     * share one key space.
     */
    public static final MMKV kv = MMKV.a();
    /**
     * Prefix for every key in this class; isNeedReport also prepends it to caller-supplied keys,
     * so those cannot collide with keys that lack it.
     */
    public static final String FILE_NAME = "aw_sdk_sp_";
    private static final String USER_INFO_LIST = FILE_NAME + "user_info_list";
    private static final String SOCKET_DATA_LIST = FILE_NAME + "socket_data_list";
    private static final String RANDOM_CUSTOM_ID = FILE_NAME + "random_custom_id";
    private static final String RANDOM_OA_ID = FILE_NAME + "random_oa_id";

    private static final String IS_CLICK_FLOAT = FILE_NAME + "is_click_float";
    private static final String SHOW_FLOAT_EFFECTS = FILE_NAME + "show_float_effects";
    private static final String IS_SHOW_BANNER_DIALOG = FILE_NAME + "is_show_banner_dialog";
    private static final String IS_SHOW_MINI_GAME = FILE_NAME + "is_show_mini_game";

    private static final String FIRST_LOGIN = FILE_NAME + "first_login";
    private static final String APPLY_PERMISSION_REJECT = FILE_NAME + "apply_permission_reject";
    private static final String IS_FIRST_START = FILE_NAME + "is_first_start";
    private static final String AGREE_AGREEMENT = FILE_NAME + "agree_agreement";
    private static final String FIRST_AGREE_AGREEMENT = FILE_NAME + "first_agree_agreement";
    private static final String PRIVACY_REJECT = FILE_NAME + "privacy_reject";
    private static final String SOCKET_FIRST_START = FILE_NAME + "socket_first_start";
    private static final String SOCKET_ACTIVE_REPORT = FILE_NAME + "socket_active_report";
    private static final String CLICK_ROLL_CLOSE_NUM = FILE_NAME + "click_roll_close_num";
    private static final String IMAGE_LAST_CHECKED_TIME = FILE_NAME + "image_last_checked_time";
    private static final String TEXT_LAST_CHECKED_TIME = FILE_NAME + "text_last_checked_time";
    private static final String SHOW_VERSION_DIALOG_TIME = FILE_NAME + "show_version_dialog_time";
    public static final String USER_EVENT = FILE_NAME + "user_event";
    public static final String USER_EVENT_V3 = FILE_NAME + "user_event_v3";
    public static final String USER_EVENT_V3_TEMPORARY = FILE_NAME + "user_event_v3_temporary";
    private static final String QUERY_INDENT = FILE_NAME + "query_indent";
    private static final String H5_INDENT_PAYDATA = FILE_NAME + "h5_indent_paydata";
    private static final String H5_INDENT_RESULT = FILE_NAME + "h5_indent_result";
    private static final String SDK_CONFIG = FILE_NAME + "sdk_config_v43";
    private static final String LAST_ENTER_GAME_TIME = FILE_NAME + "last_enter_game_time";
    private static final String FIRST_SHOW_PHONE_LOGIN = FILE_NAME + "first_show_phone_login";

    //===========================所有========================
    public synchronized static void saveSocketData(SocketMessageProtocol socketMessageProtocol) {
        if (socketMessageProtocol == null) {
            return;
        }
        ArrayList<SocketMessageProtocol> socketLists = getSocketDataList();
        // Nothing stored yet means getSocketDataList returned null, so a new list is started here.
        if (Kits.Empty.check(socketLists)) {
            socketLists = new ArrayList<>();
        } else {
            // 最多50条
            if (socketLists.size() > 50) {
                socketLists.subList(0, 5).clear();
            }
        }
        socketLists.add(socketMessageProtocol);
        String json = FastJsonUtils.toJson(socketLists);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    public synchronized static void clearSocketData(int msgId) {
        ArrayList<SocketMessageProtocol> socketLists = getSocketDataList();
        if (Kits.Empty.check(socketLists)) {
            return;
        }
        // A negative msgId matches nothing and returns before the list is rewritten.
        if (msgId < 0) {
            return;
        }
        for (SocketMessageProtocol socketMessageProtocol : socketLists) {
            if (socketMessageProtocol.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                // Removing inside the for-each is followed by break, so iteration does not
                // continue after the list changes; only the first entry with that msgId is
                // removed.
                socketLists.remove(socketMessageProtocol);
                break;
            }
        }
        // The list is written back even when no entry matched, which leaves the stored content
        // unchanged.
        String json = FastJsonUtils.toJson(socketLists);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    public synchronized static ArrayList<SocketMessageProtocol> getSocketDataList() {
        String dataJson = kv.getString(SOCKET_DATA_LIST, "");
        // An absent key and a stored empty string both yield null rather than an empty list, so
        // callers must check for null.
        if (Kits.Empty.check(dataJson)) {
            return null;
        }
        ArrayList<SocketMessageProtocol> list = (ArrayList<SocketMessageProtocol>) FastJsonUtils.toList(dataJson,
                SocketMessageProtocol.class);
        return list;
    }

    //====================随机ID====================
    public static void setRandomCustomId(String randomId) {
        kv.putString(RANDOM_CUSTOM_ID, randomId);
    }

    public static String getRandomCustomId() {
        return kv.getString(RANDOM_CUSTOM_ID, "");
    }

    public static void setRandomOaId(String randomId) {
        kv.putString(RANDOM_OA_ID, randomId);
    }

    public static String getRandomOaId() {
        return kv.getString(RANDOM_OA_ID, "");
    }

    //======================同步订单============================
    public static void savePayIndent(PayData payData) {
        // With no channel type set, saving is skipped entirely and getPayIndent returns null, so
        // pay orders are only kept when a channel is configured.
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // Passing null clears the pending order instead of storing it.
        if (payData == null) {
            kv.remove(QUERY_INDENT);
            return;
        }
        kv.putString(QUERY_INDENT, FastJsonUtils.toJson(payData));
    }

    public static PayData getPayIndent() {
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return null;
        }
        String payIndentJson = kv.getString(QUERY_INDENT, "");
        if (Kits.Empty.check(payIndentJson)) {
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    //======================用户信息============================
    public static void saveUserInfo(LoginResultBean.DataBean dataBean) {
        // Delegates with loginType 0, which saves without calling AwSDKNotifier.
        saveUserInfo(dataBean, 0);
    }

    public static void saveUserInfo(LoginResultBean.DataBean dataBean, int loginType) {
        LogTool.d("保存类型：" + loginType + ";保存用户信息：" + (dataBean == null ? null : dataBean.account));
        if (dataBean == null) {
            return;
        }
        // Null string fields are replaced with defaults before saving, so later equals calls on
        // account and show_account in this class do not hit null for entries saved here.
        if (dataBean.account == null) {
            dataBean.account = "";
        }
        if (dataBean.show_account == null) {
            dataBean.show_account = "";
        }
        if (dataBean.pwd == null) {
            dataBean.pwd = "";
        }
        if (dataBean.new_user_pwd == null) {
            dataBean.new_user_pwd = "";
        }
        if (dataBean.is_cert == null) {
            dataBean.is_cert = "0";
        }
        if (dataBean.type == null) {
            dataBean.type = "LOGIN_USER";
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            userInfoList = new ArrayList<>();
        }
        // 去重
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).account.equals(dataBean.account)) {
                index = i;
            }
        }
        // A known account is removed and reinserted at the front. A new account, when five are
        // already stored, evicts index 4, the oldest, so the list never grows past five. For
        // example, accounts [a,b,c,d,e] plus new f become [f,a,b,c,d].
        if (index >= 0) {
            userInfoList.remove(index);
        } else {
            if (userInfoList.size() >= 5) {
                userInfoList.remove(4);
            }
        }
        userInfoList.add(0, dataBean);
        refreshUserInfoList(userInfoList);
        // Only a non-zero loginType triggers the notification, and the notification always
        // receives 0.
        if (loginType != 0) {
            AwSDKNotifier.notifyUserInfo(dataBean, 0);
        }
    }

    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        String userInfoListJson = kv.getString(USER_INFO_LIST, "");
        if (Kits.Empty.check(userInfoListJson)) {
            return null;
        }
        ArrayList<LoginResultBean.DataBean> userInfoList =
                (ArrayList<LoginResultBean.DataBean>) FastJsonUtils.toList(userInfoListJson,
                        LoginResultBean.DataBean.class);
        return userInfoList;
    }

    public static void refreshUserInfoList(ArrayList<LoginResultBean.DataBean> userInfoList) {
        // An empty or null list is stored as an empty string, which getUserInfoList reads back as
        // null.
        kv.remove(USER_INFO_LIST);
        if (Kits.Empty.check(userInfoList)) {
            kv.putString(USER_INFO_LIST, "");
            return;
        }
        String userInfoListJson = FastJsonUtils.toJson(userInfoList);
        kv.putString(USER_INFO_LIST, userInfoListJson);
    }

    /**
     * Looks up by show_account, unlike saveUserInfo and deleteUserInfo, which match on account.
     */
    public static LoginResultBean.DataBean getUserInfo(String show_account) {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList) || Kits.Empty.check(show_account)) {
            return null;
        }
        for (LoginResultBean.DataBean dataBean : userInfoList) {
            if (dataBean.show_account.equals(show_account)) {
                return dataBean;
            }
        }
        return null;
    }

    /**
     * Returns the front entry, which saveUserInfo keeps as the most recently saved account,
     * whether or not it has a token.
     */
    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return null;
        }
        return userInfoList.get(0);
    }

    public static void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < userInfoList.size(); i++) {
            // The match is against the account field, not show_account.
            if (userInfoList.get(i).account.equals(account)) {
                index = i;
            }
        }
        if (index >= 0) {
            userInfoList.remove(index);
            refreshUserInfoList(userInfoList);
        }
    }

    /**
     * Keeps the most recent account in first place but blanks its token, so getUserInfo() returns
     * null and getLocalToken returns an empty string until a new login saves a token.
     */
    public static void logOut() {
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return;
        }
        LoginResultBean.DataBean firstUserInfo = userInfoList.get(0);
        firstUserInfo.token = "";
        userInfoList.remove(0);
        userInfoList.add(0, firstUserInfo);
        refreshUserInfoList(userInfoList);
    }

    /**
     * Returns an empty string rather than null when there is no logged-in user with a token.
     */
    public static String getToken() {
        String token = "";
        LoginResultBean.DataBean userInfo = getUserInfo();
        if (userInfo != null && !Kits.Empty.check(
                userInfo.token)) {
            token = userInfo.token;
        }
        return token;
    }

    public static LoginResultBean.DataBean getUserInfo() {
        // Unless LoginPresent.isLogged or Constants.IS_TD is set, stored accounts are ignored and
        // null is returned.
        if (!LoginPresent.isLogged && !Constants.IS_TD) {
            return null;
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return null;
        }
        LoginResultBean.DataBean firstUserInfo = userInfoList.get(0);
        // The front account only counts as the current user when its token is non-empty.
        if (firstUserInfo != null && !Kits.Empty.check(
                firstUserInfo.token)) {
            return firstUserInfo;
        }
        return null;
    }

    /**
     * Unlike getToken, this ignores the login flags and reads the stored front account directly.
     */
    public static String getLocalToken() {
        String token = "";
        ArrayList<LoginResultBean.DataBean> userInfoList = getUserInfoList();
        if (Kits.Empty.check(userInfoList)) {
            return token;
        }
        LoginResultBean.DataBean firstUserInfo = userInfoList.get(0);
        if (firstUserInfo != null && !Kits.Empty.check(
                firstUserInfo.token)) {
            return firstUserInfo.token;
        }
        return token;
    }

    public static void setShowAuthNameToast(boolean isShow) {
        kv.putBoolean(FIRST_LOGIN, isShow);
    }

    public static boolean isShowAuthNameToast() {
        // Defaults to true, so the toast shows until setShowAuthNameToast(false) is stored.
        return kv.getBoolean(FIRST_LOGIN, true);
    }

    /**
     * Records the rejection as true only; there is no setter here that turns it back to false.
     */
    public static void setRejectPermission() {
        kv.putBoolean(APPLY_PERMISSION_REJECT, true);
    }

    public static boolean isRejectPermission() {
        return kv.getBoolean(APPLY_PERMISSION_REJECT, false);
    }

    public static void setRejectPrivacy(boolean reject) {
        kv.putBoolean(PRIVACY_REJECT, reject);
    }

    public static boolean isRejectPrivacy() {
        return kv.getBoolean(PRIVACY_REJECT, false);
    }

    public static void setCheckAgreeAgreement(boolean agree) {
        kv.putBoolean(AGREE_AGREEMENT, agree);
    }

    public static boolean isCheckAgreeAgreement() {
        return kv.getBoolean(AGREE_AGREEMENT, false);
    }

    /**
     * One-shot: the first call returns true and stores false, so every later call returns false.
     */
    public static boolean isShowBannerDialog() {
        boolean showBannerDialog = kv.getBoolean(IS_SHOW_BANNER_DIALOG, true);
        if (showBannerDialog) {
            kv.putBoolean(IS_SHOW_BANNER_DIALOG, false);
        }
        return showBannerDialog;
    }

    /**
     * A click stores the click flag and turns effects off; the undock in setShowFloatEffects runs
     * as part of this.
     */
    public static void setClickFloat() {
        kv.putBoolean(IS_CLICK_FLOAT, true);
        setShowFloatEffects(false);
    }

    private static boolean isClickFloat() {
        return kv.getBoolean(IS_CLICK_FLOAT, false);
    }

    /**
     * Besides storing the flag, undocks the float ball when one exists, so the change takes effect
     * on screen.
     */
    public static void setShowFloatEffects(boolean isShow) {
        kv.putBoolean(SHOW_FLOAT_EFFECTS, isShow);
        if (FloatBallHelper.get().floatBall != null) {
            FloatBallHelper.get().floatBall.undock();
        }
    }

    /**
     * Before the ball has ever been clicked, effects show regardless of the stored flag;
     * afterwards the stored flag decides, defaulting to false.
     */
    public static boolean isShowFloatEffects() {
        if (!isClickFloat()) {
            return true;
        }
        return kv.getBoolean(SHOW_FLOAT_EFFECTS, false);
    }

    // 第一次打开App
    public static boolean isFirstStart() {
        // One-shot: true on the first call after install, false on every later call, because false
        // is written before returning.
        boolean isFirstStart = kv.getBoolean(IS_FIRST_START, true);
        kv.putBoolean(IS_FIRST_START, false);
        return isFirstStart;
    }

    public static void setNoNeedAgreeAgreementReport() {
        kv.putBoolean(FIRST_AGREE_AGREEMENT, false);
    }

    /**
     * Stays true until setNoNeedAgreeAgreementReport runs; reading does not clear it.
     */
    public static boolean needAgreeAgreementReport() {
        return kv.getBoolean(FIRST_AGREE_AGREEMENT, true);
    }

    public static void setNoFirstStartReport() {
        kv.putBoolean(SOCKET_FIRST_START, false);
    }

    /**
     * Stays true until setNoFirstStartReport runs; reading does not clear it.
     */
    public static boolean isNeedFirstStartReport() {
        return kv.getBoolean(SOCKET_FIRST_START, true);
    }

    /**
     * One-shot per key: each distinct key returns true exactly once, then false. For example,
     * isNeedReport("login") returns true, and a second isNeedReport("login") returns false.
     */
    public static boolean isNeedReport(String key) {
        String sp_key = FILE_NAME + key;
        boolean isNeedReport = kv.getBoolean(sp_key, true);
        kv.putBoolean(sp_key, false);
        return isNeedReport;
    }

    public static void setNotNeedActiveReport() {
        kv.putBoolean(SOCKET_ACTIVE_REPORT, false);
    }

    public static boolean isNeedActiveReport() {
        // True until setNotNeedActiveReport() has run, and false from then on.
        return kv.getBoolean(SOCKET_ACTIVE_REPORT, true);
    }

    /**
     * True once the close count reaches 3, that is, after saveClickRollCloseNum has run three
     * times.
     */
    public static boolean notShowRollMsg() {
        int clickNum = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        return clickNum >= 3;
    }

    public static void saveClickRollCloseNum() {
        int clickNum = kv.getInt(CLICK_ROLL_CLOSE_NUM, 0);
        kv.putInt(CLICK_ROLL_CLOSE_NUM, clickNum + 1);
    }

    public static void setImageLastCheckedTime(long time) {
        kv.putLong(IMAGE_LAST_CHECKED_TIME, time);
    }

    public static long getImageLastCheckedTime() {
        // Returns 0 when no time has been stored, so callers comparing against the current time
        // treat it as never checked.
        return kv.getLong(IMAGE_LAST_CHECKED_TIME, 0);
    }

    public static void setTextLastCheckedTime(long time) {
        kv.putLong(TEXT_LAST_CHECKED_TIME, time);
    }

    public static long getTextLastCheckedTime() {
        return kv.getLong(TEXT_LAST_CHECKED_TIME, 0);
    }

    public static void resetShowVersionDialogTime(long time) {
        kv.putLong(SHOW_VERSION_DIALOG_TIME, time);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getLastShowVersionDialogTime() {
        return kv.getLong(SHOW_VERSION_DIALOG_TIME, 0);
    }

    public static void saveEventData(EventData.EventsBean datas) {
        // While EventDataV3Present.isTemporary is set, the save is retried every 1500 ms on the
        // main looper and only proceeds once the flag clears; the event is held only in the
        // pending callback until then.
        if (EventDataV3Present.isTemporary) {
            MainLooper.getInstance().postDelayed(() -> {
                saveEventData(datas);
            }, 1500);
        } else {
            saveData(datas);
        }
    }

    /**
     * Converts the event into the V3 shape by copying event to event_id, timestamp to event_time
     * and properties as they are, then hands it to EventDataV3Present.
     */
    private static void saveData(EventData.EventsBean datas) {
        EventV3Data.EventsBean dataBeanV3 = new EventV3Data.EventsBean();
        dataBeanV3.event_id = datas.event;
        dataBeanV3.event_time = datas.timestamp;
        dataBeanV3.properties = datas.properties;
        EventDataV3Present.saveEventData(dataBeanV3);
    }

    public static void saveEventData(String datas) {
        // Same 1500 ms retry as the bean overload, but the string is passed to EventDataV3Present
        // unchanged.
        if (EventDataV3Present.isTemporary) {
            MainLooper.getInstance().postDelayed(() -> {
                saveEventData(datas);
            }, 1500);
        } else {
            EventDataV3Present.saveEventData(datas);
        }
    }

    public static void setLastEnterGameTime(long time) {
        kv.putLong(LAST_ENTER_GAME_TIME, time);
    }

    public static long getLastEnterGameTime() {
        // Returns 0 when no time has been stored.
        return kv.getLong(LAST_ENTER_GAME_TIME, 0L);
    }

    /**
     * Passing null clears the stored H5 order. Unlike savePayIndent, the channel type is not
     * checked here.
     */
    public static void saveH5PayIndent(PayData payData) {
        if (payData == null) {
            LogTool.d("saveH5PayIndent: payData is Empty");
            kv.remove(H5_INDENT_PAYDATA);
            return;
        }
        LogTool.d("saveH5PayIndent :" + FastJsonUtils.toJson(payData));
        kv.putString(H5_INDENT_PAYDATA, FastJsonUtils.toJson(payData));
    }

    public static PayData getH5PayIndent() {
        String payIndentJson = kv.getString(H5_INDENT_PAYDATA, "");
        if (Kits.Empty.check(payIndentJson)) {
            LogTool.d("getH5PayIndent: payIndentJson is Empty");
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    /**
     * Stored under a separate key from the H5 order, so the order and its result can be saved and
     * cleared independently; null clears it.
     */
    public static void saveH5PayResult(PayData payData) {
        if (payData == null) {
            LogTool.d("saveH5PayResult: payData is Empty");
            kv.remove(H5_INDENT_RESULT);
            return;
        }
        LogTool.d("saveH5PayResult :" + FastJsonUtils.toJson(payData));
        kv.putString(H5_INDENT_RESULT, FastJsonUtils.toJson(payData));
    }

    public static PayData getH5PayResult() {
        String payIndentJson = kv.getString(H5_INDENT_RESULT, "");
        if (Kits.Empty.check(payIndentJson)) {
            LogTool.d("getH5PayResult: payIndentJson is Empty");
            return null;
        }
        return FastJsonUtils.toObj(payIndentJson, PayData.class);
    }

    public static void saveSdkConfig(SdkConfigBean.DataBean dataBean) {
        // The old value is removed first, and an empty bean is stored as an empty string, which
        // getSdkConfig turns into null.
        kv.remove(SDK_CONFIG);
        if (Kits.Empty.check(dataBean)) {
            LogTool.d("进行缓存配置：无dataBean");
            kv.putString(SDK_CONFIG, "");
            return;
        }
        LogTool.d("进行缓存配置");
        kv.putString(SDK_CONFIG, FastJsonUtils.toJson(dataBean));
    }

    public static SdkConfigBean.DataBean getSdkConfig() {
        String sdkConfigJson = kv.getString(SDK_CONFIG, "");
        if (Kits.Empty.check(sdkConfigJson)) {
            LogTool.d("sdkConfigJson is empty");
            return null;
        }
        SdkConfigBean.DataBean dataBean = FastJsonUtils.toObj(sdkConfigJson, SdkConfigBean.DataBean.class);
        // A cached config without a domain is treated as absent and null is returned, so callers
        // fall back as if nothing were cached.
        if (dataBean.domain == null) {
            LogTool.d("配置中domain为空");
            return null;
        }
        return dataBean;
    }

    public static void setNoFirstShowPhoneLogin() {
        kv.putBoolean(FIRST_SHOW_PHONE_LOGIN, false);
    }


    /**
     * Stays true until setNoFirstShowPhoneLogin runs; reading does not clear it.
     */
    public static boolean isNeedFirstShowPhoneLogin() {
        return kv.getBoolean(FIRST_SHOW_PHONE_LOGIN, true);
    }

    /**
     * Answers whether the current NoticeDialog.ROLE_ID has not yet been recorded, and records it
     * only when isSave is true, so isSave false is a pure query. No role id means false. For
     * example, with ["r1"] stored and role "r2", a call with isSave true stores ["r1","r2"] and
     * returns true, and the next call returns false.
     */
    public static boolean isAutoShowMiniGame(boolean isSave) {
        if (Kits.Empty.check(NoticeDialog.ROLE_ID)) {
            return false;
        }
        String roleId = NoticeDialog.ROLE_ID;
        String roleIdsJson = kv.getString(IS_SHOW_MINI_GAME, "");
        if (Kits.Empty.check(roleIdsJson)) {
            if (isSave) {
                List<String> roleIds = new ArrayList<>();
                roleIds.add(roleId);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(roleIds));
            }
            return true;
        }
        List<String> roleIds = FastJsonUtils.toList(roleIdsJson, String.class);
        // A stored value that parses to an empty list is handled like no stored value: the role is
        // new.
        if (Kits.Empty.check(roleIds)) {
            if (isSave) {
                roleIds = new ArrayList<>();
                roleIds.add(roleId);
                kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(roleIds));
            }
            return true;
        }
        // Already recorded roles return false without rewriting the store.
        if (roleIds.contains(roleId)) {
            return false;
        }
        if (isSave) {
            roleIds.add(roleId);
            kv.putString(IS_SHOW_MINI_GAME, FastJsonUtils.toJson(roleIds));
        }
        return true;
    }
}
