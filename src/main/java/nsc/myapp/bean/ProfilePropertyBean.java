package nsc.myapp.bean;

import java.io.Serializable;

/**
 * One editable profile row: fieldName is the para_name sent on save, screenType "text" or "list".
 */
public class ProfilePropertyBean implements Serializable {

    private String label;
    private String value;
    private String fieldName;
    private String screenType;

    public ProfilePropertyBean(String label, String value, String fieldName, String screenType) {
        this.label = label;
        this.value = value;
        this.fieldName = fieldName;
        this.screenType = screenType;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getScreenType() {
        return screenType;
    }
}
