/*
 * Holds the product form's values as typed text, including price, discount and count, so nothing
 * is parsed or checked here and an unset field is null. Being Serializable, it can travel whole in
 * an intent extra; its field names and types make up that stored form.
 */
package nsc.myapp.activity.product;

import java.io.Serializable;

/**
 * The product form, kept while a picture is taken.
 */
public class ProductBean implements Serializable {

    private String productName;
    private String detail;
    /**
     * Text, so "12.50" is kept exactly as typed and any number parsing happens wherever the form
     * is submitted.
     */
    private String price;
    /**
     * A count as text too, so an empty box stays "" rather than becoming 0.
     */
    private String itemCount;
    private String productUnit;
    private String pictureHomeIndex;
    private String discountPrice;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setPictureHomeIndex(String pictureHomeIndex) {
        this.pictureHomeIndex = pictureHomeIndex;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
}
