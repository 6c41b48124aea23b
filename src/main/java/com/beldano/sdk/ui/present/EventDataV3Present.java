/*
 * Buffers analytics events per account in a key-value store as JSON lists, and hands them to a
 * reporting step through a second "temporary" key. saveEventData appends an event to the current
 * account's entry, or to a new entry, and refreshLocalEvent writes the list back unless
 * isTemporary is set, in which case the save is retried after 1500 ms. saveTemporaryReportEvent
 * copies the live list to the temporary key and empties the events in the live list.
 * getReportEventList reads that copy for upload, and clearEventData afterwards removes the events
 * that were reported from it. Saving, copying and clearing are static synchronized, so they share
 * the class lock.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventDataV3Present {

    //临时存储正在读写时为true，此时保存新事件会延迟重试
    public static volatile boolean isTemporary;

    /**
     * The list arrives already changed in memory and is only persisted here. While isTemporary is
     * set, those changes are dropped and the whole saveEventData is re-run for the event after
     * 1500 ms. The retry re-reads the stored list and may itself be deferred again.
     */
    public static void refreshLocalEvent(List<EventV3Data> localEvent,EventV3Data.EventsBean eventsBean) {
        if (isTemporary) {
            //如果数据还在上报中，稍等后再重新走一遍保存流程
            MainLooper.getInstance().postDelayed(() -> {
                LogTool.v("aw_event", "正在上报数据，延迟1500ms重新走一遍保存");
                saveEventData(eventsBean);
            }, 1500);
            return;
        }
        String spResult = FastJsonUtils.toJson(localEvent);
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", spResult);
        LogTool.v("aw_event", "保存要上报的数据：" + spResult);
    }

    public static void saveEventData(String eventKey) {
        // An empty key is logged and the event is not stored.
        if (Kits.Empty.check(eventKey)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        EventV3Data.EventsBean eventsBean = new EventV3Data.EventsBean();
        eventsBean.event_id = eventKey;
        saveEventData(eventsBean);
    }

    //保存要上报的数据
    public static synchronized void saveEventData(EventV3Data.EventsBean eventsBean) {
        // Only these two system event ids get the project alias added to their properties; other
        // events are stored as given.
        if (eventsBean.event_id.equals("sys.exception") ||eventsBean.event_id.equals("sys.startup") ) {
            eventsBean.properties.put("project_alias", Constants.GAME_ALIAS);
        }
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();//没有用户信息也先存数据
        // The stored list is decoded fresh on each call, so nothing is kept unless a
        // refreshLocalEvent call on the exit path writes it back.
        List<EventV3Data> localEventList = getLocalEventList();
        // A stored list with a logged-in user attaches the event by account. An empty list starts
        // a new one. A stored list without a user falls to the last branch.
        if (!Kits.Empty.check(localEventList) && user != null) {
            //超过50条时删除最早的5条
            if (localEventList.size() > 50) {
                localEventList.subList(0, 5).clear();
                addNewUserEvent(user, localEventList, eventsBean);
                refreshLocalEvent(localEventList, eventsBean);
                return;
            }
            boolean exist = false;
            for (int i = 0; i < localEventList.size(); i++) {
                EventV3Data eventV3Data = localEventList.get(i);
                // Entries with no user_id, or with another account, are skipped. The first entry
                // matching the account takes the event and gets its device id and version
                // refreshed.
                if (Kits.Empty.check(eventV3Data.user_id) || !eventV3Data.user_id.equals(user.account)) {
                    continue;
                }
                List<EventV3Data.EventsBean> eventsBeans = eventV3Data.events;
                eventV3Data.device_id = Constants.OAID;
                eventV3Data.app_ver =  Kits.Package.getVersionName();
                // A fresh list is not linked to the entry, so it is assigned back after the add.
                if (Kits.Empty.check(eventsBeans)) {
                    eventsBeans = new ArrayList<>();
                }
                eventsBeans.add(eventsBean);
                eventV3Data.events = eventsBeans;
                exist = true;
                break;
            }
            if (!exist) {
                addNewUserEvent(user, localEventList, eventsBean);
            }
        } else if (Kits.Empty.check(localEventList) || user != null) {
            // Reached only when nothing is stored. The user may be null here, and addNewUserEvent
            // then leaves user_id unset unless the app id check applies.
            localEventList = new ArrayList<>();
            addNewUserEvent(user, localEventList, eventsBean);
        } else {
            // Reached with stored entries but no logged-in user. The event joins the first entry
            // without a user_id and is written at once; only if no such entry exists is a new one
            // added.
            for (EventV3Data eventV3Data : localEventList) {
                if (Kits.Empty.check(eventV3Data.user_id)) {
                    if (eventV3Data.events == null) {
                        eventV3Data.events = new ArrayList<>();
                    }
                    eventV3Data.events.add(eventsBean);
                    refreshLocalEvent(localEventList, eventsBean);
                    return;
                }
            }
            addNewUserEvent(user, localEventList, eventsBean);
        }
        refreshLocalEvent(localEventList, eventsBean);
    }

    private static void addNewUserEvent(LoginResultBean.DataBean user, List<EventV3Data> localEventList, EventV3Data.EventsBean eventsBean) {
        EventV3Data eventV3Data = new EventV3Data();
        // When APP_ID equals the literal "YOUR_APP_ID", user_id is REPORT_GAME_ID regardless of
        // login. Otherwise it is the account, or stays null without one.
        if (Constants.APP_ID.equals("YOUR_APP_ID")){
            eventV3Data.user_id = Constants.REPORT_GAME_ID;
        }else {
            if (user!= null && !Kits.Empty.check(user.account)){
                eventV3Data.user_id = user.account;
            }
        }
        eventV3Data.device_id = Constants.OAID;
        eventV3Data.app_ver =  Kits.Package.getVersionName();
        eventV3Data.events = new ArrayList<>();
        eventV3Data.events.add(eventsBean);
        localEventList.add(eventV3Data);
    }

    //获取本地缓存要上报的数据列表
    public static List<EventV3Data> getLocalEventList() {
        String localEvent = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        // An empty or absent string gives null rather than an empty list, so callers test with
        // Kits.Empty.check.
        if (Kits.Empty.check(localEvent)) {
            return null;
        }
        return FastJsonUtils.toList(localEvent, EventV3Data.class);
    }

    public static List<EventV3Data> getLocalSysEventList() {
        // Reads the temporary copy, not the live list. It keeps only events whose id contains
        // "sys", e.g. "sys.startup". Nothing is written back, so the filter affects only the
        // returned objects.
        String localEvent = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        if (Kits.Empty.check(localEvent)) {
            return null;
        }
        List<EventV3Data> eventV3DataList = FastJsonUtils.toList(localEvent, EventV3Data.class);
        for (EventV3Data eventV3Data : eventV3DataList) {
            if (Kits.Empty.check(eventV3Data.events)){
                continue;
            }
            List<EventV3Data.EventsBean> sysEventList = new ArrayList<>();
            for (EventV3Data.EventsBean eventV3Datum :eventV3Data.events) {
                if (eventV3Datum.event_id.contains("sys")) {
                    sysEventList.add(eventV3Datum);
                }
            }
            eventV3Data.events = sysEventList;
        }
        return eventV3DataList;
    }

    //获取临时存储中的要上报数据
    public static List<EventV3Data> getReportEventList() {
        String temporaryResult = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        List<EventV3Data> eventV3DataList = FastJsonUtils.toList(temporaryResult, EventV3Data.class);
        // refreshTemporary stays true only if no entry has events. In that case, and when the list
        // is empty, the live list is moved into the temporary key and null is returned, so a later
        // call reads the moved events.
        boolean refreshTemporary = true;
        if (Kits.Empty.check(eventV3DataList)) {
            saveTemporaryReportEvent();
            return null;
        }
        for (EventV3Data eventV3Data : eventV3DataList) {
            if (Kits.Empty.check(eventV3Data.events)){
                continue;
            }
            // The cap applies to the returned list only. For example, an entry with 75 events
            // returns the first 60, while the stored copy keeps all 75 because nothing is written
            // here.
            if (eventV3Data.events.size() > 60) {
                LogTool.d("数据上报事件超过60条，取前60条");
                eventV3Data.events = eventV3Data.events.subList(0, 60);
            }
            refreshTemporary = false;
        }
        if (refreshTemporary) {
            saveTemporaryReportEvent();
            return null;
        }
        return eventV3DataList;
    }

    public static List<EventV3Data> getTemporaryReportEvent() {
        // Returns the raw temporary copy without filtering or capping, or null when nothing is
        // stored.
        String temporaryResult = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3_temporary", "");
        if (Kits.Empty.check(temporaryResult)) {
            return null;
        }
        return FastJsonUtils.toList(temporaryResult, EventV3Data.class);
    }

    //保存临时要上报数据
    public static synchronized void saveTemporaryReportEvent() {
        // Keeps refreshLocalEvent deferring live-list writes while the copy is made; the flag is
        // cleared on both exits.
        isTemporary = true;
        String localEventResult = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        if (Kits.Empty.check(localEventResult)) {
            isTemporary = false;
            return;
        }
        // The temporary key is overwritten, not merged, so anything left in it from an earlier
        // report is replaced by the live list.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3_temporary", localEventResult);
        // Entries keep their account, device and version but lose their events, so later events
        // still join them by account.
        List<EventV3Data> localEvent = getLocalEventList();
        if (!Kits.Empty.check(localEvent)){
            for (EventV3Data eventV3Data : localEvent) {
                //可以写在getLocalEventList中，方便外面判空
                eventV3Data.events.clear();
            }
        }
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", FastJsonUtils.toJson(localEvent));
        isTemporary = false;
    }

    //比对临时存储和传入列表中的事件，删除临时存储中一致的部分，剩下的是没成功上报的
    public static synchronized void clearEventData(List<EventV3Data> localEvent) {
        if (Kits.Empty.check(localEvent)) {
            return;
        }
        List<EventV3Data> temporaryList = getTemporaryReportEvent();
        // Set after reading and cleared on both exits, deferring saves while the temporary copy is
        // rewritten.
        isTemporary = true;
        if (Kits.Empty.check(temporaryList)) {
            isTemporary = false;
            return;
        }
        // Entries with no user_id or no events are removed outright; null entries are skipped but
        // kept.
        Iterator<EventV3Data> eventV3DataIterator = temporaryList.iterator();
        while (eventV3DataIterator.hasNext()) {
            EventV3Data temporaryEventV3Data = eventV3DataIterator.next();
            if (temporaryEventV3Data == null) {
                continue;
            }
            String temporaryAccount = temporaryEventV3Data.user_id;
            if (Kits.Empty.check(temporaryAccount)){
                eventV3DataIterator.remove();
                continue;
            }
            List<EventV3Data.EventsBean> temporaryEventList = temporaryEventV3Data.events;
            if (Kits.Empty.check(temporaryEventList)){
                eventV3DataIterator.remove();
                continue;
            }
            // For each passed entry with the same user_id, any temporary event equal in time, id
            // and flag to one of its events is removed. For example, temporary [A@100, B@200] with
            // passed [A@100] leaves [B@200]. An emptied entry stays and is removed on the next
            // run.
            for (int i = 0; i < localEvent.size(); i++) {
                EventV3Data localV3Data = localEvent.get(i);
                String localAccount = localV3Data.user_id;
                if (localAccount == null || !temporaryAccount.equals(localAccount)) {
                    continue;
                }
                List<EventV3Data.EventsBean> localEventList = localV3Data.events;
                if (Kits.Empty.check(localEventList)){
                    continue;
                }
                Iterator<EventV3Data.EventsBean> eventsBeanIterator = temporaryEventList.iterator();
                while (eventsBeanIterator.hasNext()) {
                    EventV3Data.EventsBean temporaryEventV3Datum = eventsBeanIterator.next();
                    boolean matched = false;
                    for (EventV3Data.EventsBean eventV3Datum : localEventList) {
                        if (eventV3Datum.event_time == temporaryEventV3Datum.event_time
                                && eventV3Datum.event_id.equals(temporaryEventV3Datum.event_id)
                                && eventV3Datum.event_flag.equals(temporaryEventV3Datum.event_flag)){
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        eventsBeanIterator.remove();
                    }
                }
            }
        }
        // Only unreported events remain stored. While any remain, getReportEventList returns them
        // instead of moving new live events.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3_temporary", FastJsonUtils.toJson(temporaryList));
        isTemporary = false;
    }
}
