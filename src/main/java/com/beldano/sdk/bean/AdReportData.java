/*
 * Ad event record whose constructor sets every string field to "" and copies server, role and
 * level from Constants; later changes to Constants do not reach an instance already built.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;

import java.io.Serializable;

public class AdReportData implements Serializable {
    public String ad_id;
    public String ad_type;
    public String ad_platform;
    public int ad_time;
    public String action_type;
    public String ad_place;
    public String ad_data;
    public String advertiser;
    private String token;
    public float revenue;
    public int status;
    public String server_id;
    public String role_id;
    public int game_level;

    public AdReportData() {
        token = "";
        ad_id = "";
        ad_type = "";
        ad_platform = "";
        // -1 marks that no ad time was given, while revenue and status keep their default of 0.
        ad_time = -1;
        action_type = "";
        ad_place = "";
        ad_data = "";
        advertiser = "";
        server_id = Constants.server_id;
        role_id = Constants.role_id;
        game_level = Constants.game_level;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
