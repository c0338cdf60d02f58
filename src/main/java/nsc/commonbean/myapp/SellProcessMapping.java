package nsc.commonbean.myapp;

import java.util.Set;

/**
 * A sale: buyer form, new-store form, seller bank details and the cart.
 * deliveryFee -1 is none; paymentMethod 0 or 1 is a bank transfer, other values cash.
 */
public class SellProcessMapping {

    private int id;
    private int status;
    private String fullName;
    private String address;
    private String province;
    private String zip;
    private String phone;
    private String email;
    private String buyerLoginName;
    private String storeName;
    private String storeAdminName;
    private String storeAdminPassword;
    private String adminAddress;
    private String adminPhone;
    private String bankName;
    private String bankAccountName;
    private String bankAccountNumber;
    private int deliveryFee;
    private int paymentMethod;
    private String billResourceId;
    private Set<CartMapping> cartList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public String getBuyerLoginName() {
        return buyerLoginName;
    }

    public void setBuyerLoginName(String buyerLoginName) {
        this.buyerLoginName = buyerLoginName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAdminName() {
        return storeAdminName;
    }

    public void setStoreAdminName(String storeAdminName) {
        this.storeAdminName = storeAdminName;
    }

    public String getStoreAdminPassword() {
        return storeAdminPassword;
    }

    public void setStoreAdminPassword(String storeAdminPassword) {
        this.storeAdminPassword = storeAdminPassword;
    }

    public String getAdminAddress() {
        return adminAddress;
    }

    public void setAdminAddress(String adminAddress) {
        this.adminAddress = adminAddress;
    }

    public String getAdminPhone() {
        return adminPhone;
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getBillResourceId() {
        return billResourceId;
    }

    public void setBillResourceId(String billResourceId) {
        this.billResourceId = billResourceId;
    }

    public Set<CartMapping> getCartList() {
        return cartList;
    }

    public void setCartList(Set<CartMapping> cartList) {
        this.cartList = cartList;
    }
}
