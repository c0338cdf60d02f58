/*
 * Lets a user create or edit one product. It fills the form from a passed ProductBean and from the
 * server's content detail, shows the product's pictures as rows with a home marker and a close
 * icon, and posts the form with picture files to the update endpoint. Pictures to upload are kept
 * in the static lstImage, which outlives this activity while onClickAdd sends the user to
 * TakePictureActivity with the form saved in a ProductBean. When onCreate runs again with
 * isCameraActivity set and mImage present, the new picture is appended and every row is rebuilt
 * from lstImage. A contentId of -1 is treated as a new product: the delete button is hidden and
 * the first picture starts as home. Rows for server pictures come from callAPI and are added to
 * lstImage as Picasso downloads them, so a save uploads them along with new ones.
 */
package nsc.myapp.activity.product;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.BaseTakeImageActivity;
import nsc.myapp.Config;
import nsc.myapp.MainActivity;
import nsc.myapp.ProductListActivity;
import nsc.myapp.R;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.helper.GetCurrentLang;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.NumberTextWatcherForThousand;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

/**
 * Extends BaseTakeImageActivity, from which the mImage field read in onCreate is inherited.
 */
public class ProductEditActivity extends BaseTakeImageActivity {


    /**
     * Static, so the bitmaps survive while another activity runs. onCreate replaces it with an
     * empty list unless it is returning with a camera image. createUploadFile turns each bitmap,
     * in list order, into one upload file.
     */
    public static List<Bitmap> lstImage = new ArrayList<>();
    /**
     * Read once in onCreate. When it is true and mImage is non-null, the picture is appended and
     * the flag is cleared; in every other case lstImage is reset.
     */
    public static boolean isCameraActivity = false;

    @BindView(R.id.product_image_lst)
    LinearLayout productImageList;
    @BindView(R.id.product_save_name)
    EditText productName;
    @BindView(R.id.product_save_detail)
    EditText detail;
    @BindView(R.id.product_save_price)
    EditText price;
    @BindView(R.id.number_of_item)
    EditText numberOfItem;
    @BindView(R.id.product_unit)
    EditText productUnit;
    @BindView(R.id.product_delete_btn)
    Button deleteBtn;
    @BindView(R.id.dashboard_suggestion)
    CheckBox suggestion;
    @BindView(R.id.dashboard_new_product)
    CheckBox newProduct;
    @BindView(R.id.dashboard_show_on_dashboard)
    CheckBox showOnDashboard;
    @BindView(R.id.discount)
    EditText discount;
    @BindView(R.id.currency)
    TextView currency;

    /**
     * Holds the tag value of the last dashboard checkbox clicked, 1 to 3, or 0 once it is
     * unchecked, else the stored flag (0 for none). It is sent as dashboard_flag on save.
     */
    private int dashboardSelection = 0;

    /**
     * Read from the "content_group_id" extra and sent back as the "group_id" extra to
     * ProductListActivity and in the update URL. A value of -1 makes the back key open
     * MainActivity instead. It stays 0 when no extras are passed.
     */
    private int groupId;
    /**
     * Read from the "content_id" extra. A value of -1 hides the delete button and gives the first
     * picture the home icon. It is part of the detail, update and delete requests.
     */
    private int contentId;

    /**
     * Form values carried across the picture screen, or null when no "product_bean" extra is
     * present. setUI copies it into the fields.
     */
    private ProductBean productBean;

    /**
     * Home icons of the rows built in onCreate. Rows built in callAPI use their own local list
     * instead.
     */
    List<ImageView> homeImageList = new ArrayList<>();

    /**
     * Every menu item, including the up arrow, opens the product list for groupId and is reported
     * as handled. This activity is not finished here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        intent = new Intent(getApplicationContext(), ProductListActivity.class);
        intent.putExtra("group_id", groupId);
        startActivity(intent);
        return true;
    }

    /**
     * super is not called, so the default finish on back does not happen; a new activity is
     * started on top instead.
     */
    @Override
    public void onBackPressed() {
        if (groupId == -1) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            Intent intent;
            intent = new Intent(getApplicationContext(), ProductListActivity.class);
            intent.putExtra("group_id", groupId);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_product_edit);
        createHeader();
        // Must follow setContentView; the bound fields are null until the layout is inflated and
        // bound.
        ButterKnife.bind(this);
        homeImageList.clear();

