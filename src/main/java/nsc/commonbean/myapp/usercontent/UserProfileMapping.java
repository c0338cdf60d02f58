/*
 * Holds one user's profile values as plain mutable fields, each read and written through a getter
 * and setter with no checks. Because it is Serializable, its field names and types make up its
 * stored form, so renaming or retyping a field changes what earlier stored copies can be read back
 * as.
 */
package nsc.commonbean.myapp.usercontent;

import java.io.Serializable;

public class UserProfileMapping implements Serializable {

    private String userName;
    private String fullName;
    private String profileTitle;
    /**
     * Starts at 0 when never set, so 0 cannot tell an empty profile from one whose count was never
     * filled in.
     */
    private int contentCount;
    private String userLocale;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfileTitle() {
        return profileTitle;
    }

    public void setProfileTitle(String profileTitle) {
        this.profileTitle = profileTitle;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public String getUserLocale() {
        return userLocale;
    }

    public void setUserLocale(String userLocale) {
        this.userLocale = userLocale;
    }
}
