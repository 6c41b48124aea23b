/*
 * Names a game event and carries its properties as a map of name to value.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.Map;

public class GameReportExtData implements Serializable{
    public String event_name;
    public Map<String,Object> event_properties;
}
