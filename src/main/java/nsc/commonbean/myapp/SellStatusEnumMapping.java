package nsc.commonbean.myapp;

/**
 * Steps of a sale. The status name is the path segment of the cancel URLs.
 */
public enum SellStatusEnumMapping {
    FILL_USER_DETAIL(1, "fill_user_detail", "กรอกข้อมูลการจัดส่ง", "Filling in delivery details"),
    WAITING_SELLER(2, "waiting_seller", "รอผู้ขาย", "Waiting for the seller"),
    PAYMENT(3, "payment", "รอการชำระเงิน", "Waiting for payment"),
    SHIPMENT(4, "shipment", "กำลังจัดส่ง", "Shipping"),
    FINISH(5, "finish", "เสร็จสิ้น", "Finished"),
    USER_CANCEL(6, "user_cancel", "ผู้ซื้อยกเลิก", "Cancelled by the buyer"),
    ADMIN_CANCEL_WAITING_SELLER(7, "admin_cancel_waiting_seller", "ผู้ขายยกเลิก", "Cancelled by the seller"),
    ADMIN_CANCEL_PAYMENT(8, "admin_cancel_payment", "ผู้ขายยกเลิกขั้นชำระเงิน", "Cancelled by the seller at payment"),
    ADMIN_CANCEL_SHIPMENT(9, "admin_cancel_shipment", "ผู้ขายยกเลิกขั้นจัดส่ง", "Cancelled by the seller at shipment");

    private final int statusId;
    private final String statusName;
    private final String thDesc;
    private final String enDesc;

    SellStatusEnumMapping(int statusId, String statusName, String thDesc, String enDesc) {
        this.statusId = statusId;
        this.statusName = statusName;
        this.thDesc = thDesc;
        this.enDesc = enDesc;
    }

    /**
     * Returns null for an unknown id.
     */
    public static SellStatusEnumMapping getById(int statusId) {
        for (SellStatusEnumMapping status : values()) {
            if (status.statusId == statusId)
                return status;
        }
        return null;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getThDesc() {
        return thDesc;
    }

    public String getEnDesc() {
        return enDesc;
    }
}
