/*
 * ButterKnife binding for TakePictureResultActivity. The constructors find the EditText
 * take_picture_title_image in the given view, the window's decor view by default, and assign it to
 * titleImage; the lookup fails if it is absent. unbind clears the field, and a second unbind
 * throws IllegalStateException.
 */
package nsc.myapp;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TakePictureResultActivity_ViewBinding implements Unbinder {
  private TakePictureResultActivity target;

  @UiThread
  public TakePictureResultActivity_ViewBinding(TakePictureResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePictureResultActivity_ViewBinding(TakePictureResultActivity target, View source) {
    this.target = target;

    target.titleImage = Utils.findRequiredViewAsType(source, R.id.take_picture_title_image, "field 'titleImage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePictureResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImage = null;
  }
}
