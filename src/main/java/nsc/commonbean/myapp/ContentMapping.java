package nsc.commonbean.myapp;

import java.io.Serializable;
import java.util.LinkedHashSet;

/**
 * A product. planTypeId is null for a shop product and set for a platform plan product.
 */
public class ContentMapping implements Serializable {

    private int productId;
    private String productName;
    private String detail;
    private int price;
    private int discountPrice;
    private int numberOfItem;
    private int numberOfImage;
    private int dashboardFlag;
    private String resourceId;
    private LinkedHashSet<String> resourceIdSet;
    private String posterResourceId;
    private String posterFullName;
    private int posterUserId;
    private int groupId;
    private Integer planTypeId;
    private String currency;
    private String productUnit;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getNumberOfItem() {
        return numberOfItem;
    }

    public void setNumberOfItem(int numberOfItem) {
        this.numberOfItem = numberOfItem;
    }

    public int getNumberOfImage() {
        return numberOfImage;
    }

    public void setNumberOfImage(int numberOfImage) {
        this.numberOfImage = numberOfImage;
    }

    public int getDashboardFlag() {
        return dashboardFlag;
    }

    public void setDashboardFlag(int dashboardFlag) {
        this.dashboardFlag = dashboardFlag;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public LinkedHashSet<String> getResourceIdSet() {
        return resourceIdSet;
    }

    public void setResourceIdSet(LinkedHashSet<String> resourceIdSet) {
        this.resourceIdSet = resourceIdSet;
    }

    public String getPosterResourceId() {
        return posterResourceId;
    }

    public void setPosterResourceId(String posterResourceId) {
        this.posterResourceId = posterResourceId;
    }

    public String getPosterFullName() {
        return posterFullName;
    }

    public void setPosterFullName(String posterFullName) {
        this.posterFullName = posterFullName;
    }

    public int getPosterUserId() {
        return posterUserId;
    }

    public void setPosterUserId(int posterUserId) {
        this.posterUserId = posterUserId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Integer getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(Integer planTypeId) {
        this.planTypeId = planTypeId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }
}
