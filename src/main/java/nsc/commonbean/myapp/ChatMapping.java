package nsc.commonbean.myapp;

public class ChatMapping {

    private int userChatId;
    private String userName;
    private String message;
    private String resourceId;

    public int getUserChatId() {
        return userChatId;
    }

    public void setUserChatId(int userChatId) {
        this.userChatId = userChatId;
    }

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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
