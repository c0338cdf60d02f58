package nsc.commonbean.myapp.setup;

import java.io.Serializable;

/**
 * A drawer program. name is a simple class name in nsc.myapp; activityType 2 is an Activity, else a Fragment;
 * requireLogin 1 needs a login.
 */
public class ProgramTypeMapping implements Serializable {

    private int id;
    private String name;
    private int requireLogin;
    private int activityType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(int requireLogin) {
        this.requireLogin = requireLogin;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
