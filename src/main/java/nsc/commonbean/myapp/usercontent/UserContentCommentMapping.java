package nsc.commonbean.myapp.usercontent;

public class UserContentCommentMapping {

    private String userName;
    private String message;
    private String profileResourceId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProfileResourceId() {
        return profileResourceId;
    }

    public void setProfileResourceId(String profileResourceId) {
        this.profileResourceId = profileResourceId;
    }
}
