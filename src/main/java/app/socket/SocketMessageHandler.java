/*
 * Parses framed socket reads into SocketMessageProtocol objects, routes server pushes by cmd to
 * notice, game-issue and kick or ban handling, and builds the SDK's outgoing reports. Outgoing
 * messages take one of two paths through SocketManager: sendRaw packs and writes without waiting,
 * while sendProtocol attaches a ResponseCallback built with the sent message id and acts on the
 * reply by that id. Game and ad reports are also stored with MMKVUtils.saveSocketData before
 * sending, resendCachedMessages replays what getSocketDataList returns, and replies for ids
 * without their own case call clearSocketData. initSocket has to run first, since every send path
 * drops the message when no connection exists.
 */
package app.socket;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.GameReportExtData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.bean.SocketReportData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.TipDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import connection.MessageSender;
import rollmsg.RollMsgManager;

/**
 * SDK 业务层统一的 Socket 协议处理器：
 * - 收到消息后解析，并分发到具体业务处理
 * - 提供上报类协议（如激活、游戏上报、用户信息同步等）的发送入口
 */
public class SocketMessageHandler {
    /**
     * Set once by initSocket and cleared nowhere in this class, which makes initSocket a one-time
     * call.
     */
    public static volatile boolean initialized = false;
    /**
     * Only read in this class, by the delayed active report; nothing here sets it.
     */
    public static volatile boolean foreground = false;

    /**
     * Same as parseProtocol; used by the reply callback in sendProtocol, and returns null for null
     * data.
     */
    public static SocketMessageProtocol readProtocol(SocketReadData data) {
        return parseProtocol(data);
    }

