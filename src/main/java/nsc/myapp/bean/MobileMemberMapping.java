/*
 * Holds the logged-in member's credentials together with the company, plan and theme they belong
 * to. Primitive int fields read 0 when never set. Some fields have only setters here, so their
 * values are written but read elsewhere through serialization or not at all in the code shown.
 * Because the object is stored through Java serialization, renaming or retyping fields changes
 * what an earlier stored copy can be read back as.
 */
package nsc.myapp.bean;

import java.io.Serializable;

/**
 * The login kept in system.obj. userType 1 is a user/password login, 2 a Facebook login (tokenId).
 */
public class MobileMemberMapping implements Serializable {

    private String userName;
    private String passWord;
    private int userId;
    private int role;
    /**
     * Decides which credential is in use: userName with passWord for 1, tokenId for 2.
     */
    private int userType;
    private String tokenId;
    private int planTypeId;
    private int nextPlanTypeId;
    private String nextPlanTypeName;
    private int companyId;
    private String companyName;
    /**
     * Integer rather than int, so an unset theme stays null instead of reading as 0.
     */
    private Integer themeId;
    /**
     * Text, unlike the numeric ids beside it.
     */
    private String updateId;
    private String lang;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public int getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(int planTypeId) {
        this.planTypeId = planTypeId;
    }

    public void setNextPlanTypeId(int nextPlanTypeId) {
        this.nextPlanTypeId = nextPlanTypeId;
    }

    public void setNextPlanTypeName(String nextPlanTypeName) {
        this.nextPlanTypeName = nextPlanTypeName;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
