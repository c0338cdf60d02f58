package nsc.commonbean.myapp;

/**
 * Dashboard card types, by the ids DashboardMapping.getDashBoardType() sends.
 */
public enum DashBoardType {
    USER(1), OTHER(2), PROMOTION(3), SPECIAL(4);

    private final int id;

    DashBoardType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
