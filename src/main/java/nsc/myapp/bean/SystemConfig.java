/*
 * Serializable holder of a MobileMemberMapping; ChatAfterTakeImageProcess reads its user id as the
 * default user_id.
 */
package nsc.myapp.bean;

import java.io.Serializable;

public class SystemConfig implements Serializable{

    private MobileMemberMapping mobileMemberMapping;

    public MobileMemberMapping getMobileMemberMapping() {
        return mobileMemberMapping;
    }

    public void setMobileMemberMapping(MobileMemberMapping mobileMemberMapping) {
        this.mobileMemberMapping = mobileMemberMapping;
    }
}
