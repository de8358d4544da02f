/*
 * Serializable record of one selectable team, with six string fields set by the constructor and
 * each readable and writable through plain accessors. Lotto creates the shared instances, and the
 * choose state and rate are kept as strings rather than as flags or numbers.
 */
package com.brinofen.store.lotto.entity;

import java.io.Serializable;

public class Team implements Serializable {

	/**
	 * Fixed stream version; changing it makes previously serialized Team objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4774733051149440847L;

	// 队伍唯一Id
	private String teamId;

    // 名称
    private String teamName;

    // 状态
    private String teamStatus;

    // 赔率
    private String teamRate;
    
    // 队伍选中状态 ：0 否 1 是
    private String teamChooseState;
    
    // 球队队标资源
    private String teamPicRes;

    /**
     * Argument order matches field order; Lotto passes status "1" and choose state "0" for every
     * team.
     */
    public Team(String teamId, String teamName, String teamStatus, String teamRate, String teamChooseState,
            String teamPicRes) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamStatus = teamStatus;
        this.teamRate = teamRate;
        this.teamChooseState = teamChooseState;
        this.teamPicRes = teamPicRes;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamStatus() {
        return teamStatus;
    }

    public void setTeamStatus(String teamStatus) {
        this.teamStatus = teamStatus;
    }

    /**
     * The rate is text such as "2.65", so callers must parse it before any arithmetic.
     */
    public String getTeamRate() {
        return teamRate;
    }

    public void setTeamRate(String teamRate) {
        this.teamRate = teamRate;
    }

    public String getTeamChooseState() {
        return teamChooseState;
    }

    public void setTeamChooseState(String teamChooseState) {
        this.teamChooseState = teamChooseState;
    }

    /**
     * Holds a drawable name such as "cp_sjb_br", not a resolved resource id.
     */
    public String getTeamPicRes() {
        return teamPicRes;
    }

    public void setTeamPicRes(String teamPicRes) {
        this.teamPicRes = teamPicRes;
    }

}
