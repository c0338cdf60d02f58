package nsc.commonbean.myapp;

import java.io.Serializable;

/**
 * One product in the cart. Two entries are equal when they hold the same product, so the cart's
 * Set keeps one entry per product.
 */
public class CartMapping implements Serializable {

    private int productId;
    private String productName;
    private int price;
    private Integer planTypeId;
    private int itemCount;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Integer getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(Integer planTypeId) {
        this.planTypeId = planTypeId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CartMapping && ((CartMapping) o).productId == productId;
    }

    @Override
    public int hashCode() {
        return productId;
    }
}
