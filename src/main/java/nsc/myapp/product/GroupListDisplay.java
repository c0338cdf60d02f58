/*
 * Parses the response's data array into ContentGroupMapping objects and builds one clickable row
 * per group. Admins and super users get a different row layout and, for groups whose content group
 * type is 0, an edit icon that opens GroupDetailActivity with the whole group. Tapping the row or
 * its add-image area opens ProductListActivity with the group's id. When isExtendApp is set, an
 * "extendapp" flag is added to that intent.
 */
package nsc.myapp.product;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.myapp.GlideApp;
import nsc.myapp.GroupDetailActivity;
import nsc.myapp.ProductListActivity;
import nsc.myapp.R;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.UserUtil;

public class GroupListDisplay extends BaseProductDisplay {

    private Context context;
    private ObjectMapper mapper;
    /**
     * Read inside the click listeners, so changing it after rows are built still affects later
     * taps.
     */
    private boolean isExtendApp = false;


    public GroupListDisplay(Context context) {
        super(context);
        this.context = context;
        mapper = new ObjectMapper();
    }

    @Override
    public View getView(Object obj) {

        // The cast assumes the element came from this class's getDataList.
        final ContentGroupMapping item = (ContentGroupMapping) obj;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grdViewRow;
        if(UserUtil.isAdmin(context) || UserUtil.isSuperUser(context)) {
            // Inflating with a null parent means layout attributes on the row's root element are
            // not applied.
            grdViewRow = inflater.inflate(R.layout.admin_product_row_layout, null);
        }else {
            grdViewRow = inflater.inflate(R.layout.user_product_row_layout, null);
        }
        // An empty name and a null name both show the no_name string.
        if ("".equals(item.getName()) || item.getName() == null) {
            TextView textView = (TextView) grdViewRow.findViewById(R.id.productName);
            textView.setText(context.getResources().getString(R.string.no_name));
        } else {
            TextView textView = (TextView) grdViewRow.findViewById(R.id.productName);
            textView.setText(item.getName());
        }



        // When an image exists, the add-image button is hidden and the image view shown; the URL
        // combines the company id from SystemInstance with the resource id, and Glide loads it at
        // 600 by 400 with a placeholder.
        if (item.getResourceId() != null) {
            LinearLayout btn_add_image_group = (LinearLayout) grdViewRow.findViewById(R.id.btn_add_image_group);
            btn_add_image_group.setVisibility(View.GONE);

            ImageView imageView = (ImageView) grdViewRow.findViewById(R.id.upload_image);
            imageView.setVisibility(View.VISIBLE);

            String url = String.format("%s/resource/resource?company_id=%s&resource_id=%s", "https://shop-backend.example/api", SystemInstance.getInstance().getCompanyId(grdViewRow.getContext()), item.getResourceId());
            GlideApp.with(context).load(url).override(600, 400).placeholder(R.drawable.progress_animation).into(imageView);
        }

        ImageView imageView = (ImageView)grdViewRow.findViewById(R.id.edit_group_product);
        // In every other case the icon is hidden, provided it exists in the inflated layout.
        if((UserUtil.isAdmin(context) || UserUtil.isSuperUser(context)) && item.getContentGroupType() == 0){
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(item.getId());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click uses the captured item rather than the view's tag.
                    Intent iGroupDetail = new Intent(view.getContext(), GroupDetailActivity.class);
                    iGroupDetail.putExtra("product", item);
                    context.startActivity(iGroupDetail);
                }
            });
        }else if(imageView != null){
            imageView.setVisibility(View.GONE);
        }

        grdViewRow.setTag(item.getId());
        grdViewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iProdList = new Intent(view.getContext(), ProductListActivity.class);
                // The tag holds item.getId(), and its string form must parse as an integer here.
                iProdList.putExtra("group_id", Integer.parseInt( view.getTag().toString()));
                if(isExtendApp)
                    iProdList.putExtra("extendapp", true);
                context.startActivity(iProdList);
            }
        });

        // This is the same view hidden above when an image exists, so it is only tappable for
        // groups without an image.
        LinearLayout btnShowProduct = (LinearLayout)grdViewRow.findViewById(R.id.btn_add_image_group);
        btnShowProduct.setTag(item.getId());
        btnShowProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iProdList = new Intent(view.getContext(), ProductListActivity.class);
                iProdList.putExtra("group_id", Integer.parseInt( view.getTag().toString()));
                if(isExtendApp)
                    iProdList.putExtra("extendapp", true);
                context.startActivity(iProdList);

            }
        });

        return grdViewRow;
    }

    @Override
    public List getDataList(String responseBody) throws IOException {
        // Only the node at "/data" is mapped into the list; other top-level fields are ignored.
        JsonNode root = mapper.readTree(responseBody);

        // group list data
        List resultList = mapper.readValue(
                root.at("/data").toString(), new TypeReference<List<ContentGroupMapping>>(){});


        return resultList;
    }

    public boolean isExtendApp() {
        return isExtendApp;
    }

    public void setExtendApp(boolean extendApp) {
        isExtendApp = extendApp;
    }
}
