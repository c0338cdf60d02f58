package nsc.commonbean.myapp;

/**
 * A supported language: name is its code, detail its label.
 */
public class SetupMapping {

    private String name;
    private String detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
