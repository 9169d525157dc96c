/*
 * What the privacy dialog shows: the four policy URLs, the company name and whether the close
 * button (the way to refuse) is shown. PrivacyPolicy writes the user-agreement URLs as "user
 * protocol" and the close button as "show cancel"; each pair is one value.
 */
package com.zeus.core.privacy;

/**
 * 隐私政策对话框信息
 */
public class PrivacyInfo {
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    private String childUserAgreementUrl;
    private String childPrivacyPolicyUrl;
    private String companyName;
    private boolean showCloseButton;

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserProtocolUrl(String url) {
        this.userAgreementUrl = url;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String url) {
        this.privacyPolicyUrl = url;
    }

    public String getChildUserAgreementUrl() {
        return childUserAgreementUrl;
    }

    public void setChildUserProtocolUrl(String url) {
        this.childUserAgreementUrl = url;
    }

    public String getChildPrivacyPolicyUrl() {
        return childPrivacyPolicyUrl;
    }

    public void setChildPrivacyPolicyUrl(String url) {
        this.childPrivacyPolicyUrl = url;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCloseButton = showCancel;
    }

    @Override
    public String toString() {
        return "PrivacyInfo{userAgreementUrl='" + userAgreementUrl + "', privacyPolicyUrl='" + privacyPolicyUrl
                + "', childUserAgreementUrl='" + childUserAgreementUrl + "', childPrivacyPolicyUrl='"
                + childPrivacyPolicyUrl + "', companyName='" + companyName + "', showCloseButton=" + showCloseButton + "}";
    }
}
