package nsc.commonbean.myapp;

import java.io.Serializable;

/**
 * The signed-in member, stored in member.obj. role: 1 super user, 2 admin, 3 member.
 */
public class MemberMapping implements Serializable {

    private int userId;
    private int role;
    private int planTypeId;
    private int nextPlanTypeId;
    private String nextPlanTypeName;
    private int companyId;
    private String companyName;
    private Integer themeId;
    private String updateId;
    private String lang;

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

    public int getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(int planTypeId) {
        this.planTypeId = planTypeId;
    }

    public int getNextPlanTypeId() {
        return nextPlanTypeId;
    }

    public void setNextPlanTypeId(int nextPlanTypeId) {
        this.nextPlanTypeId = nextPlanTypeId;
    }

    public String getNextPlanTypeName() {
        return nextPlanTypeName;
    }

    public void setNextPlanTypeName(String nextPlanTypeName) {
        this.nextPlanTypeName = nextPlanTypeName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getThemeId() {
        return themeId;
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
