/*
 * Turns a list of promotions into list rows, and the first position is always drawn as a title row
 * that ignores its item. Every later row shows the promotion's title and message, with
 * string-resource fallbacks when they are null, plus its image and its like and share counts.
 * Admins and super users get an edit button that opens EditPromotionActivity with the promotion.
 * Like and share icons that are not yet active post to the addlikes or addshare endpoint. On
 * success the handler updates the PromotionMapping held in the list, along with the row's count
 * text and icon.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.List;

import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.myapp.EditPromotionActivity;
import nsc.myapp.R;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.UserUtil;

public class PromotionAdapter extends ArrayAdapter<PromotionMapping> {


    public PromotionAdapter(Context context, List<PromotionMapping> promotionList) {
        super(context, 0, promotionList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Position 0 always uses the title layout, so the item at index 0 of the list is never
        // drawn as a promotion, and real promotions start at index 1.
        if(position==0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.promotion_title_row_layout, parent, false);
        }else {
            PromotionMapping promotionMapping = getItem(position);
            view = LayoutInflater.from(getContext()).inflate(R.layout.admin_promotion_row_layout, parent, false);

            final TextView promotionTitle = (TextView) view.findViewById(R.id.promotion_title);
            final TextView promotionMessage = (TextView) view.findViewById(R.id.promotion_description);

            View linearLayout = view.findViewById(R.id.btn_add_image_group);
            // The width is the whole display's pixel width from the system resources, not the
            // width of the parent list.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            // Multiplying before dividing keeps integer precision. A 1080 pixel screen gives 1080
            // * 4 = 4320, then 4320 / 6 = 720 pixels. Computing 4/6 first would give 0.
            int imageHeight = screenWidth * 4/6;
            // A row without an image shows this area at this height, which matches the height
            // given to the image in rows that have one.
            linearLayout.getLayoutParams().height = imageHeight;

            if(promotionMapping.getTitle()==null){
                promotionTitle.setText(getContext().getResources().getString(R.string.no_name_promotion));
            }else{
                promotionTitle.setText(promotionMapping.getTitle());
            }

            if(promotionMapping.getMessage()==null){
                promotionMessage.setText(getContext().getResources().getString(R.string.no_detail_promotion));
            }else{
                promotionMessage.setText(promotionMapping.getMessage());
            }


            // With a resource id, the add-image area is hidden and the image is loaded from the
            // URL that ResourceURLUtil builds, with the progress animation as placeholder. The
            // image view gets the same height, so both kinds of row line up.
            if (promotionMapping.getResourceId() != null) {

                LinearLayout btnGroupAddImage = (LinearLayout) view.findViewById(R.id.btn_add_image_group);
                btnGroupAddImage.setVisibility(View.GONE);
                ImageView productImage = (ImageView) view.findViewById(R.id.promotion_img);
                Picasso.with(getContext()).load(ResourceURLUtil.getResource(getContext(), promotionMapping.getResourceId()))
                        .placeholder(R.drawable.progress_animation)
                        .into(productImage);

                productImage.getLayoutParams().height = imageHeight;
            }
            Button btnEdit = (Button) view.findViewById(R.id.admin_promotion_btn_edit);

            final TextView likeCountTextView = (TextView) view.findViewById(R.id.promotion_like);
            // The counts become text by appending an empty string, because an int passed to
            // setText is read as a string resource id.
            likeCountTextView.setText(promotionMapping.getLikeCount()+"");

            final TextView shareCountTextView = (TextView) view.findViewById(R.id.promotion_share);
            shareCountTextView.setText(promotionMapping.getShareCount()+"");

            final ImageView likeIcon = (ImageView) view.findViewById(R.id.promotion_like_icon);
            final ImageView shareIcon = (ImageView) view.findViewById(R.id.promotion_share_icon);

            // Either role shows the edit button. The promotion itself is the tag and is passed as
            // a Serializable extra named promotion.
            if(UserUtil.isAdmin(getContext()) || UserUtil.isSuperUser(getContext())){
                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setTag(promotionMapping);
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EditPromotionActivity.class);
                        intent.putExtra("promotion",(Serializable)v.getTag());
                        getContext().startActivity(intent);
                    }
                });
            }else{
                // For other users the edit button is gone, and the like and share checks below set
                // both icons again.
                btnEdit.setVisibility(View.GONE);
                likeIcon.setImageResource(R.drawable.ic_likes);
                shareIcon.setImageResource(R.drawable.ic_share);
            }

            // A promotion that is already liked shows the active icon and gets no listener, so
            // tapping it does nothing.
            if(promotionMapping.isLike()){
                likeIcon.setImageResource(R.drawable.ic_likes_active);
            }else{
                likeIcon.setImageResource(R.drawable.ic_likes);
                likeIcon.setTag(promotionMapping);
                // The like listener is attached only when SystemInstance returns a member mapping.
                // Without one, the icon shows but does not respond.
                if(SystemInstance.getInstance().getMemberMapping(getContext())!=null) {
                    likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The promotion is read back from the tag set above, which is the same
                            // object getItem returned from the adapter's list.
                            PromotionMapping tappedPromotion = (PromotionMapping) view.getTag();
                            APIClient apiClient = new APIClient(view.getContext());
                            RequestParams requestParams = RequestUtil.createAuthenRequest(view.getContext());
                            // The URL path holds the company id and the promotion id. The %d
                            // conversion needs the id to be an integral number.
                            String urlLike = String.format("%s/promo/addlikes/%s/%d",
                                    "https://service.example/api",
                                    SystemInstance.getInstance().getCompanyId(view.getContext()),
                                    tappedPromotion.getId());
                            // The request carries the parameters from
                            // RequestUtil.createAuthenRequest. The listener stays in place until a
                            // success arrives, so each tap before then sends another request.
                            apiClient.post(urlLike, requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                    // The mapping is marked liked with one more like, so a redrawn
                                    // row shows the same, and the icon takes no more taps.
                                    tappedPromotion.setLikeCount(tappedPromotion.getLikeCount() + 1);
                                    tappedPromotion.setLike(true);
                                    likeCountTextView.setText(tappedPromotion.getLikeCount() + "");
                                    likeIcon.setImageResource(R.drawable.ic_likes_active);
                                    likeIcon.setOnClickListener(null);
                                }

                                // A failure changes nothing: the count, icon and listener stay as
                                // they were, so the user can tap again.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                }
                            });
                        }
                    });
                }
            }

            // Shares follow the same pattern as likes, except that the share listener is attached
            // whether or not a member mapping exists.
            if(promotionMapping.isShare()){
                shareIcon.setImageResource(R.drawable.ic_share_active);
            }else{
                shareIcon.setImageResource(R.drawable.ic_share);
                shareIcon.setTag(promotionMapping);
                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.i("test","click...");

                        PromotionMapping tappedPromotion = (PromotionMapping) view.getTag();
                        APIClient apiClient = new APIClient(view.getContext());
                        RequestParams requestParams = RequestUtil.createAuthenRequest(view.getContext());
                        // The URL has the same shape as the like request, with addshare in place
                        // of addlikes.
                        String urlShare = String.format("%s/promo/addshare/%s/%d",
                                "https://service.example/api",
                                SystemInstance.getInstance().getCompanyId(view.getContext()),
                                tappedPromotion.getId());
                        apiClient.post(urlShare, requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                                // As with a like, the mapping is marked shared with one more
                                // share, and the icon takes no more taps.
                                tappedPromotion.setShareCount(tappedPromotion.getShareCount() + 1);
                                tappedPromotion.setShare(true);
                                shareCountTextView.setText(tappedPromotion.getShareCount() +"");
                                shareIcon.setImageResource(R.drawable.ic_share_active);
                                shareIcon.setOnClickListener(null);
                            }

                            // As with likes, a failed share leaves the row unchanged and still
                            // tappable.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                            }
                        });
                    }
                });
            }

        }

        return view;
    }
}
