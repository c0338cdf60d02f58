/*
 * Edits one product. onCreate builds four image slots, restores earlier captured images from the
 * shared static map, and, when the content ID is not -1, loads the stored product through callAPI.
 * It also wires a save button that validates the form and posts it with the captured images.
 * Tapping a slot calls takePicture, which opens the camera screen with that slot's tag and the
 * group and content IDs; when this screen is opened again from the camera, onCreate stores the new
 * bitmap under that slot. The dashboard checkboxes feed dashboardChange, which keeps a single
 * flag, and createUploadFile turns the map into upload files when saving.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;

public class ProductSaveActivity extends BaseTakeImageActivity {

    /**
     * These are looked up by ID in onCreate after the image slots are built; only numberOfItem is
     * bound by ButterKnife.
     */
    EditText productName;
    EditText detail;
    EditText price;
    EditText discount;
    CheckBox suggestion;
    CheckBox newProduct;
    CheckBox showOnDashboard;
    private ImageView imageView;
    @BindView(R.id.number_of_item)
    EditText numberOfItem;

    private Map<String, Bitmap> imageUpload = new HashMap<String, Bitmap>();
    /**
     * Holds the four slot containers in slot order, with index 0 being the layout's add-image
     * group, and callAPI fills these with server images. For slots 1 to 3 it keeps the freshly
     * inflated layout even when onCreate displays a different layout for a restored image.
     */
    private List<LinearLayout> displayImage = new ArrayList<LinearLayout>();
    /**
     * Maps the slot index, as a string, to the ImageView that callAPI loaded into that slot.
     */
    private Map<String, ImageView> imageProduct = new HashMap<String, ImageView>();
    /**
     * Static, so captured images outlive this activity. The camera flow ends by starting a new
     * instance of this screen, which rebuilds the slots from this map. It is cleared after a
     * successful save and when the screen opens other than from the camera.
     */
    private static Map<Integer, Bitmap> mapImage = new HashMap<Integer, Bitmap>();
    /**
     * Comes from the content_id extra and becomes the last path segment of the save URL; -1 makes
     * onCreate skip loading, and it stays 0 when the screen opens with no extras.
     */
    private int contentId;
    /**
     * Sent as dashboard_flag: 0 when no box is checked, otherwise 1, 2 or 3 as set by
     * dashboardChange or by the loaded product.
     */
    private int dashboarSelection = 0;

    /**
     * Comes from content_group_id; -1 sends the Up button to MainActivity, and any other value
     * goes to that group's product list.
     */
    private int groupId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts a new screen rather than finishing this one.
        if (item.getItemId() == android.R.id.home) {
            if (groupId == -1) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
                intent.putExtra("group_id", groupId);
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Holds the slot layouts actually shown, indexed by slot, so a returning camera image replaces
     * the children of lstImage.get(slot); unlike displayImage, it holds the restored-image layout
     * wherever one was shown.
     */
    private List<LinearLayout> lstImage = new ArrayList<LinearLayout>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_save);

        // Binds numberOfItem before the form is used.
        ButterKnife.bind(this);
        this.lstImage = new ArrayList<LinearLayout>();
        setUp();
        createHeader();
        Bundle bd = getIntent().getExtras();
        imageView = findViewById(R.id.image_view);
        // Images captured for a product left unsaved do not carry over to this one.
        if (bd == null || !bd.getBoolean(TakePictureResultActivity.update_image_key)) {
            mapImage = new HashMap<Integer, Bitmap>();
        }

        // Slot 0 is the add-image group taken from the layout itself; its tag "0" becomes the slot
        // index passed to the camera screen.
        displayImage.add((LinearLayout) findViewById(R.id.btn_add_image_group));
        LinearLayout btnImage = (LinearLayout) findViewById(R.id.btn_add_image_group);
        btnImage.setTag("0");
        lstImage.add(btnImage);

        // Restoring slot 0 replaces the group's children with one wrap-content image but keeps the
        // group's click listener, so the picture can be taken again.
        if (mapImage.get(0) != null) {
            LinearLayout lnLayout = btnImage;
            lnLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(mapImage.get(0));
            lnLayout.addView(imageView);
        }
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(v);
            }
        });

        // Slots 1 to 3 are inflated detached and appended to the detail group in order, each
        // tagged with its index.
        LinearLayout listImage = (LinearLayout) findViewById(R.id.ll_image_detail_group);
        // inflate the rests
        for (int i = 1; i < 4; i++) {

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.take_image_layout, null);
            displayImage.add(layout);
            layout.setTag("" + i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture(v);
                }
            });
            layout.setTag("" + i);
            // A slot with a restored image shows a different layout instead, and that layout gets
            // no tag or click listener.
            if (mapImage.get(i) != null) {
                LinearLayout layout2 = getImageViewOther();
                ImageView imageView1 = (ImageView) layout2.findViewById(R.id.image_view);
                imageView1.setImageBitmap(mapImage.get(i));
                lstImage.add(layout2);
                listImage.addView(layout2);
            } else {
                lstImage.add(layout);
                listImage.addView(layout);
            }
        }

        // Without extras, groupId and contentId keep their default of 0.
        if (bd != null) {
            groupId = bd.getInt("content_group_id");
            contentId = bd.getInt("content_id");

            // process image
            if (mImage != null) {
                // extract id
                String key = TakePictureResultActivity.update_image_key;
                // On return from the camera, the image_view extra carries the slot tag. For
                // example, "2" stores a copy of mImage under key 2 and swaps the children of
                // lstImage.get(2) for a 400 by 400 image, while slot 0 uses wrap content. The
                // stored copy is what the save uploads and what a later reopen restores.
                if (bd.getBoolean(key)) {
                    String extract = bd.get("image_view").toString();
                    int extract_id = Integer.parseInt(extract);
                    Bitmap bit = Bitmap.createBitmap(mImage);
                    mapImage.put(extract_id, bit);
                    LinearLayout removeLayout = lstImage.get(extract_id);
                    removeLayout.removeAllViews();
                    removeLayout.setBackground(null);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(extract_id == 0 ? new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(
                            400, 400));
                    imageView.setImageBitmap(mImage);
                    removeLayout.addView(imageView);
                }
            }
        }

        productName = findViewById(R.id.product_save_name);
        detail = findViewById(R.id.product_save_detail);
        price = findViewById(R.id.product_save_price);
        discount = findViewById(R.id.discount);

        suggestion = findViewById(R.id.dashboard_suggestion);
        newProduct = findViewById(R.id.dashboard_new_product);
        showOnDashboard = findViewById(R.id.dashboard_show_on_dashboard);

        // Each of the three boxes passes the integer in its own tag to dashboardChange.
        suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.parseInt(v.getTag().toString());
                dashboardChange(value);
            }
        });
        newProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.parseInt(v.getTag().toString());
                dashboardChange(value);
            }
        });
        showOnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.parseInt(v.getTag().toString());
                dashboardChange(value);
            }
        });

        // Loads the stored product, which overwrites form fields and image slots when the response
        // arrives.
        if (contentId != -1) {
            callAPI();
        }


        Button btn = findViewById(R.id.product_save_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Validation stops at the first error and marks that field. The name must be
                // non-empty, and the price must parse as an int, so "12.5", "" or a value beyond
                // int range is rejected.
                if (productName.getText().length() == 0) {
                    String error = getResources().getString(R.string.please_fill_product_name);
                    productName.setError(error);
                    return;
                }
                boolean isPriceValid = false;
                try {
                    Integer.parseInt(price.getText().toString());
                    isPriceValid = true;
                } catch (NumberFormatException e) {
                    isPriceValid = false;
                }
                if (!isPriceValid) {
                    String error = getResources().getString(R.string.please_correct_price);
                    price.setError(error);
                    return;
                }

                // Loading is stopped only on failure; on success the screen moves on to the
                // product list.
                startLoading();
                // Company, group and content IDs are path segments; for example, group 5 and
                // content 12 make the URL end in /5/12.
                String url = String.format("%s/content/update/%s/%d/%d", "https://backend.example/api", SystemInstance.getInstance().getCompanyId(v.getContext()), groupId, contentId);
                APIClient client = new APIClient(v.getContext());
                RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                params.add("product_name", productName.getText().toString());
                params.add("detail", detail.getText().toString());
                params.add("price", price.getText().toString());
                params.add("item_count", numberOfItem.getText().toString());
                // An empty or non-numeric discount is sent as -1, the same value callAPI treats as
                // no discount when filling the field.
                int discount_price = -1;
                try {
                    discount_price = Integer.parseInt(discount.getText().toString());
                } catch (Exception e) {
                }
                params.add("discount_price", discount_price + "");

                params.add("dashboard_flag", dashboarSelection + "");
                // With no captured images, a bitmap decoded from the progress_image drawable is
                // sent as files and is_upload_file is false. If writing the files throws, the
                // error is printed and the request still goes out without files.
                try {
                    File[] files = createUploadFile();
                    if (files.length > 0) {
                        params.put("is_upload_file", true);
                        params.put("number_of_files", files.length + "");
                        params.put("files", files);
                    } else {
                        params.put("is_upload_file", false);
                        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.progress_image);
                        params.put("files", new File[]{ImageToFileUtil.createFile(image, v.getContext())});
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

                    // Success clears the slot list and the static image map so the next opening
                    // starts empty, then shows the group's product list.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.v("test", new String(responseBody));
                        Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
                        intent.putExtra("group_id", groupId);
                        lstImage = new ArrayList<LinearLayout>();
                        ProductSaveActivity.mapImage = new HashMap<Integer, Bitmap>();
                        startActivity(intent);
                    }

                    // Failure keeps the form and the captured images, so saving can be tried
                    // again.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.v("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                        stopLoading();
                        Toast.makeText(ProductSaveActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                };
                client.post(url, params, handler);
            }
        });
    }

    /**
     * Inflates the first-image layout detached and returns only its image_view child.
     */
    private ImageView getImageViewFirst() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.image_product_detail_first_layout, null);
        ImageView imageView = layout.findViewById(R.id.image_view);
        return imageView;
    }

    /**
     * Returns a detached container for a restored image in slots 1 to 3; the caller adds it to a
     * parent and fills its image_view.
     */
    private LinearLayout getImageViewOther() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.image_product_detail_other_layout, null);
        return layout;
    }

    /**
     * Makes the three checkboxes behave as a single choice. The value comes from the tag;
     * unchecking the checked box leaves none checked, which records 0.
     */
    private void dashboardChange(int value) {
        // This is computed before the other boxes are cleared. Checking box 2 while box 1 is
        // checked gives 2, and unchecking the only checked box gives 0.
        dashboarSelection = suggestion.isChecked() || newProduct.isChecked() || showOnDashboard.isChecked() ? value : 0;
        if (value == 1) {
            newProduct.setChecked(false);
            showOnDashboard.setChecked(false);
        }
        if (value == 2) {
            suggestion.setChecked(false);
            showOnDashboard.setChecked(false);
        }
        if (value == 3) {
            suggestion.setChecked(false);
            newProduct.setChecked(false);
        }
    }

    /**
     * Fetches the stored product by content ID and fills the form and image slots; the request
     * carries no fields, only a forced multipart body.
     */
    private void callAPI() {
        startLoading();
        APIClient client = new APIClient(this);
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        String url = String.format("%s/content/detail/%d",
                "https://backend.example/api", contentId);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode jNode = objectMapper.readTree(new String(responseBody));
                    // The product sits under the data member of the response and is mapped into
                    // ContentMapping.
                    jNode = jNode.at("/data");
                    ContentMapping content = objectMapper.readValue(jNode.toString(), new TypeReference<ContentMapping>() {
                    });
                    if (content.getProductName() != null) {
                        productName.setText(content.getProductName());
                    }
                    if (content.getDetail() != null) {
                        detail.setText(content.getDetail());
                    }
                    // Price and item count are always written, as their string form.
                    price.setText(content.getPrice() + "");
                    int numberOfImage = content.getNumberOfImage();
                    // Saving without clicking a box keeps the stored flag.
                    dashboarSelection = content.getDashboardFlag();
                    // Flags outside 1 to 3 check no box but are still kept in dashboarSelection.
                    if (content.getDashboardFlag() == 1) {
                        suggestion.setChecked(true);
                    } else if (content.getDashboardFlag() == 2) {
                        newProduct.setChecked(true);
                    } else if (content.getDashboardFlag() == 3) {
                        showOnDashboard.setChecked(true);
                    }
                    // A value of -1 marks no discount and leaves the field as it is.
                    if (content.getDiscountPrice() != -1) {
                        discount.setText(content.getDiscountPrice() + "");
                    }
                    numberOfItem.setText(content.getNumberOfItem() + "");
                    // Uses the first numberOfImage slots. displayImage has four entries, so a
                    // count above 4 shows the first four.
                    for (int i = 0; i < Math.min(numberOfImage, displayImage.size()); i++) {
                        LinearLayout slot = displayImage.get(i);
                        slot.removeAllViews();
                        ImageView imageView1 = new ImageView(getApplicationContext());
                        imageView1.setTag("" + i);
                        // Slot 0 shows a 400 by 400 image and the others show 200 by 200; each
                        // slot's previous children are removed first.
                        if ("0".equals(slot.getTag().toString())) {
                            imageView1.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
                        } else {
                            imageView1.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                        }
                        slot.addView(imageView1);
                        // Image IDs are the slot indexes, so server image i goes to slot i, and
                        // Picasso shows the progress animation until the download finishes.
                        String url = String.format("%s/resource/image?company_id=%s&image_type=product&content_id=%d&image_id=%d",
                                "https://backend.example/api",
                                SystemInstance.getInstance().getCompanyId(getApplicationContext()), contentId, i);
                        Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.progress_animation).into(imageView1);
                        imageProduct.put(i + "", imageView1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Loading stops after the form is filled, even when parsing failed.
                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                stopLoading();
                Toast.makeText(ProductSaveActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the camera screen for the clicked slot. The passer carries the slot tag under the name
     * image_view, and the group and content IDs under content_group_id and content_id, which are
     * the names onCreate reads. It also names this class as the screen to open next.
     */
    public void takePicture(View v) {
        Intent intent = new Intent(this, TakePictureActivity.class);
        TakeImagePasser passer = new TakeImagePasser();
        passer.setId(0);
        passer.setX(7);
        passer.setY(7);
        passer.setParameterName("image_view");
        passer.setDataParameter(v.getTag());
        passer.setForwardClass(ProductSaveActivity.class);
        passer.setParamName1("content_group_id");
        passer.setParamValue1(groupId);
        passer.setParamName2("content_id");
        passer.setParamValue2(contentId);
        intent.putExtra(Config.IMAGE_PASSER_KEY, passer);
        startActivity(intent);
    }

    /**
     * Produces one file for each captured slot, in slot order; an empty slot is passed over.
     */
    public File[] createUploadFile() throws IOException {
        // For example, images in slots 0 and 2 give a length of 2: slot 0 fills files[0], slot 1
        // is skipped, slot 2 fills files[1], and the loop ends. An empty map gives a zero-length
        // array, which the save click treats as no upload.
        int length = mapImage.entrySet().size();
        File[] files = new File[length];
        for (int i = 0, slot = 0; i < length; slot++) {
            if (mapImage.get(slot) != null) {
                files[i++] = ImageToFileUtil.createFile(mapImage.get(slot), this);
            }
        }
        return files;
    }
}
