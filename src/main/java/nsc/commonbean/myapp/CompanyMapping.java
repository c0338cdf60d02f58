package nsc.commonbean.myapp;

import java.io.Serializable;
import java.util.List;

/**
 * Company contact record. latitude and longitude are decimal strings.
 */
public class CompanyMapping implements Serializable {

    private String companyName;
    private String mobile;
    private String work;
    private String email;
    private String facebookURL;
    private String instrgramURL;
    private String latitude;
    private String longitude;
    private String contactCompanyImageResourceId;
    private String splashResourceId;
    // the dashboard banners, by slider index; null where a slot is empty
    private List<String> sliderResourceIds;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public void setFacebookURL(String facebookURL) {
        this.facebookURL = facebookURL;
    }

    public String getInstrgramURL() {
        return instrgramURL;
    }

    public void setInstrgramURL(String instrgramURL) {
        this.instrgramURL = instrgramURL;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getContactCompanyImageResourceId() {
        return contactCompanyImageResourceId;
    }

    public void setContactCompanyImageResourceId(String contactCompanyImageResourceId) {
        this.contactCompanyImageResourceId = contactCompanyImageResourceId;
    }

    public String getSplashResourceId() {
        return splashResourceId;
    }

    public void setSplashResourceId(String splashResourceId) {
        this.splashResourceId = splashResourceId;
    }

    public List<String> getSliderResourceIds() {
        return sliderResourceIds;
    }

    public void setSliderResourceIds(List<String> sliderResourceIds) {
        this.sliderResourceIds = sliderResourceIds;
    }
}
