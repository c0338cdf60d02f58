package nsc.commonbean.myapp;

public class ChatMapping {

    private int userChatId;
    private String userName;
    private String message;
    private String resourceId;

    public int getUserChatId() {
        return userChatId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getResourceId() {
        return resourceId;
    }
}
