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

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return itemCount;
    }
}