    /**
     * 服务端推送的消息分发（不等待响应，只做业务处理）
     */
    public static void dispatchPush(SocketReadData data) {
        SocketMessageProtocol protocol = parseProtocol(data);
        // A null protocol, such as from null data, ends dispatch with no action.
        if (protocol == null) {
            return;
        }
        short cmd = protocol.cmd;
        String body = decodeBody(protocol);
        // Only cmd 300, 211 and 212 are handled; every other cmd is dropped without a log.
        if (cmd == 300){
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + body);
            // 推送游戏公告
            handlePushNotices(body);
        }else if (cmd == 211){
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + body);
            // 通知游戏下发内容
            AwSDKNotifier.notifyGameIssued(body);
        }else if (cmd == 212){
            LogTool.w("aw_socket", "收到服务端推送Cmd:" + cmd + ", Body:" + body);
            // Any float ball dialog is closed first; an empty body then only shows the default
            // kick hint toast for 3000.
            FloatBallHelper.get().closeDialog();
            if(Kits.Empty.check(body)){
                ToastUtil.toast(ResourceUtil.getString("aw_kick_user_off_hint"), 3000);
            }else {
                // JSONObject.getString throws when a key is missing, so title, type, toast, reason
                // and un_ban_time must all be present even though each type uses only some;
                // otherwise nothing is shown and only the stack trace is printed.
                try {
                    JSONObject obj = new JSONObject(body);
                    String title = obj.getString("title");
                    String type = obj.getString("type");
                    String toast = obj.getString("toast");
                    String reason = obj.getString("reason");
                    String unBanTime = obj.getString("un_ban_time");
                    // Types other than "0" to "3" do nothing; only "0" logs the user out, and "0"
                    // and "2" fall back to the default hint when toast is empty.
                    switch (type){
                        case "0":
                            ToastUtil.toast(Kits.Empty.check(toast) ? ResourceUtil.getString("aw_kick_user_off_hint"):toast,3000);
                            LoginPresent.handleLogout();
                            break;
                        case "1":
                            // Skips showing when an IndulgeHintDialog is already open, so repeated
                            // pushes do not stack dialogs.
                            if (!DialogManage.isShowDialog(IndulgeHintDialog.class.getName())) {
                                IndulgeHintDialog.show(toast,title);
                            }
                            break;
                        case "2":
                            TipDialog.show(title, Kits.Empty.check(toast) ? ResourceUtil.getString("aw_kick_user_off_hint"):toast);
                            break;
                        case "3":
                            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                            // Without stored user info the ban dialog is skipped, since it needs
                            // the account.
                            if (userInfo != null){
                                AccountDisableDialog.show(reason,unBanTime,userInfo.account);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化 socket 连接并开启心跳
     */
    public static void initSocket() {
        // The flag is set before start runs, so later calls return here even if connecting fails.
        if (initialized) {
            return;
        }
        initialized = true;
        SocketBootstrap.start(AwSDK.mApplication);
        // Must follow start, because the heartbeat is handed to the connection that start created.
        SocketBootstrap.sendHeartbeat();
    }

    /**
     * 发送登录并上报进入区服
     */
    public static void reportEnterServer() {
        // sendLogin skips without stored user info, but the entersvr report still runs when
        // IS_ROLE_REPORT is true, and reportGameEvent then logs out for the same reason.
        sendLogin();
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            GameReportData reportData = new GameReportData();
            reportData.reportType = "entersvr";
            // Both times are whole epoch seconds from integer division, e.g. 1234567890 ms becomes
            // 1234567; nickName, serverId, roleId and level are not set here.
            reportData.time = System.currentTimeMillis() / 1000;
            reportData.regTime = System.currentTimeMillis() / 1000;
            SocketMessageHandler.reportGameEvent(reportData);
        }
    }

    /**
     * 切换到前台，恢复计时
     */
    public static void onAppForeground() {
        // Without a token nothing is sent; onAppBackground has no such check and always sends.
        if (Kits.Empty.check(MMKVUtils.getToken())){
            return;
        }
        LogTool.e("切换到前台，恢复计时");
        String encodeData = FastJsonUtils.toJson(new SocketReportData());
        // Sent with sendRaw, so no reply is awaited and nothing is cached.
        sendRaw(new SocketMessageEnums.resumeOnlineTime(SocketMessageHandler.getFixedHeader(), encodeData));
    }

    /**
     * 切换到后台，停止计时
     */
    public static void onAppBackground() {
        String encodeData = FastJsonUtils.toJson(new SocketReportData());
        LogTool.e("切换到后台，停止计时");
        sendRaw(new SocketMessageEnums.stopOnlineTime(SocketMessageHandler.getFixedHeader(), encodeData));
    }

    /**
     * 发送登录消息
     */
    public static void sendLogin() {
        // Login is only sent with stored user info; its payload is the JSON of a SocketReportData
        // built with no arguments.
        if (MMKVUtils.getUserInfo() == null) {
            return;
        }
        String hardwareInfo = FastJsonUtils.toJson(new SocketReportData());
        sendRaw(new SocketMessageEnums.LoginMsg(SocketMessageHandler.getFixedHeader(), hardwareInfo));
    }

    /**
     * 激活上报
     */
    public static void reportActive() {
        // Skipped once isNeedActiveReport() is false. The flag is checked again after the delay
        // because a 10088 reply in sendProtocol may clear it while waiting.
        if (!MMKVUtils.isNeedActiveReport()) {
            return;
        }
        //延迟两秒，且仅在前台时上报
        MainLooper.getInstance().postDelayed(() -> {
            if (!foreground) {
                return;
            }
            // All three checks run when the task fires, not when it is posted; if any fails the
            // report is dropped and this method schedules no further try.
            if (!PermissionsUtil.hasPermission) {
                return;
            }
            if (!MMKVUtils.isNeedActiveReport()) {
                return;
            }
            ActiveReportData activeReportData = new ActiveReportData();
            // channel_id falls back to "0" when ActiveReportData leaves it empty.
            if (Kits.Empty.check(activeReportData.channel_id)) {
                activeReportData.channel_id = "0";
            }
            activeReportData.device_id = Constants.OAID;
            String simOperatorName = DeviceUtil.getProvidersName();
            // carrier is only overwritten when the provider name is not the literal "unknow".
            if (!simOperatorName.equals("unknow")) {
                activeReportData.carrier = simOperatorName;
            }
            activeReportData.screen = DeviceUtil.getScreen();
            String activeReportDataStr = FastJsonUtils.toJson(activeReportData);
            sendProtocol(new SocketMessageEnums.ActiveReportMsg(SocketMessageHandler.getFixedHeader(), activeReportDataStr));
        }, 2000L);
    }

    /**
     * 角色信息上报:
     */
    public static void reportGameEvent(GameReportData gameReportData) {
        LoginResultBean.DataBean data = MMKVUtils.getUserInfo();
        // Without stored user info the user is logged out and the report is dropped, not cached.
        if (data == null) {
            LoginPresent.handleLogout();
            return;
        }

        // custom reports never reach the socket: ext is parsed into an event name and properties
        // and stored locally with saveEventData, and a null ext, an ext that toObj turns into
        // null, or an empty event_name only logs and returns.
        if (gameReportData.reportType.equals("custom")) {
            String ext = gameReportData.ext;
            if (ext == null) {
                LogTool.e("ext is null");
                return;
            }
            GameReportExtData gameReportExtData = FastJsonUtils.toObj(ext, GameReportExtData.class);
            if (gameReportExtData == null) {
                LogTool.e("gameReportExtData is null");
                return;
            }
            if (Kits.Empty.check(gameReportExtData.event_name)) {
                LogTool.e("custom ---- eventName is null");
                return;
            }
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = gameReportExtData.event_name;
            eventsBean.properties = gameReportExtData.event_properties;
            MMKVUtils.saveEventData(eventsBean);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("appid", Constants.APP_ID);
        map.put("channelid", ChannelManage.channelId);
        // imei and imei2 are always sent as empty strings.
        map.put("imei", "");
        map.put("imei2", "");
        map.put("oaid", Constants.OAID);
        map.put("openid", data.account);
        map.put("eventtype", gameReportData.reportType);
        map.put("nickname", gameReportData.nickName);
        map.put("serverid", gameReportData.serverId);
        map.put("roleid", gameReportData.roleId);
        map.put("posttime", gameReportData.time);
        map.put("regtime", gameReportData.regTime);
        map.put("level", gameReportData.level);
        map.put("ext", gameReportData.ext);

        // Overwrites the shared level, server and role values in Constants for every non-custom
        // report, entersvr included.
        Constants.game_level = gameReportData.level;
        Constants.server_id = gameReportData.serverId;
        Constants.role_id = gameReportData.roleId;

        // The sign is the MD5 of APP_ID, channelId, level, account and time concatenated in that
        // order with a fixed suffix, so changing the order or how any value prints changes the
        // sign.
        String sign = MD5Util.md5Encode(Constants.APP_ID + ChannelManage.channelId + gameReportData.level + data.account + gameReportData.time + "SIGN_SALT_PLACEHOLDER");

        map.put("sign", sign);
        String jsonStr = FastJsonUtils.toJson(map);
        // The map's JSON is passed into a SocketReportData, and that object's JSON becomes the
        // message payload.
        String encryptData = FastJsonUtils.toJson(new SocketReportData(jsonStr));

        // Random.nextInt(bound) gives 0 to Integer.MAX_VALUE - 1, so seqNo is never negative; it
        // is not checked for repeats.
        int seqNo = new Random().nextInt(Integer.MAX_VALUE);
        SocketMessageEnums.GameReportMsg msg = new SocketMessageEnums.GameReportMsg(SocketMessageHandler.getFixedHeader(),seqNo,encryptData);
        // Saved before sendProtocol runs, so the message is stored even when no connection exists
        // and nothing is sent.
        MMKVUtils.saveSocketData(msg);
        sendProtocol(msg);
    }

    /**
     * 广告事件上报
     */
    public static void reportAd(AdReportData data) {
        // The current token is written into data first; an empty one logs the user out and the ad
        // report is neither sent nor cached.
        data.setToken(MMKVUtils.getToken());
        if (Kits.Empty.check(data.getToken())){
            LoginPresent.handleLogout();
            return;
        }
        String adStr = FastJsonUtils.toJson(data);
        String encryptData = FastJsonUtils.toJson(new SocketReportData(adStr));
        int seqNo = new Random().nextInt(Integer.MAX_VALUE);
        SocketMessageEnums.AdReportMsg msg = new SocketMessageEnums.AdReportMsg(SocketMessageHandler.getFixedHeader(),seqNo,encryptData);
        MMKVUtils.saveSocketData(msg);
        sendProtocol(msg);
    }

    /**
     * 上传用户数据
     */
    public static void saveUserInfo(String userInfo){
        if (Kits.Empty.check(MMKVUtils.getToken())){
            LoginPresent.handleLogout();
            return;
        }
        // Unlike game and ad reports, user data is not cached before sending, so it is lost if no
        // connection exists.
        String saveDateStr = FastJsonUtils.toJson(new SocketReportData(userInfo));

        SocketMessageHandler.sendProtocol(new SocketMessageEnums.SaveUserInfoMsg(SocketMessageHandler.getFixedHeader(), saveDateStr));
    }

    /**
     * 请求用户游戏数据
     */
    public static void requestGameUserInfo(){
        if (Kits.Empty.check(MMKVUtils.getToken())){
            LoginPresent.handleLogout();
            return;
        }
        String saveDateStr = FastJsonUtils.toJson(new SocketReportData());
        SocketMessageHandler.sendProtocol(new SocketMessageEnums.GetUserGameMsg(SocketMessageHandler.getFixedHeader(), saveDateStr));
    }

    /**
     * 推送游戏公告
     */
    public static void handlePushNotices(String body){
        List<PushNoticeData> pushNoticeDatas = FastJsonUtils.toList(body,PushNoticeData.class);
        // A null or empty parse result returns before the roll view is touched, so an empty push
        // does not dismiss shown notices.
        if (Kits.Empty.check(pushNoticeDatas)){
            return;
        }

        List<PushNoticeData> list = RollMsgView.pushNoticeList;
        // When no notices are held, the incoming list becomes the shared list as is, duplicates
        // included.
        if (Kits.Empty.check(list)){
            RollMsgView.pushNoticeList = pushNoticeDatas;
            list = pushNoticeDatas;
        }else {
            // Merge by notice_id: a matching held notice blocks the add and takes the incoming
            // is_close only while its own is_close is 0. E.g. held {id 5, is_close 0} plus
            // incoming {id 5, is_close 1} gives is_close 1; held {id 5, is_close 1} plus incoming
            // {id 5, is_close 0} stays 1.
            for (PushNoticeData pushNoticeData:pushNoticeDatas){
                boolean isAdd = true;
                ListIterator<PushNoticeData> iterator = list.listIterator();
                while (iterator.hasNext()){
                    PushNoticeData noticeData = iterator.next();
                    if (pushNoticeData.notice_id == noticeData.notice_id){
                        isAdd = false;
                        if (noticeData.is_close != 0){
                            continue;
                        }
                        noticeData.is_close = pushNoticeData.is_close;
                    }
                }
                if (isAdd){
                    // The iterator has passed the last element, so add appends; the shared list
                    // must support add, and later incoming notices are also checked against ones
                    // appended here.
                    iterator.add(pushNoticeData);
                }
            }
        }

        if (!Kits.Empty.check(list)){
            // The roll message is shown while at least one notice has is_close 0 and dismissed
            // otherwise.
            boolean isShow = false;
            for (PushNoticeData noticeData:list){
                if (noticeData.is_close == 0){
                    isShow = true;
                    break;
                }
            }
            if(isShow){
                RollMsgManager.getInstance().show(true);
            }else {
                RollMsgManager.getInstance().dismiss();
            }
        }else {
            RollMsgManager.getInstance().dismiss();
        }
    }

    /**
     * 请求游戏私有配置
     */
    public static void requestGameConfig(String key){
        // Unlike the token-guarded calls, this sends without a token check.
        Map<String, String> maps = new HashMap<>();
        maps.put("key",key);
        String dataStr = FastJsonUtils.toJson(maps);
        String saveDateStr = FastJsonUtils.toJson(new SocketReportData(dataStr));
        SocketMessageHandler.sendProtocol(new SocketMessageEnums.GetGameConfigMsg(SocketMessageHandler.getFixedHeader(), saveDateStr));
    }

    /**
     * 上传游戏私有配置
     * @param key 键
     * @param value 值
     */
    public static void saveGameConfig(String key,String value){
        Map<String, String> maps = new HashMap<>();
        maps.put("key",key);
        maps.put("value",value);
        String dataStr = FastJsonUtils.toJson(maps);
        String saveDateStr = FastJsonUtils.toJson(new SocketReportData(dataStr));
        // Sent with sendRaw, so no reply callback runs and nothing is cached.
        SocketMessageHandler.sendRaw(new SocketMessageEnums.SaveGameConfigMsg(SocketMessageHandler.getFixedHeader(), saveDateStr));
    }

    /**
     * 兑换道具
     * @param exchangeId 兑换码
     * @param exchangeType 兑换方式
     */
    public static void exchangeProp(String exchangeId,String exchangeType){
        if (Kits.Empty.check(MMKVUtils.getToken())){
            LoginPresent.handleLogout();
            return;
        }
        // exchangeId is the SocketReportData argument and exchangeType goes in its ext field.
        SocketReportData reportData = new SocketReportData(exchangeId);
        reportData.ext = exchangeType;
        String saveDateStr = FastJsonUtils.toJson(reportData);
        SocketMessageHandler.sendProtocol(new SocketMessageEnums.ExchangeGameProp(SocketMessageHandler.getFixedHeader(), saveDateStr));
    }

    /**
     * 重新发送本地缓存的上报消息
     */
    public static void resendCachedMessages(){
        ArrayList<SocketMessageProtocol> messages = MMKVUtils.getSocketDataList();
        if (Kits.Empty.check(messages)){
            return;
        }
        // Each message goes through sendProtocol and gets its own reply callback; nothing is
        // removed from the cache here.
        for (int i = 0; i < messages.size(); i++) {
            SocketMessageProtocol msg = messages.get(i);
            SocketMessageHandler.sendProtocol(msg);
        }
    }

    public static synchronized void sendRaw(SocketMessageProtocol msg) {
        // Packs and writes the message without a reply callback, holding the class lock;
        // SocketManager drops it when no connection exists.
        SocketManager.getInstance().send(msg.pack());
    }

    /**
     * 断开 socket 连接
     */
    public static void closeSocket() {
        // Leaves initialized set, so a later initSocket will not reconnect.
        SocketManager.getInstance().disconnect();
    }

    public static void sendProtocol(SocketMessageProtocol msg) {
        if(msg == null){
            return;
        }
        // The switch in the reply callback is on this captured id of the sent message, not on any
        // value read from the reply.
        int msgId = msg.getMsgId();
        LogTool.v("aw_socket","上报msgId：" + msgId);
        MessageSender sender = SocketManager.getInstance().getConnection();
        // With no connection the message is not sent and no callback is registered; the caller is
        // not told.
        if (sender == null){
            return;
        }
        sender.sendCallbackMessage(msg).onCallback(new ResponseCallback(msgId) {
            @Override
            public void onResponse(SocketReadData data) {
                SocketMessageProtocol protocol = SocketMessageHandler.readProtocol(data);
                // body is an empty string when readProtocol returns null or the reply has no body
                // bytes.
                String body = readBody(protocol);
                switch (msgId){
                    case 10085:
                        AwSDKNotifier.notifyGameSaveUserInfo(body);
                        break;
                    case 10086:
                        // An empty body is passed on unchanged.
                        if(Kits.Empty.check(body)){
                            AwSDKNotifier.notifyGameUserInfo(body);
                            return;
                        }
                        LogTool.v("aw_socket","解压前长度：" + body.length());
                        // Only for this one APP_ID is the body uncompressed; other apps get it as
                        // received. Each stage hands the body on once it starts with '{', and the
                        // second uncompress result is handed on without that check.
                        if (Constants.APP_ID.equals("APP_ID_PLACEHOLDER")){
                            //指定游戏兼容未压缩或只压缩一次的数据
                            if (body.startsWith("{")){
                                AwSDKNotifier.notifyGameUserInfo(body);
                                LogTool.v("aw_socket","兼容《示例游戏》，不解压。" + body.length());
                                return;
                            }
                            body = StringZipUtil.uncompress(body);
                            if (body.startsWith("{")){
                                AwSDKNotifier.notifyGameUserInfo(body);
                                LogTool.v("aw_socket","兼容《示例游戏》，只解压一次。" + body.length());
                                return;
                            }
                            body = StringZipUtil.uncompress(body);
                            AwSDKNotifier.notifyGameUserInfo(body);
                            LogTool.v("aw_socket","兼容《示例游戏》，解压二次。" + body.length());
                            return;
                        }
                        AwSDKNotifier.notifyGameUserInfo(body);
                        break;
                    case 10087:
                        AwSDKNotifier.notifyGameConfigInfo(body);
                        break;
                    case 10088:
                        // Clears the flag that reportActive checks, so later active reports are
                        // skipped.
                        MMKVUtils.setNotNeedActiveReport();
                        break;
                    case 10090:
                        AwSDKNotifier.notifyExchangeGameProp(body);
                        break;
                    default:
                        // 其余消息收到回执后清除本地缓存
                        MMKVUtils.clearSocketData(msgId);
                        break;
                }
            }
        });
    }

    public static SocketMessageProtocol parseProtocol(SocketReadData data) {
        if (data == null) {
            return null;
        }
        // parseMsgProtocol gets header bytes followed by body bytes in one array; only null data
        // returns null here.
        byte[] headerData = data.getHeaderData();
        byte[] bodyData = data.getBodyBytes();
        byte[] payload = SocketUtils.concatBytes(headerData, bodyData);
        return SocketUtils.parseMsgProtocol(payload);
    }

    public static int getFixedHeader(){
        // Bytes are 0, 0, 0, 18, so every call returns the same value, whatever
        // SocketUtils.byteArrayToInt makes of them.
        byte[] bytes = new byte[4];
        bytes[3] = (byte) 18;
        return SocketUtils.byteArrayToInt(bytes);
    }

    public static String readBody(SocketMessageProtocol protocol) {
        // Identical to decodeBody.
        return decodeBody(protocol);
    }

    public static String decodeBody(SocketMessageProtocol protocol) {
        if (protocol == null) {
            return "";
        }
        byte[] body = protocol.getBody();
        // A null or empty body gives the same empty string as a null protocol, so callers cannot
        // tell them apart.
        if (body != null && body.length > 0) {
            return new String(body, StandardCharsets.UTF_8);
        }
        return "";
    }
}
