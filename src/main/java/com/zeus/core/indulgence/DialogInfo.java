/*
 * What the anti-addiction dialog shows: the real-name and update buttons, whether closing ends
 * the game, the policy link, the content and two tip lines. The writers use two names for three of
 * the values (need certification / show real name, show certified info / show update info,
 * play-time tips / first item, tips / second item); each pair is one value.
 */
package com.zeus.core.indulgence;

import java.io.Serializable;

/**
 * 防沉迷对话框信息
 */
public class DialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean showRealName;
    private boolean showUpdateInfo;
    private boolean exitGame;
    private String policyUrl;
    private String content;
    private String firstItem;
    private String secondItem;

    public boolean isShowRealName() {
        return showRealName;
    }

    public void setShowRealName(boolean showRealName) {
        this.showRealName = showRealName;
    }

    public void setNeedCertification(boolean needCertification) {
        this.showRealName = needCertification;
    }

    public boolean isShowUpdateInfo() {
        return showUpdateInfo;
    }

    public void setShowUpdateInfo(boolean showUpdateInfo) {
        this.showUpdateInfo = showUpdateInfo;
    }

    public void setShowCertifiedInfo(boolean showCertifiedInfo) {
        this.showUpdateInfo = showCertifiedInfo;
    }

    public boolean isExitGame() {
        return exitGame;
    }

    public void setExitGame(boolean exitGame) {
        this.exitGame = exitGame;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFirstItem() {
        return firstItem;
    }

    public void setPlayTimeTips(String playTimeTips) {
        this.firstItem = playTimeTips;
    }

    public String getSecondItem() {
        return secondItem;
    }

    public void setSecondItem(String secondItem) {
        this.secondItem = secondItem;
    }

    public void setTips(String tips) {
        this.secondItem = tips;
    }

    @Override
    public String toString() {
        return "DialogInfo{showRealName=" + showRealName + ", showUpdateInfo=" + showUpdateInfo
                + ", exitGame=" + exitGame + ", policyUrl='" + policyUrl + "', content='" + content
                + "', firstItem='" + firstItem + "', secondItem='" + secondItem + "'}";
    }
}
