/*
 * Holds the buyer's delivery and contact details as text, each with a plain getter and setter and
 * no checks. Its field names and types make up its serialized form, so changing them can make an
 * earlier stored copy unreadable.
 */
package nsc.myapp.bean;

import java.io.Serializable;

/**
 * The buyer address form, kept in sell_user_info.obj.
 */
public class CartUserInfo implements Serializable {

    private String fullName;
    private String address;
    private String province;
    /**
     * Text rather than a number, so leading zeros in a postal code are kept.
     */
    private String zip;
    /**
     * Also text, so a leading zero or a plus sign survives.
     */
    private String phone;
    private String email;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
