/*
 * Plain holder for a game role report: report type, server, role, nickname, level, two timestamps
 * and extra text.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 游戏角色上报数据
 */
public class GameReportData implements Serializable {
    public String reportType;
    public String serverId;
    public String roleId;
    public String nickName;
    public int level;
    public long time;
    public long regTime;
    public String ext;
}
