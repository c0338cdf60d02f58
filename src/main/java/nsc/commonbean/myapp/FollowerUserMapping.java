package nsc.commonbean.myapp;

import java.io.Serializable;

public class FollowerUserMapping implements Serializable {

    private String fullName;
    private String resourceId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
