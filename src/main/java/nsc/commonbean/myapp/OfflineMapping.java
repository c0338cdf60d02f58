package nsc.commonbean.myapp;

import java.io.Serializable;

/**
 * Settings kept across logouts in offline.obj.
 */
public class OfflineMapping implements Serializable {

    private String splashResourceId;
    private Integer themeId;

    public void setSplashResourceId(String splashResourceId) {
        this.splashResourceId = splashResourceId;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }
}
