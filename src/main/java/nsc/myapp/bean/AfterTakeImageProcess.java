/*
 * Contract for the step that runs once an image is taken, given the Context and the ImageView that
 * holds the image.
 */
package nsc.myapp.bean;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface AfterTakeImageProcess extends Serializable {

    /**
     * Interface fields are implicitly static final, so this is a shared constant that stays null;
     * it is separate from the per-instance title in AbstractAfterTakeImage.
     */
    public String title = null;

    public void executeProcess(Context context, ImageView imageView);
}
