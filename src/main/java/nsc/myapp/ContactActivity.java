/*
 * Shows a company's contact details and location and lets admins and super users edit and save
 * them. onCreate binds the views, sizes the image areas, wires the buttons by role, and starts
 * three independent things: the map, the location client and a fetch of the company record. The
 * fetch fills either the user display fields or the admin edit fields. The map and the fetch can
 * finish in either order, so both paths call setMapLocation, which does nothing until the map
 * exists. The fetch, the location callbacks, the admin location button and Save all read or write
 * currentLatitude and currentLongitude.
 */
package nsc.myapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.Locale;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.bean.UploadCompanyImageProcess;
import nsc.myapp.network.APIClient;
import nsc.myapp.network.BaseAsyncHttpResponseHandler;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.PermissionUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.UserUtil;

/**
 * Acts as its own map callback, location-client callback and location listener, so every
 * GoogleApiClient and fused-location call here passes this.
 */
public class ContactActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Visible only in edit mode. A tap replaces the company position with the device's last known
     * location. Its tag is set by the fetch: false when the company had coordinates, true when it
     * did not.
     */
    @BindView(R.id.admin_edit_map)
    Button adminEditButton;

    /**
     * Placeholder image area, shown when the company has no image resource id. For admins and
     * super users a tap opens the picture screen.
     */
    @BindView(R.id.admin_company_image)
    LinearLayout adminCompanyLayout;

    /**
     * Filled by Picasso from the company's image resource once the fetch succeeds.
     */
    @BindView(R.id.company_image_view)
    ImageView companyImageView;

    /**
     * Wraps companyImageView and is shown instead of adminCompanyLayout when the company has an
     * image. For admins and super users it is tappable like the placeholder.
     */
    @BindView(R.id.ll_company_image_view)
    LinearLayout layoutCompanyImage;

    /**
     * Shown only to plain users. The fetch wires it to open a maps query that runs from the
     * customer's position to the company.
     */
    @BindView(R.id.user_direction_btn)
    ImageView directionButton;

    /**
     * Hidden until an admin or super user enters edit mode. onCreate looks the same id up again to
     * attach the click listener.
     */
    @BindView(R.id.btn_contact_save)
    Button  btnSave;

    /**
     * Hidden for plain users when the fetched company lacks either coordinate, with nolocationText
     * shown in its place.
     */
    @BindView(R.id.map)
    View map;

    @BindView(R.id.no_location_text)
    TextView nolocationText;

    /**
     * Enters edit mode. It is shown only to admins and super users.
     */
    @BindView(R.id.contact_previous_mode_btn)
    ImageView contactPreviousEditBtn;

    /**
     * Leaves edit mode. Its listener is set only for admins and super users.
     */
    @BindView(R.id.contact_edit_mode_btn)
    ImageView contactEditModelBtn;

    /**contact data (admin edit fields and user display fields)**/
    @BindView(R.id.admin_company_name)
    EditText adminCompanyName;

    /**
     * Display fields like this one are what plain users see. For admins, toPrevious fills them
     * from the matching edit field.
     */
    @BindView(R.id.user_company_name)
    TextView userCompanyName;

    @BindView(R.id.admin_company_mobile)
    EditText adminMobile;

    @BindView(R.id.user_company_mobile)
    TextView userMobile;

    @BindView(R.id.admin_company_work)
    EditText adminPhoneWork;

    @BindView(R.id.user_company_work)
    TextView userPhoneWork;

    @BindView(R.id.admin_company_email)
    EditText adminContactEmail;

    @BindView(R.id.user_company_email)
    TextView userContactEmail;

    @BindView(R.id.admin_contact_facebook_url)
    EditText adminFacebook;

    @BindView(R.id.user_facebook)
    TextView userFacebook;

    @BindView(R.id.admin_contact_instragram_url)
    EditText adminInstragram;

    @BindView(R.id.user_instragram)
    TextView userInstragram;

    /**whole page **/
    @BindView(R.id.main_view)
    View mainView;

    /**
     * Passed to the fetch handler and shown when the base handler rejects the response.
     */
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;

    /**
     * Null until onMapReady runs, which then places the company marker if the fetch came first.
     */
    private GoogleMap mMap;

    /**
     * Stays null until the fetch parses company_data, and stays null when company_data is JSON
     * null. setMapLocation reads the company name from it and the directions button reads its
     * coordinates.
     */
    CompanyMapping companyMapping;

    /**
     * Lets only the first location update that finds the map ready place the customer marker and
     * move the camera; later updates are ignored.
     */
    private boolean isFirstTime = true;

    /**
     * Holds the company coordinates once the fetch succeeds. onConnected writes the device
     * position here only while they are unset, the admin location button always. Save sends
     * them. A value of 0 means unset, so Save omits latitude and longitude when either is 0.
     */
    private double currentLatitude, currentLongitude;

    /**
     * Stays null until a location update arrives; the directions button then leaves the start out.
     */
    private LatLng customerLocation = null;

    /**
     * Built and connected in onCreate and disconnected in onDestroy. Fused-location calls go
     * through it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * High accuracy, with updates every 10 seconds but no faster than one per second. It is used
     * by each requestLocationUpdates call.
     */
    private LocationRequest mLocationRequest;

    /**
     * Runs once the map fragment has its map. If the fetch already produced both coordinates,
     * currentLatitude and currentLongitude hold them, so the marker is placed here; otherwise the
     * fetch places it later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (companyMapping != null && companyMapping.getLatitude() != null && companyMapping.getLongitude() != null) {
            setMapLocation();
        }
    }

    /**
     * setContentView must come before ButterKnife.bind and findViewById. The click listeners and
     * fetch callbacks registered here use the bound views and the location client built here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_contact);
        createHeader();
        ButterKnife.bind(this);

        //company image areas are half as tall as the screen is wide
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adminCompanyLayout.getLayoutParams();
        ViewGroup.LayoutParams imgParams = layoutCompanyImage.getLayoutParams();
        // Uses the system display width, so with a 1080 px wide screen both image areas become 540
        // px tall. This matches the 6:3 crop passed to the picture screen in takeImage.
        params.height = Resources.getSystem().getDisplayMetrics().widthPixels * 3 / 6;
        // The heights are written into the views' existing layout params objects before the first
        // layout pass.
        imgParams.height = params.height;

        // Both layouts start hidden and then the display layout is shown. Every role therefore
        // starts in display mode, with Save hidden.
        LinearLayout llAdmin = findViewById(R.id.admin_company_layout);
        llAdmin.setVisibility(View.GONE);
        LinearLayout llUser = findViewById(R.id.user_company_layout);
        llUser.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        llUser.setVisibility(View.VISIBLE);

        // Plain users (neither admin nor super user) get the directions button and no edit toggle.
        // Admins and super users get the edit toggle and tappable image areas instead.
        if (!UserUtil.isAdmin(this) && ! UserUtil.isSuperUser(this)) {
            contactPreviousEditBtn.setVisibility(View.GONE);
            directionButton.setVisibility(View.VISIBLE);
        } else {
            contactPreviousEditBtn.setVisibility(View.VISIBLE);
            adminCompanyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeImage(v);
                }
            });
            layoutCompanyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeImage(v);
                }
            });

            directionButton.setVisibility(View.GONE);

            contactPreviousEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toEdit runs before the layouts swap, so editing starts from the texts
                    // currently shown rather than from the last fetch.
                    toEdit();
                    llUser.setVisibility(View.GONE);
                    llAdmin.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.VISIBLE);
                }
            });

            contactEditModelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the edit fields into the display fields. Unsaved edits therefore stay
                    // visible in display mode, and the server keeps the old values until Save.
                    toPrevious();
                    llUser.setVisibility(View.VISIBLE);
                    llAdmin.setVisibility(View.GONE);
                }
            });
        }

        // Display mode is the starting state, so the location button stays hidden until toEdit
        // shows it.
        adminEditButton.setVisibility(View.GONE);

        // The fetch callbacks stop this in every outcome: rejection, a null company, a parse
        // error, success and failure.
        startLoading();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, either before or after the fetch returns.
        mapFragment.getMapAsync(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)             // 10 seconds, in milliseconds
                .setFastestInterval(1000);      // 1 second, in milliseconds

        // Connects asynchronously and reports back through onConnected or onConnectionFailed.
        mGoogleApiClient.connect();

        // This local lookup shadows the btnSave field but finds the same view by the same id.
        Button btnSave = findViewById(R.id.btn_contact_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
                APIClient apiClient = new APIClient(getApplicationContext());
                // Starts from the authenticated params of RequestUtil, then adds each edit field's
                // text, including empty ones.
                RequestParams params = RequestUtil.createAuthenRequest(getApplicationContext());
                params.add("company_name",adminCompanyName.getText().toString());
                params.add("contact_mobile",adminMobile.getText().toString());
                params.add("contact_phone_work",adminPhoneWork.getText().toString());
                params.add("contact_email",adminContactEmail.getText().toString());
                params.add("facebook_url",adminFacebook.getText().toString());
                params.add("instragram_url",adminInstragram.getText().toString());
                // Coordinates are sent only when both are nonzero. For example, latitude 0.0 with
                // longitude 100.5 sends neither, and the server keeps its stored position.
                if(currentLatitude != 0 && currentLongitude != 0){
                    params.add("latitude",currentLatitude + "");
                    params.add("longitude",currentLongitude + "");
                }
                apiClient.post(String.format("%s/company/update/%s","https://app.example/api", SystemInstance.getInstance()
                        .getCompanyId(getApplicationContext())),params,new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        stopLoading();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        stopLoading();
                        Toast.makeText(ContactActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Fetches the company record. BaseAsyncHttpResponseHandler receives errorLayout and
        // decides isSuccess, which is checked below after super.onSuccess runs.
        APIClient apiClient = new APIClient(this);
        apiClient.post(String.format("%s/company/find/%s","https://app.example/api", SystemInstance.getInstance()
                .getCompanyId(this)),null,new BaseAsyncHttpResponseHandler(this, errorLayout){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // A response the base handler rejects replaces the whole page with errorLayout.
                if(!isSuccess()){
                    errorLayout.setVisibility(View.VISIBLE);
                    mainView.setVisibility(View.GONE);
                    stopLoading();
                    return;
                }

                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode node = mapper.readTree(new String(responseBody));
                    // Re-serializes the /data/company_data subtree so Jackson can bind it to
                    // CompanyMapping as a separate document.
                    String jsonMember = node.at("/data/company_data").toString();
                    companyMapping = mapper.readValue(jsonMember, new TypeReference<CompanyMapping>() {});
                    if (companyMapping == null) { // company_data is JSON null: nothing to show
                        stopLoading();
                        return;
                    }

                    // With an image resource id, the loaded picture replaces the placeholder area,
                    // and Picasso shows progress_animation until it arrives.
                    if(companyMapping.getContactCompanyImageResourceId() != null){
                        adminCompanyLayout.setVisibility(View.GONE);
                        layoutCompanyImage.setVisibility(View.VISIBLE);
                        Picasso.with(getApplicationContext())
                                .load(ResourceURLUtil.getResourceNoCache(getApplicationContext(),   companyMapping.getContactCompanyImageResourceId()))
                                .placeholder(R.drawable.progress_animation)
                                .into(companyImageView);
                    }else{
                        layoutCompanyImage.setVisibility(View.GONE);
                        adminCompanyLayout.setVisibility(View.VISIBLE);
                    }
                    //if role = user
                    if(!UserUtil.isAdmin(getApplicationContext()) && !UserUtil.isSuperUser(getApplicationContext())){
                        // Plain users only see the fetched values. Nothing here writes them back.
                        userCompanyName.setText(companyMapping.getCompanyName());
                        userMobile.setText(companyMapping.getMobile());
                        userPhoneWork.setText(companyMapping.getWork());
                        userFacebook.setText(companyMapping.getFacebookURL());
                        userInstragram.setText(companyMapping.getInstrgramURL());
                        userContactEmail.setText(companyMapping.getEmail());
                        if(companyMapping.getLatitude() != null && companyMapping.getLongitude() != null){
                            map.setVisibility(View.VISIBLE);
                            nolocationText.setVisibility(View.GONE);
                            // Coordinates arrive as strings and are parsed here, so setMapLocation
                            // and the directions intent share one source.
                            currentLatitude = Double.parseDouble(companyMapping.getLatitude());
                            currentLongitude = Double.parseDouble(companyMapping.getLongitude());
                            // Places the marker only if the map is already ready; otherwise
                            // onMapReady does it.
                            setMapLocation();
                        }else{
                            map.setVisibility(View.GONE);
                            nolocationText.setVisibility(View.VISIBLE);
                        }

                        directionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Locale.US keeps the decimal point a dot in %f regardless of
                                // device locale. For example, 13.75 would otherwise become "13,75"
                                // in some locales and break the query. Before the first fix saddr
                                // is left out, and the maps app starts from the device's position.
                                String from = customerLocation == null ? "" : String.format(Locale.US, "saddr=%f,%f&", customerLocation.latitude, customerLocation.longitude);
                                // The query is concatenated: from carries its own trailing
                                // ampersand, so with no fix the query starts directly with daddr.
                                // daddr uses the fetched strings unchanged, so a company at 13.75
                                // and 100.5 gives daddr=13.75,100.5.
                                String uri = String.format("http://maps.google.com/maps?%sdaddr=%s,%s", from, companyMapping.getLatitude(), companyMapping.getLongitude());
                                // ACTION_VIEW hands the URL to whichever installed app handles it.
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                startActivity(intent);
                            }
                        });
                    }else{
                        // Admins and super users get the edit fields filled. toPrevious at the end
                        // of this branch copies them into the display fields, so display mode
                        // shows the same data.
                        adminCompanyName.setText(companyMapping.getCompanyName());
                        adminMobile.setText(companyMapping.getMobile());
                        adminPhoneWork.setText(companyMapping.getWork());
                        adminContactEmail.setText(companyMapping.getEmail());
                        adminFacebook.setText(companyMapping.getFacebookURL());
                        adminInstragram.setText(companyMapping.getInstrgramURL());
                        if(companyMapping.getLatitude() != null && companyMapping.getLongitude() != null){
                            // The tag records whether the company had a stored location: false
                            // here and true in the else branch.
                            adminEditButton.setTag(false);
                            currentLatitude = Double.parseDouble(companyMapping.getLatitude());
                            currentLongitude = Double.parseDouble(companyMapping.getLongitude());
                            setMapLocation();
                        }else{
                            adminEditButton.setTag(true);
                        }

                        // The listener is registered only after a successful fetch, so
                        // companyMapping is non-null when setMapLocation reads the company name.
                        adminEditButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getLastLocation returns null when no fix is available: the
                                // position stays as it is and the admin is told.
                                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                if (location == null) {
                                    Toast.makeText(ContactActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Overwrites any fetched position. Save then sends these values,
                                // because real device coordinates are almost never exactly 0.
                                currentLatitude = location.getLatitude();
                                currentLongitude = location.getLongitude();
                                setMapLocation();
                                Snackbar.make(mainView, getResources().getString(R.string.finish_update_location), Snackbar.LENGTH_SHORT).show();
                            }
                        });
                        // Admins never see the no-location text, even when the company has no
                        // coordinates.
                        nolocationText.setVisibility(View.GONE);
                        toPrevious();
                    }
                    stopLoading();
                } catch (IOException e) {
                    // Parse failures are only logged. The stopLoading after the catch still ends
                    // the loading state.
                    e.printStackTrace();
                }
                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Hides the whole page, then lets the base handler, which holds errorLayout,
                // handle the failure.
                mainView.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseBody, error);
                stopLoading();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with backButton(null).
        backButton(null);
    }

    @Override
    protected void onDestroy() {
        // the location updates and the client end with the screen
        if (mGoogleApiClient.isConnected()) {
            // Updates can be removed only through a connected client. disconnect runs either way.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Copies each display field into its edit field and shows the location button. It is the
     * reverse of toPrevious.
     */
    private void toEdit(){
        adminEditButton.setVisibility(View.VISIBLE);
        adminCompanyName.setText(userCompanyName.getText());
        adminMobile.setText(userMobile.getText());
        adminPhoneWork.setText(userPhoneWork.getText());
        adminContactEmail.setText(userContactEmail.getText());
        adminFacebook.setText(userFacebook.getText());
        adminInstragram.setText(userInstragram.getText());
    }

    /**
     * Copies each edit field into its display field as a string and hides the location button. The
     * fetch also calls it for admins, so display mode starts with the fetched data.
     */
    private void toPrevious(){
        adminEditButton.setVisibility(View.GONE);
        userCompanyName.setText(adminCompanyName.getText().toString());
        userMobile.setText(adminMobile.getText().toString());
        userPhoneWork.setText(adminPhoneWork.getText().toString());
        userContactEmail.setText(adminContactEmail.getText().toString());
        userFacebook.setText(adminFacebook.getText().toString());
        userInstragram.setText(adminInstragram.getText().toString());
    }

    /**
     * Hands TakePictureActivity a TakeImagePasser. The 6 by 3 shape matches the 2:1 image areas
     * sized in onCreate, the forward class is MainActivity with main_page=ContactFragment, and
     * UploadCompanyImageProcess is the after-capture step.
     */
    private void takeImage(View v){
        Intent intent = new Intent(v.getContext(), TakePictureActivity.class);
        TakeImagePasser takeImagePasser = new TakeImagePasser();
        takeImagePasser.setId(0);
        takeImagePasser.setX(6);
        takeImagePasser.setY(3);
        takeImagePasser.setForwardClass(MainActivity.class);
        takeImagePasser.setInstancePage(ContactFragment.class);
        takeImagePasser.setShowTitle(false);
        takeImagePasser.setParamName1("main_page");
        takeImagePasser.setParamValue1("ContactFragment");
        takeImagePasser.setAfterTakeImageProcess(new UploadCompanyImageProcess());
        intent.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);
        startActivity(intent);
    }


    /**
     * Returns early until onMapReady has stored the map; the other path (the fetch or onMapReady)
     * calls it again. Each call adds a marker titled with the company name at currentLatitude and
     * currentLongitude and moves the camera there at zoom 8. It needs companyMapping to be
     * non-null.
     */
    private void setMapLocation(){
        if (mMap == null) {
            return;
        }
        LatLng myLatLng = new LatLng(currentLatitude, currentLongitude);
        mMap.addMarker(new MarkerOptions().position(myLatLng).title(companyMapping.getCompanyName()));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 8));
    }

    private void addCustomerLocation(Location location){
        // The check is for non-admins, so plain users and super users get the marker.
        // customerLocation is refreshed on each update while the map is still null. isFirstTime
        // flips only once a marker is placed, after which customerLocation stays at that fix.
        if(isFirstTime && !UserUtil.isAdmin(this)){
            customerLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (mMap != null) {
                mMap.addMarker(new MarkerOptions().position(customerLocation).title("Current location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(customerLocation, 8));
                isFirstTime = false;
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The permission request is asynchronous, so on first run the check below usually fails
        // and no updates are registered here; onRequestPermissionsResult registers them once the
        // user grants permission.
        new PermissionUtil().requestPermission(ContactActivity.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
        // Either permission is enough for the fused provider to be queried.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            //getting last location from fused location provider and
            //setting it to current location
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // With no last fix, updates are requested. With one, the device position fills the
            // coordinates only while both are 0. So an admin whose company has no location can
            // press Save without tapping the location button and still send the device position.
            if (mLastLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else if (currentLatitude == 0 && currentLongitude == 0) { // keeps the company's position
                currentLatitude = mLastLocation.getLatitude();
                currentLongitude = mLastLocation.getLongitude();
            }
            // Registers the listener that feeds onLocationChanged, whether or not a last fix
            // existed.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // coarse is granted with either choice of the user
        if (requestCode == 123 && mGoogleApiClient.isConnected()
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Called when the location changes; marks the customer's location on the map.
     */
    @Override
    public void onLocationChanged(Location location) {
        addCustomerLocation(location);
    }
}
