package nsc.commonbean.myapp;

import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;

/**
 * One dashboard card; dashBoardType is a DashBoardType id and says which mapping is set.
 */
public class DashboardMapping {

    private int dashBoardType;
    private ContentMapping contentMapping;
    private UserContentMapping userContentMapping;
    private PromotionMapping promotionMapping;

    public int getDashBoardType() {
        return dashBoardType;
    }

    public void setDashBoardType(int dashBoardType) {
        this.dashBoardType = dashBoardType;
    }

    public ContentMapping getContentMapping() {
        return contentMapping;
    }

    public void setContentMapping(ContentMapping contentMapping) {
        this.contentMapping = contentMapping;
    }

    public UserContentMapping getUserContentMapping() {
        return userContentMapping;
    }

    public void setUserContentMapping(UserContentMapping userContentMapping) {
        this.userContentMapping = userContentMapping;
    }

    public PromotionMapping getPromotionMapping() {
        return promotionMapping;
    }

    public void setPromotionMapping(PromotionMapping promotionMapping) {
        this.promotionMapping = promotionMapping;
    }
}