        // All three fields are passed through trimCommaOfString before they are parsed on save and
        // in onClickAdd.
        price.addTextChangedListener(new NumberTextWatcherForThousand(price));
        discount.addTextChangedListener(new NumberTextWatcherForThousand(discount));
        numberOfItem.addTextChangedListener(new NumberTextWatcherForThousand(numberOfItem));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys give 0 from getInt, not -1.
            groupId = extras.getInt("content_group_id");
            contentId = extras.getInt("content_id");
            productBean = (ProductBean) extras.getSerializable("product_bean");
        }

        suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox's layout tag must be a number string; any other tag throws
                // NumberFormatException here.
                int operator = Integer.parseInt(view.getTag().toString());
                dashboardChange(operator);

            }
        });

        newProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int operator = Integer.parseInt(view.getTag().toString());
                dashboardChange(operator);
            }
        });

        showOnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int operator = Integer.parseInt(view.getTag().toString());
                dashboardChange(operator);
            }
        });

        // Returning with a picture: rows are built only from lstImage. Pictures downloaded earlier
        // are already in lstImage, so they come back as local bitmaps, and their close icons do
        // not call the server remove endpoint.
        if (isCameraActivity && mImage != null) {
            lstImage.add(mImage);
            // Cleared so that a later onCreate without a new picture starts with an empty
            // lstImage.
            isCameraActivity = false;
            for (int i = 0; i < lstImage.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View imageLayout = inflater.inflate(R.layout.product_image_layout, null);


                ImageView homeIcon = imageLayout.findViewById(R.id.ic_product_home);

                // For a new product the first picture starts as home; for an existing product
                // every rebuilt row starts with its home icon hidden until one is tapped.
                if (contentId == -1 && i == 0) {
                    homeIcon.setVisibility(View.VISIBLE);
                } else {
                    homeIcon.setVisibility(View.GONE);
                }
                homeImageList.add(homeIcon);
                ImageView productImage = imageLayout.findViewById(R.id.product_image);
                // The image's tag points at its own home icon, so the click listener can show it
                // without searching.
                productImage.setTag(homeIcon);

                productImage.setImageBitmap(lstImage.get(i));

                // Tapping a picture makes it the home picture: all icons in homeImageList are
                // hidden, then this row's icon is shown.
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (ImageView imageView : homeImageList) {
                            imageView.setVisibility(View.GONE);
                        }
                        ((ImageView) v.getTag()).setVisibility(View.VISIBLE);
                    }
                });

                ImageView closeIcon = imageLayout.findViewById(R.id.ic_product_close);

                // tag holds the image layout and its bitmap in lstImage
                List<Object> lstObj = new ArrayList<>();
                lstObj.add(imageLayout);
                lstObj.add(lstImage.get(i));

                closeIcon.setTag(lstObj);

                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Object> obj = (List) v.getTag();
                        View view = (View) obj.get(0);
                        view.setVisibility(View.GONE);
                        // Removes this row's bitmap. The row is only hidden, not taken out of
                        // productImageList; findHomePictureIndex skips it.
                        lstImage.remove(obj.get(1));
                    }
                });

                productImageList.addView(imageLayout);
            }
        } else {
            // No new picture: earlier bitmaps are dropped and no rows are built here.
            lstImage = new ArrayList<>();
        }

        // Server pictures are loaded only for an existing product that has no local bitmaps. For
        // example, the first open of a product gives true, while returning from the camera leaves
        // at least one bitmap and gives false, so only the fields are refreshed.
        if (contentId != -1 && lstImage.size() == 0) {
            callAPI(true);
        } else {
            callAPI(false);
        }

        // setUI fills the fields from the passed bean; callAPI's response fills them again.
        setUI();

        // Shown when the update response carries status -1. The OK button only dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.limit_quota);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog dialog = builder.create();
        Button save = findViewById(R.id.product_save_btn);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Log.i("test", "content id " + contentId);

                // The name is the only required field; the check runs before loading starts, so no
                // stopLoading is needed on this return.
                if (productName.getText().length() == 0) {
                    productName.setError("Please fill product name");
                    return;
                }

                startLoading();

                String p = NumberTextWatcherForThousand.trimCommaOfString(price.getText().toString());
                String itemCount = NumberTextWatcherForThousand.trimCommaOfString(numberOfItem.getText().toString());
                String discountValue = NumberTextWatcherForThousand.trimCommaOfString(discount.getText().toString());

                // The price must parse as an int after trimming. An empty field or a value such as
                // "12.5" fails, so the error is shown and the save stops.
                boolean isParsePrice = false;
                try
                {
                    Integer.parseInt(p);
                    isParsePrice = true;
                }
                catch(NumberFormatException e)
                {

                }

                if (!isParsePrice) {
                    price.setError("Please correct price");
                    stopLoading();
                    return;
                }

                APIClient client = new APIClient(v.getContext());
                RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                params.add("product_name", productName.getText().toString());
                params.add("detail", detail.getText().toString());
                params.add("price", p);
                params.add("item_count", itemCount);
                params.add("product_unit", productUnit.getText().toString());
                // Sent as the home picture's position among the visible rows.
                params.add("picture_home_index", findHomePictureIndex() + "");
                params.add("currency", currency.getText().toString());
                params.add("lang", new GetCurrentLang().getCurrentLang(getApplicationContext()));

                // A discount that is empty or not a number stays -1 and is sent as -1; callAPI
                // reads a discount of -1 as no discount.
                int discountInt = -1;
                int priceInt = -1;
                try {
                    discountInt = Integer.parseInt(discountValue);
                } catch (Exception e) {

                }

                try {
                    priceInt = Integer.parseInt(p);
                } catch (NumberFormatException nfe) {

                }

                // The discount must be below the price. For example, price 100 with discount 100
                // is rejected, while price 100 with no discount sends -1 and passes.
                if (discountInt >= priceInt) {
                    discount.setError(getResources().getString(R.string.discount_more_price));
                    stopLoading();
                    return;
                }

                startLoading();
                params.add("discount_price", discountInt + "");
                params.add("dashboard_flag", dashboardSelection + "");

                // With at least one bitmap, every bitmap is sent with is_upload_file true and its
                // count. With none, a single file made from the progress_image drawable is sent
                // with is_upload_file false. If file creation throws, the stack trace is printed
                // and the post is still made.
                try {
                    File[] files = createUploadFile();
                    if (files.length > 0) {
                        params.put("is_upload_file", true);
                        params.put("number_of_files", files.length + "");
                        params.put("files", files);
                    } else {

                        params.put("is_upload_file", false);
                        params.put("files", new File[] {ImageToFileUtil.createFile(BitmapFactory.decodeResource(getResources(), R.drawable.progress_image), v.getContext())});
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The same update URL is used for new and existing products; it carries the
                // company id, groupId and contentId.
                client.post(String.format("https://shop.example/api/content/update/%s/%d/%d", SystemInstance.getInstance().getCompanyId(v.getContext()), groupId, contentId), params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        // A status of -1 stops loading and shows the quota dialog; any other
                        // status opens the product list for groupId. A body that fails to parse is
                        // only printed.
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            JsonNode jsonNode = mapper.readTree(new String(responseBody));

                            int status = jsonNode.at("/status").asInt();

                            if (status == -1) {
                                stopLoading();
                                dialog.show();
                            } else {
                                Intent intent;
                                intent = new Intent(getApplicationContext(), ProductListActivity.class);
                                intent.putExtra("group_id", groupId);
                                startActivity(intent);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Logs the body when there is one, else the error, then stops loading and
                        // shows a short error toast.
                        Log.v("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                        stopLoading();
                        Toast.makeText(ProductEditActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        // Delete is offered only for an existing product and asks for confirmation first. On OK it
        // posts content_id to the delete endpoint and, on success, opens the product list.
        if (contentId != -1) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(R.string.caution);
                    builder.setMessage(R.string.product_caution_message);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            APIClient client = new APIClient(getApplicationContext());
                            RequestParams params = RequestUtil.createAuthenRequest(getApplicationContext());
                            params.put("content_id", contentId + "");

                            client.post(String.format("https://shop.example/api/content/deletecontent/%s"
                                    , SystemInstance.getInstance().getCompanyId(getApplicationContext())), params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
                                    intent.putExtra("group_id", groupId);
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                }
                            });

                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();


                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);
        }


    }

    /**
     * Nothing happens when no bean was passed. Price and discount are set only when they are
     * non-null, so those fields keep their server values otherwise. It runs from onCreate and
     * again after the detail response.
     */
    private void setUI() {
        if (productBean == null) return;
        productName.setText(productBean.getProductName());
        detail.setText(productBean.getDetail());
        if (productBean.getPrice() != null) {
            price.setText(productBean.getPrice());
        }

        numberOfItem.setText(productBean.getItemCount());
        productUnit.setText(productBean.getProductUnit());

        if (productBean.getDiscountPrice() != null) {
            discount.setText(productBean.getDiscountPrice());
        }


    }

    /**
     * Returns one less than the position of the first child whose home icon is visible. For
     * example, if the visible icon is in child 2, the result is 1. If none is visible, or the
     * visible one is in child 0, the result is 0 or -1 respectively, the latter because 0-1 is -1.
     * Hidden (removed) rows are not counted.
     */
    public int findHomePictureIndex() {
        int result = 0;
        int removed = 0;
        int total = productImageList.getChildCount();

        // child 1 of each image layout is the home icon
        for (int i = 0; i < total; i++) {
            ViewGroup v = (ViewGroup) productImageList.getChildAt(i);
            if (v.getVisibility() == View.GONE) { removed++; continue; } // a removed picture
            // Only a row whose child 1 is tagged "home_icon" can be the home picture. Every child
            // must be a ViewGroup for the cast to hold.
            String isHome = (String)v.getChildAt(1).getTag();

            if ("home_icon".equals(isHome)) {
                if(v.getChildAt(1).getVisibility() == View.VISIBLE) {
                    // For example, with child 1 hidden and the visible home icon in child 3, the
                    // result is 3-1-1 = 1.
                    result = i-1-removed;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Saves the current form into a new ProductBean, then opens TakePictureActivity. Price is kept
     * as the field's raw text, and only when its trimmed value parses; discount is kept as the
     * parsed number. A parsed value of exactly -1 is treated as unset in both cases.
     */
    public void onClickAdd(View view) {


        ProductBean productBean = new ProductBean();
        productBean.setProductName(productName.getText().toString());
        productBean.setDetail(detail.getText().toString());


        int formatPrice = -1;
        try {
            formatPrice = Integer.parseInt(NumberTextWatcherForThousand.trimCommaOfString(price.getText().toString()));
        }catch (NumberFormatException e) {

        }

        if (formatPrice != -1) {
            productBean.setPrice(price.getText().toString());
        }

        productBean.setItemCount(numberOfItem.getText().toString());
        productBean.setProductUnit(productUnit.getText().toString());
        productBean.setPictureHomeIndex(findHomePictureIndex() + "");

        int discountValue = -1;
        try {
            discountValue = Integer.parseInt(NumberTextWatcherForThousand.trimCommaOfString(discount.getText().toString()));
        } catch (Exception e) {

        }
        if (discountValue != -1) {
            productBean.setDiscountPrice(discountValue+"");
        }

        Intent intent;
        intent = new Intent(this, TakePictureActivity.class);

        TakeImagePasser passer = new TakeImagePasser();
        passer.setX(6);
        passer.setY(4);

        // These names are the same keys onCreate reads from its extras, so the picture screen can
        // bring the form back to this class.
        passer.setParamName1("content_group_id");
        passer.setParamValue1(groupId);
        passer.setParamName2("content_id");
        passer.setParamValue2(contentId);
        passer.setParamName3("product_bean");
        passer.setParamValue3(productBean);

        // The picture screen is told to return to this activity class.
        passer.setForwardClass(ProductEditActivity.class);

        intent.putExtra(Config.IMAGE_PASSER_KEY, passer);
        startActivity(intent);
    }

    /**
     * Posts to the detail endpoint for contentId with empty multipart params. onStart and onFinish
     * start and stop loading around the whole call, whether it succeeds or fails.
     */
    private void callAPI(final boolean isLoadImage) {
        APIClient client = new APIClient(this);

        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);


        client.post(String.format("https://shop.example/api/content/detail/%d", contentId), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                ObjectMapper mapper = new ObjectMapper();
                String data = null;
                try {
                    JsonNode jsonNode = mapper.readTree(new String(responseBody));
                    data = jsonNode.at("/data").toString();

                    ContentMapping  templateMapping = mapper.readValue(data, new TypeReference<ContentMapping>() {});
                    // A /data of JSON null maps to null, and nothing is filled.
                    if (templateMapping == null) return;

                    if (templateMapping.getProductName() != null) {
                        productName.setText(templateMapping.getProductName());
                    }

                    if (templateMapping.getDetail() != null) {
                        detail.setText(templateMapping.getDetail());
                    }

                    // Always overwritten from the response; a passed bean price then replaces it
                    // in setUI.
                    price.setText(templateMapping.getPrice() + "");

                    // Only flags 1, 2 and 3 check a box; saving without clicking one keeps the flag.
                    dashboardSelection = templateMapping.getDashboardFlag();
                    if (templateMapping.getDashboardFlag() == 1) {
                        suggestion.setChecked(true);
                    } else if (templateMapping.getDashboardFlag() == 2) {
                        newProduct.setChecked(true);
                    } else if (templateMapping.getDashboardFlag() == 3) {
                        showOnDashboard.setChecked(true);
                    }

                    if (templateMapping.getDiscountPrice() != -1) {
                        discount.setText(templateMapping.getDiscountPrice() + "");
                    }
                    numberOfItem.setText(templateMapping.getNumberOfItem()+"");
                    // Currency is set only here, and save sends this text back unchanged.
                    currency.setText(templateMapping.getCurrency());
                    if (templateMapping.getProductUnit() != null) {
                        productUnit.setText(templateMapping.getProductUnit());
                    }
                    setUI(); // what the user typed before a picture stays over the server's values

                    String resourceId = "";
                    // The row whose resource id equals this one starts with its home icon visible.
                    String homeResourceId = templateMapping.getResourceId();
                    LinkedHashSet<String> list = templateMapping.getResourceIdSet();

                    // A LinkedHashSet keeps the server order of resource ids and drops duplicates,
                    // so each picture gets one row.
                    if (isLoadImage) {
                        if (list.size() > 0) {
                            // This local list shadows the field, so tapping a server picture
                            // toggles home icons only among the server rows.
                            final List<ImageView> homeImageList = new ArrayList<>();
                            Iterator<String> iterator = list.iterator();
                            while(iterator.hasNext()) {
                                resourceId = iterator.next();
                                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View imageLayout = inflater.inflate(R.layout.product_image_layout, null);


                                ImageView homeIcon = imageLayout.findViewById(R.id.ic_product_home);

                                if (resourceId.equals(homeResourceId)) {
                                    homeIcon.setVisibility(View.VISIBLE);
                                } else {
                                    homeIcon.setVisibility(View.GONE);
                                }

                                homeImageList.add(homeIcon);

                                final ImageView productImage = imageLayout.findViewById(R.id.product_image);
                                productImage.setTag(homeIcon);

                                productImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (ImageView imageView : homeImageList) {
                                            imageView.setVisibility(View.GONE);
                                        }
                                        ((ImageView) v.getTag()).setVisibility(View.VISIBLE);
                                    }
                                });


                                ImageView closeIcon = imageLayout.findViewById(R.id.ic_product_close);

                                // tag holds the image layout, its bitmap in lstImage (once loaded) and its resource id
                                final List<Object> lstObj = new ArrayList<>();
                                lstObj.add(imageLayout);
                                // Slot 1 stays null until the bitmap arrives. A close before that
                                // removes nothing from lstImage, and onBitmapLoaded then skips the
                                // hidden row.
                                lstObj.add(null);
                                lstObj.add(resourceId);

                                closeIcon.setTag(lstObj);

                                closeIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startLoading();
                                        List<Object> obj = (List) v.getTag();
                                        View view = (View) obj.get(0);
                                        view.setVisibility(View.GONE);
                                        // The row is hidden and the bitmap removed locally before
                                        // the server remove call. A failed call leaves the row
                                        // hidden, stops the loading indicator and tells the user.
                                        lstImage.remove(obj.get(1));

                                        RequestParams requestParams = RequestUtil.createAuthenRequest(getApplicationContext());
                                        requestParams.add("resource_id", (String)obj.get(2));
                                        APIClient client = new APIClient(getApplicationContext());
                                        client.post(String.format("https://shop.example/api/resource/remove/%s"
                                                , SystemInstance.getInstance().getCompanyId(getApplicationContext())), requestParams, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                stopLoading();
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                stopLoading();
                                                Toast.makeText(ProductEditActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });

                                // The row's download URL is built from its resource id by
                                // ResourceURLUtil.
                                String src = ResourceURLUtil.getResource(getApplicationContext(), resourceId);

                                // Picasso holds its targets weakly, so the row's tag list keeps this one
                                Target target = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                productImage.setImageBitmap(bitmap);
                                                lstObj.set(1, bitmap);
                                                // Downloaded images go into lstImage, so on save
                                                // they are uploaded again together with any new
                                                // ones; not one whose row was closed before it came.
                                                // Each goes after the loaded pictures of the rows
                                                // before its own, whatever order the downloads finish in.
                                                if (imageLayout.getVisibility() != View.GONE) {
                                                    // Counts earlier rows, starting from child 1, whose
                                                    // bitmap is already in lstImage; unloaded rows hold
                                                    // null and are not counted. For example, with rows
                                                    // in children 1, 2 and 3 finishing in the order 3,
                                                    // 1, 2, the inserts land at index 0, 0 and 1, giving
                                                    // the order 1, 2, 3.
                                                    int index = 0;
                                                    for (int i = 1; i < productImageList.indexOfChild(imageLayout); i++) {
                                                        List<?> row = (List<?>) productImageList.getChildAt(i).findViewById(R.id.ic_product_close).getTag();
                                                        if (lstImage.contains(row.get(1))) {
                                                            index++;
                                                        }
                                                    }
                                                    lstImage.add(index, bitmap);
                                                }
                                            }

                                            // A failed download leaves slot 1 null, so that
                                            // picture is neither shown nor uploaded on save.
                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                //do nothing

                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                //do nothing
                                            }
                                        };
                                lstObj.add(target);
                                // added first, so a picture Picasso hands over at once finds its row
                                productImageList.addView(imageLayout);
                                // Loads asynchronously and delivers the bitmap to the target.
                                Picasso.with(getApplicationContext()) // Context
                                        .load(src)                         // Path
                                        .into(target);
                            }
                        }
                    }
                } catch (IOException e) {
                    // A parse failure is only printed; the fields set before it stay filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Logs and shows a toast; onFinish still stops loading.
                Log.e("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                Toast.makeText(ProductEditActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes the three checkboxes act as a single choice: selecting one unchecks the other two.
     * Unchecking the checked box leaves none checked, which records 0.
     */
    private void dashboardChange(int i) {
        // A CheckBox click listener runs after the box has toggled, so isChecked shows the new
        // state. For example, clicking box 1 while box 2 is checked records 1 and then unchecks
        // box 2; clicking the checked box 2 leaves none checked and records 0.
        dashboardSelection = suggestion.isChecked() || newProduct.isChecked() || showOnDashboard.isChecked() ? i : 0;
        if (i == 1) {
            newProduct.setChecked(false);
            showOnDashboard.setChecked(false);
        }

        if (i == 2) {
            suggestion.setChecked(false);
            showOnDashboard.setChecked(false);
        }

        if (i == 3) {
            suggestion.setChecked(false);
            newProduct.setChecked(false);
        }
    }

    /**
     * Creates one file per bitmap, so the array length always equals lstImage.size(). An empty
     * list gives an empty array, which save treats as no upload. The first IOException stops the
     * loop and is passed to the caller.
     */
    public File[] createUploadFile() throws IOException {
        int length = lstImage.size();
        int count = 0;
        File[] files = new File[length];

        for (Bitmap image : lstImage) {
            File file = ImageToFileUtil.createFile(image, this);
            files[count] = file;
            count++;
        }
        return files;
    }

}
