/*
 * Describes the current user for the client: id, name, links to the user centre and the VIP
 * centre, language, whether the user is overseas or a guest, the tenant and privacy signing
 * states, licenseEa, and a background colour. It is a plain holder; nothing here checks how these
 * fields relate.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 当前用户信息
 */
public class UserInfoVO {

    private String userId;
    private String userName;
    private String userCenterUrl;
    private String vipCenterUrl;
    private String lang;
    /**
     * overseasUser and guestUser are boxed Booleans, so each can be null when unknown. The
     * primitive flags below default to false instead.
     */
    private Boolean overseasUser;
    private Boolean guestUser;
    /**
     * tenantSigned and privacySigned are primitive, so an unset flag reads as false, not as
     * unknown.
     */
    private boolean tenantSigned;
    private boolean privacySigned;
    private boolean licenseEa;
    /**
     * Colour text. BGColorEnum maps codes such as blue to hex values like #F0F5FF, and getByCode
     * gives BLUE for an unset or unknown code.
     */
    private String bgColor;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public void setUserCenterUrl(String userCenterUrl) {
        this.userCenterUrl = userCenterUrl;
    }

    public String getVipCenterUrl() {
        return vipCenterUrl;
    }

    public void setVipCenterUrl(String vipCenterUrl) {
        this.vipCenterUrl = vipCenterUrl;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Boolean getOverseasUser() {
        return overseasUser;
    }

    public void setOverseasUser(Boolean overseasUser) {
        this.overseasUser = overseasUser;
    }

    public Boolean getGuestUser() {
        return guestUser;
    }

    public void setGuestUser(Boolean guestUser) {
        this.guestUser = guestUser;
    }

    public boolean isTenantSigned() {
        return tenantSigned;
    }

    public void setTenantSigned(boolean tenantSigned) {
        this.tenantSigned = tenantSigned;
    }

    public boolean isPrivacySigned() {
        return privacySigned;
    }

    public void setPrivacySigned(boolean privacySigned) {
        this.privacySigned = privacySigned;
    }

    public boolean isLicenseEa() {
        return licenseEa;
    }

    public void setLicenseEa(boolean licenseEa) {
        this.licenseEa = licenseEa;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
