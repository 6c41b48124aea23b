// Stand-in for the Cocos Creator engine's script bridge (com.cocos.lib.JsbBridgeWrapper): the
// engine is not rebuilt here. Native code registers listeners per event name; the host (the game
// script's side) hands events in with dispatchEventToNative and receives what native code dispatches.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> nativeListeners = new HashMap<>();
    private final Map<String, List<OnScriptEventListener>> scriptListeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    /** Native side: listen for an event the script sends. */
    public synchronized void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listenersOf(nativeListeners, eventName).add(listener);
    }

    /** Native side: send an event to the script. */
    public void dispatchEventToScript(String eventName, String arg) {
        for (OnScriptEventListener listener : snapshot(scriptListeners, eventName)) {
            listener.onScriptEvent(arg);
        }
    }

    /** Script side: listen for an event native code sends. */
    public synchronized void addNativeEventListener(String eventName, OnScriptEventListener listener) {
        listenersOf(scriptListeners, eventName).add(listener);
    }

    /** Script side: hand an event to the native listeners. */
    public void dispatchEventToNative(String eventName, String arg) {
        for (OnScriptEventListener listener : snapshot(nativeListeners, eventName)) {
            listener.onScriptEvent(arg);
        }
    }

    private static List<OnScriptEventListener> listenersOf(Map<String, List<OnScriptEventListener>> map, String name) {
        List<OnScriptEventListener> list = map.get(name);
        if (list == null) {
            list = new ArrayList<>();
            map.put(name, list);
        }
        return list;
    }

    private synchronized List<OnScriptEventListener> snapshot(Map<String, List<OnScriptEventListener>> map, String name) {
        List<OnScriptEventListener> list = map.get(name);
        return list == null ? new ArrayList<OnScriptEventListener>() : new ArrayList<>(list);
    }
}
