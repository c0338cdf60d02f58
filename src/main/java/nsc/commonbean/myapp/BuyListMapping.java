package nsc.commonbean.myapp;

/**
 * buyListType 1 is a separator row.
 */
public class BuyListMapping {

    private int buyListType;
    private int id;
    private String name;
    private int itemCount;

    public int getBuyListType() {
        return buyListType;
    }

    public void setBuyListType(int buyListType) {
        this.buyListType = buyListType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
