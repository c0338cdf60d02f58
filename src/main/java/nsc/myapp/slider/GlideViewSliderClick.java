/*
 * Handles a tap on an image slider item, and acts only for admins or super users. For them, an id
 * of 1 or more always opens TakePictureActivity. An id of 0 opens it only when the stored member
 * mapping's plan type id is not 1. The activity gets a TakeImagePasser carrying the id, the
 * preview URL, MainActivity as the class to forward to and a DashboardAfterTakeImage step.
 * Negative ids do nothing.
 */
package nsc.myapp.slider;

import android.content.Context;
import android.content.Intent;

import com.glide.slider.library.SliderTypes.BaseSliderView;

import nsc.myapp.Config;
import nsc.myapp.MainActivity;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.bean.DashboardAfterTakeImage;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.UserUtil;

public class GlideViewSliderClick implements BaseSliderView.OnSliderClickListener{
	private Context context;
	/**
	 * Chooses the branch in onSliderClick: 1 or more, exactly 0, or negative, which is ignored.
	 */
	private int imageId;
	private String imageURL;
	
	public GlideViewSliderClick(Context context,int imageId,String imageURL){
		this.context = context;
		this.imageId = imageId;
		this.imageURL = imageURL;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		if(UserUtil.isAdmin(this.context) || UserUtil.isSuperUser(this.context)){
			if(imageId >= 1){
				Intent intent = new Intent(this.context,TakePictureActivity.class);
				TakeImagePasser passer = new TakeImagePasser();
				passer.setId(imageId);
				passer.setX(7);
				passer.setY(4);
				passer.setForwardClass(MainActivity.class);
				passer.setImagePreview(imageURL);
				passer.setAfterTakeImageProcess(new DashboardAfterTakeImage());
				intent.putExtra(Config.IMAGE_PASSER_KEY, passer);
				this.context.startActivity(intent);			
			}else if(imageId == 0){
				// The config comes through SystemInstance, which reads the stored file whenever
				// nothing is cached.
				if(SystemInstance.getInstance().getSystemConfig(this.context).getMobileMemberMapping().getPlanTypeId()!=1){
					// Builds the same intent and passer as the positive-id branch, with id 0.
					Intent intent = new Intent(this.context,TakePictureActivity.class);
					TakeImagePasser passer = new TakeImagePasser();
					passer.setId(imageId);
					passer.setX(7);
					passer.setY(4);
					passer.setForwardClass(MainActivity.class);
					passer.setImagePreview(imageURL);
					passer.setAfterTakeImageProcess(new DashboardAfterTakeImage());
					intent.putExtra(Config.IMAGE_PASSER_KEY, passer);
					this.context.startActivity(intent);	
				}
			}
		}		
	}
}
