package nsc.commonbean.myapp;

import java.util.Date;

/**
 * One sale in a buy list. sellStatus is a SellStatusEnumMapping status id.
 */
public class CartAdminListMapping {

    private int sellId;
    private String buyerName;
    private String productName;
    private Date createDate;
    private int sellStatus;
    private boolean nscApp;

    public int getSellId() {
        return sellId;
    }

    public void setSellId(int sellId) {
        this.sellId = sellId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getSellStatus() {
        return sellStatus;
    }

    public void setSellStatus(int sellStatus) {
        this.sellStatus = sellStatus;
    }

    public boolean isNSCApp() {
        return nscApp;
    }

    public void setNSCApp(boolean nscApp) {
        this.nscApp = nscApp;
    }
}
