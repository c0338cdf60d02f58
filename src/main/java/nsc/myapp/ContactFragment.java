/*
 * Shows one company's contact record, which an admin can edit and save and which any other user
 * sees read-only, with a map of the stored location and a directions button. onCreateView does the
 * setup in one pass: it binds the views, shows the controls for the user's role, asks for the map,
 * connects a location client, wires the save button and posts a request for the company record.
 * The company record, the map and device fixes arrive through separate callbacks in any order, and
 * they share companyMapping, mMap, currentLatitude/currentLongitude and customerLocation. The
 * company marker is placed by whichever of the record response and onMapReady comes second. Device
 * fixes start only after the location client connects and a location permission is granted.
 */
package nsc.myapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.Locale;

import nsc.commonbean.myapp.CompanyMapping;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.activity.map.EditMapActivity;
import nsc.myapp.bean.UploadCompanyImageProcess;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;
import nsc.myapp.util.UserUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ContactFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

  /**
   * Set to false by addCustomerLocation only once the device marker has been added to a ready map,
   * so later fixes add no more markers.
   */
  private boolean isFirstTime=true;
  /**
   * Bundle keys shared by newInstance, which writes the two arguments, and onCreate, which reads
   * them back.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  @BindView(R.id.admin_company_image)
  LinearLayout adminCompanyLayout;

  @BindView(R.id.company_image_view)
  ImageView companyImageView;

  @BindView(R.id.ll_company_image_view)
  LinearLayout layoutCompanyImage;

  @BindView(R.id.user_direction_btn)
  Button directionButton;

  @BindView(R.id.btn_contact_save)
  Button btnSave;

  /**
   * Filled from the arguments bundle in onCreate; they stay null when the fragment was built
   * without arguments.
   */
  private String mParam1;
  private String mParam2;

  /**
   * onButtonPressed forwards to this only while it is non-null; onDetach clears it.
   */
  private OnFragmentInteractionListener mListener;

  @BindView(R.id.admin_edit_map)
  Button adminEditButton;

  /**
   * Container of the map fragment. The non-admin path hides it when the company record has no
   * coordinates.
   */
  @BindView(R.id.map)
  View map;

  @BindView(R.id.no_location_text)
  TextView nolocationText;

  @BindView(R.id.contact_previous_mode_btn)
  ImageView contactPreviousEditBtn;

  @BindView(R.id.contact_edit_mode_btn)
  ImageView contactEditModelBtn;

  @BindView(R.id.admin_company_name)
  EditText adminCompanyName;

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

  /**
   * Coordinates shared by the map marker, the save request and EditMapActivity. 0 counts as unset:
   * onConnected seeds both from the device only while both are 0, and the company record
   * overwrites them when it loads.
   */
  private double currentLatitude;
  private double currentLongitude;

  /**
   * Null until the find request succeeds. onMapReady, setMapLocation and the directions button
   * read it afterwards.
   */
  CompanyMapping companyMapping;
  /**
   * Built and connected in onCreateView, then disconnected in onDestroyView, so it lives only as
   * long as the view.
   */
  private GoogleApiClient mGoogleApiClient;
  private LocationRequest mLocationRequest;

  /**
   * First device fix taken while the map was ready for a non-admin user. It stays null until then,
   * and the directions button then omits the start point.
   */
  private LatLng customerLocation=null;

  /**
   * Null until onMapReady runs. setMapLocation returns without drawing while it is null.
   */
  private GoogleMap mMap;

  /**
   * Fragments are re-created through this no-argument constructor, so any inputs must travel in
   * the arguments bundle (see newInstance).
   */
  public ContactFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment ContactFragment.
   */
  public static ContactFragment newInstance(String param1, String param2) {
    // Stores both strings under ARG_PARAM1 and ARG_PARAM2 before the fragment is attached, so
    // onCreate can read them on every re-creation.
    ContactFragment fragment = new ContactFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are null when the fragment was made with the bare constructor; the two params then
    // stay null.
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // If the company record with both coordinates has already arrived, its earlier setMapLocation
    // call returned because mMap was null, so the marker is placed here instead.
    mMap=googleMap;
    if (companyMapping != null && companyMapping.getLatitude() != null && companyMapping.getLongitude() != null) {
      setMapLocation();
    }
  }


  /**
   * Builds the whole screen. The admin and user panels, the save button and the map are then
   * updated by the click handlers and the find callback.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment

    final View view = inflater.inflate(R.layout.fragment_contact, container, false);

    // Must run before any @BindView field is touched; binding fails if one of those ids is missing
    // from fragment_contact.
    ButterKnife.bind(this, view);
    // Both panels and the save button start hidden, and then only the read-only user panel is
    // shown. Read-only is the first state for every role, and admins switch to editing with
    // contactPreviousEditBtn.
    final LinearLayout llAdmin= view.findViewById(R.id.admin_company_layout);
    llAdmin.setVisibility(View.GONE);
    final LinearLayout llUser= view.findViewById(R.id.user_company_layout);
    llUser.setVisibility(View.GONE);
    btnSave.setVisibility(View.GONE);

    llUser.setVisibility(View.VISIBLE);

    // The role check decides which controls exist: only admins get image picking, edit mode and
    // the map editor, and only other users get directions.
    if(UserUtil.isAdmin(getContext())) {

      contactPreviousEditBtn.setVisibility(View.VISIBLE);

      // Both image areas open the camera flow. The find callback shows adminCompanyLayout when the
      // company has no image and layoutCompanyImage when it has one.
      adminCompanyLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          takeImage(view);
        }
      });

      layoutCompanyImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          takeImage(view);
        }
      });

      adminEditButton.setVisibility(View.VISIBLE);
      directionButton.setVisibility(View.GONE);

      // Enters edit mode by swapping to the editable panel and revealing the save button.
      contactPreviousEditBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          llUser.setVisibility(View.GONE);
          llAdmin.setVisibility(View.VISIBLE);

          btnSave.setVisibility(View.VISIBLE);
        }
      });

      // Leaves edit mode. It hides the keyboard using the root view's window token, copies the
      // edited text into the read-only fields and swaps the panels back. Nothing is sent to the
      // server here.
      contactEditModelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          hideKeyboardFrom(v.getContext(), view);

          toPrevious();

          llUser.setVisibility(View.VISIBLE);
          llAdmin.setVisibility(View.GONE);

        }
      });

    }else{

      // Non-admin users get only the directions button, which the find callback wires once the
      // record is loaded.
      contactPreviousEditBtn.setVisibility(View.GONE);
      adminEditButton.setVisibility(View.GONE);
      directionButton.setVisibility(View.VISIBLE);

    }

    setUp(view);

    // Paired with the stopLoading calls in the find callbacks, which end the loading state on
    // success, parse error or failure.
    startLoading();

    // The map lives in a child fragment with id R.id.map. getMapAsync later calls onMapReady on
    // this fragment.
    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
            .findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);

    // The fragment is both connection callback and failure listener. connect() leads to
    // onConnected, where permissions are asked for and location updates start.
    mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

    mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10 * 1000)        // 10 seconds, in milliseconds
            .setFastestInterval(1 * 1000); // 1 second, in milliseconds

    // Connect the client.
    mGoogleApiClient.connect();

    // Same view as btnSave. Its listener is set for every role, but the button is only made
    // visible after an admin taps the edit icon.
    Button btn = (Button) view.findViewById(R.id.btn_contact_save);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Builds the authenticated request from the six editable fields as they are now, including
        // edits the user has not yet left edit mode for.
        startLoading();

        APIClient client = new APIClient(getContext());
        RequestParams params = RequestUtil.createAuthenRequest(getContext());
        params.add("company_name", adminCompanyName.getText().toString());
        params.add("contact_mobile", adminMobile.getText().toString());
        params.add("contact_phone_work", adminPhoneWork.getText().toString());
        params.add("contact_email", adminContactEmail.getText().toString());
        params.add("facebook_url", adminFacebook.getText().toString());
        params.add("instragram_url", adminInstragram.getText().toString());

        // Both values must be nonzero to be sent. A company at latitude 13.75 and longitude 100.5
        // sends both, while one at latitude 13.75 and longitude 0 sends neither, leaving the
        // server's stored location as it was.
        if (currentLatitude != 0 && currentLongitude != 0) {
          params.add("latitude", "" + currentLatitude);
          params.add("longitude", "" + currentLongitude);
        }

        // The update is posted to the URL of the current company id. On success MainActivity is
        // started again; a failure stops loading and shows the error toast.
        client.post(String.format("%s/company/update/%s", "https://company-portal.example/api",
                SystemInstance.getInstance().getCompanyId(getContext())), params, new AsyncHttpResponseHandler() {

          // On success the fragment relaunches MainActivity rather than refreshing itself in
          // place.
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            stopLoading();

            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);

          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A detached fragment has no context for the toast, so the response is dropped.
            if (!isAdded()) {
              return;
            }
            stopLoading();
            Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
          }
        });
      }
    });

    // Loads the company record on every view creation. The request carries no parameters, only the
    // company id in the path.
    APIClient client = new APIClient(view.getContext());
    String url = String.format("%s/company/find/%s", "https://company-portal.example/api", SystemInstance.getInstance().getCompanyId(getContext()));
    client.post(url
            , null, new AsyncHttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If the fragment has left its activity while the request ran, the views and
                // context are gone, so the response is ignored.
                if (!isAdded()) {
                  return;
                }
                try {
                  ObjectMapper objectMapper = new ObjectMapper();
                  // Only the "/data/company_data" node of the response is mapped. If the body has no
                  // such node, at() yields a missing node and readValue fails with an IOException,
                  // which is caught below.
                  String result = objectMapper.readTree(new String(responseBody)).at("/data/company_data").toString();
                  // Maps the extracted node onto CompanyMapping. Its getters supply every field
                  // and the image id used below.
                  companyMapping = objectMapper.readValue(result, new TypeReference<CompanyMapping>() {
                  });
                  if (companyMapping == null) { // company_data is JSON null: nothing to show
                    stopLoading();
                    return;
                  }
                  // Picks which image area is visible: the loaded picture when a resource id
                  // exists, otherwise the empty area that invites an upload. Both areas open
                  // takeImage for admins.
                  if (companyMapping.getContactCompanyImageResourceId() != null) {

                    adminCompanyLayout.setVisibility(View.GONE);
                    layoutCompanyImage.setVisibility(View.VISIBLE);
                    // Loads through the no-cache resource URL so a newly uploaded image replaces
                    // the old one, and shows an animation while it downloads.
                    Picasso.with(getContext())
                            .load(ResourceURLUtil.getResourceNoCache(getContext(), companyMapping.getContactCompanyImageResourceId()))
                            .placeholder(R.drawable.progress_animation)
                            .into(companyImageView);

                  }else{
                    layoutCompanyImage.setVisibility(View.GONE);
                    adminCompanyLayout.setVisibility(View.VISIBLE);
                  }

                  // Admins get the values in the editable fields. toPrevious, called below, then
                  // copies them into the read-only panel that is showing first.
                  if(UserUtil.isAdmin(getContext())) {

                    adminCompanyName.setText(companyMapping.getCompanyName());
                    adminMobile.setText(companyMapping.getMobile());
                    adminPhoneWork.setText(companyMapping.getWork());
                    adminContactEmail.setText(companyMapping.getEmail());
                    adminFacebook.setText(companyMapping.getFacebookURL());
                    adminInstragram.setText(companyMapping.getInstrgramURL());

                    if (companyMapping.getLatitude() != null && companyMapping.getLongitude() != null) {

                      // The tag records whether the company had no stored coordinates: false when
                      // it has them, true when it does not. EditMapActivity gets it as is_first_edit.
                      adminEditButton.setTag(false);

                      // The record stores coordinates as strings. Parsing them overwrites any
                      // device position seeded in onConnected, so saves and the map editor use the
                      // stored location.
                      currentLatitude = Double.parseDouble(companyMapping.getLatitude());
                      currentLongitude = Double.parseDouble(companyMapping.getLongitude());
                      setMapLocation();

                    } else {

                      adminEditButton.setTag(true);

                    }

                    // Passes the current coordinates and the first-edit tag to the map editor as
                    // strings. The tag becomes "true" or "false".
                    adminEditButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        // the map editor saves this position on a first edit, else the device's
                        Intent intent = new Intent(v.getContext(), EditMapActivity.class);
                        intent.putExtra("lat", currentLatitude + "");
                        intent.putExtra("lng", currentLongitude + "");
                        intent.putExtra("is_first_edit", adminEditButton.getTag() + "");
                        startActivity(intent);
                      }
                    });

                    // For admins the map stays visible even with no stored location, so the
                    // no-location text is hidden either way.
                    nolocationText.setVisibility(View.GONE);

                    // Fills the read-only panel with the values just loaded, since that panel is
                    // what the admin sees first.
                    toPrevious();

                  }else{

                    // Non-admin users get the values straight into the read-only fields, because
                    // no editable panel is ever shown to them.
                    userCompanyName.setText(companyMapping.getCompanyName());
                    userMobile.setText(companyMapping.getMobile());

                    userPhoneWork.setText(companyMapping.getWork());
                    userContactEmail.setText(companyMapping.getEmail());
                    userFacebook.setText(companyMapping.getFacebookURL());
                    userInstragram.setText(companyMapping.getInstrgramURL());

                    if (companyMapping.getLatitude() != null && companyMapping.getLongitude() != null) {

                      // Shows either the map or the no-location message, depending on whether both
                      // coordinates exist.
                      map.setVisibility(View.VISIBLE);
                      nolocationText.setVisibility(View.GONE);

                      currentLatitude = Double.parseDouble(companyMapping.getLatitude());
                      currentLongitude = Double.parseDouble(companyMapping.getLongitude());
                      setMapLocation();

                    } else {

                      map.setVisibility(View.GONE);
                      nolocationText.setVisibility(View.VISIBLE);

                    }

                    directionButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {

                        // The start point comes from the first device fix recorded by
                        // addCustomerLocation, with a dot in any locale. customerLocation stays null
                        // until onLocationChanged has run once; till then the maps app starts from
                        // the device's position.
                        String from = customerLocation == null ? "" : String.format(Locale.US, "saddr=%f,%f&", customerLocation.latitude, customerLocation.longitude);
                        // With customerLocation (13.8, 100.6) and company strings "13.7" and
                        // "100.5", the query becomes
                        // "saddr=13.800000,100.600000&daddr=13.7,100.5". Without a fix it is just
                        // "daddr=13.7,100.5".
                        String uri = String.format("http://maps.google.com/maps?%sdaddr=%s,%s", from,
                                companyMapping.getLatitude(), companyMapping.getLongitude());
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(intent);

                      }
                    });

                  }

                  stopLoading();

                } catch (IOException e) {
                  // A parse error is only logged. Any views already filled keep their values, and
                  // stopLoading below still ends the loading state.
                  e.printStackTrace();
                }
                stopLoading();
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!isAdded()) {
                  return;
                }
                // Ends the loading state started in onCreateView and shows a generic error.
                stopLoading();
                Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
              }
            }

    );

    return view;
  }

  @Override
  public void onDestroyView() {
    // the client is made with the view, and it and its location updates end with it
    if (mGoogleApiClient.isConnected()) {
      // Updates can only be removed from a connected client. disconnect() below runs in either
      // case.
      LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }
    mGoogleApiClient.disconnect();
    super.onDestroyView();
  }

  /**
   * Hides the soft keyboard for the window that holds the given view; any view in that window will
   * do.
   */
  public static void hideKeyboardFrom(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Mirrors every admin EditText into its matching user TextView.
   */
  private void toPrevious(){

    // Runs after loading and when leaving edit mode. The read-only panel then shows unsaved edits
    // as well as saved values.
    userCompanyName.setText(adminCompanyName.getText().toString());
    userMobile.setText(adminMobile.getText().toString());
    userPhoneWork.setText(adminPhoneWork.getText().toString());
    userContactEmail.setText(adminContactEmail.getText().toString());
    userFacebook.setText(adminFacebook.getText().toString());
    userInstragram.setText(adminInstragram.getText().toString());

  }

  /**
   * Opens TakePictureActivity with a TakeImagePasser that describes the capture: MainActivity is
   * the screen to go to next, ContactFragment the page to show there, and
   * UploadCompanyImageProcess the step run on the taken picture.
   */
  private void takeImage(View view) {
    Intent intent = new Intent(view.getContext(), TakePictureActivity.class);

    TakeImagePasser takeImagePasser = new TakeImagePasser();
    takeImagePasser.setId(0);
    takeImagePasser.setX(14);
    takeImagePasser.setY(7);
    takeImagePasser.setForwardClass(MainActivity.class);
    takeImagePasser.setInstancePage(ContactFragment.class);
    takeImagePasser.setShowTitle(false);
    takeImagePasser.setParamName1("main_page");
    takeImagePasser.setParamValue1("ContactFragment");
    takeImagePasser.setAfterTakeImageProcess(new UploadCompanyImageProcess());
    // The passer travels in the intent under Config.IMAGE_PASSER_KEY.
    intent.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);

    startActivity(intent);


  }

  /**
   * Forwards the URI to the host listener, and does nothing when mListener is null.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Callback a host can implement to receive URIs from onButtonPressed.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  private void setMapLocation() {
    if (mMap == null) {
      return; // onMapReady places it
    }
    // Marks the current coordinates with a pin titled with the company name, and centres the
    // camera on them at zoom level 8. Each call adds a new marker.
    LatLng latLng = new LatLng(currentLatitude, currentLongitude);
    mMap.addMarker(new MarkerOptions().position(latLng).title(companyMapping.getCompanyName()));
    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8));
  }

  private void addCustomerLocation(Location location) {

    // Every fix is logged before the first-fix check.
    Log.i("test",location.toString());

    // Only the first fix that finds the map ready is marked, and only for non-admins. Later
    // updates are logged but do not move the marker.
    if(isFirstTime && !UserUtil.isAdmin(getContext())){

      customerLocation = new LatLng(location.getLatitude(), location.getLongitude());
      // When the map is not ready yet, customerLocation is still set but isFirstTime stays true.
      // The next fix then overwrites it and tries the marker again.
      if (mMap != null) {
        mMap.addMarker(new MarkerOptions().position(customerLocation).title("Current location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

        isFirstTime=false;
      }
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {

    // The request is asynchronous, so the check just below normally fails on the first connection
    // and the method returns without starting updates; the fragment asks itself, so that its
    // onRequestPermissionsResult starts them once the user grants permission.
    requestPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION}
            , 123);

    // Stops when neither fine nor coarse location is granted. The location calls below must not
    // run without one of them.
    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    // The last known location can be null, for example when the device has not had a fix recently.
    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

    // With no cached fix, only live updates can supply a position. With one, it seeds the
    // coordinates only while both are still 0.
    if(mLastLocation==null)
      LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    else if (currentLatitude == 0 && currentLongitude == 0) {
      // Seeds the save coordinates from the device position, unless the company record has set
      // them. The company record, once it is loaded, overwrites them.
      currentLatitude = mLastLocation.getLatitude();
      currentLongitude = mLastLocation.getLongitude();
    }

    // Starts periodic fixes with mLocationRequest's intervals. Each one arrives in
    // onLocationChanged.
    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

  }

  @Override
  public void onLocationChanged(Location location) {

    // Each fix is logged and then handed to addCustomerLocation, which keeps only the first usable
    // one.
    Log.i("test",location.toString());
    addCustomerLocation(location);

  }

  /**
   * Starts updates that onConnected skipped while permission was pending. The code must match the
   * 123 passed there, and the client must still be connected.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // coarse is granted with either choice of the user
    if (requestCode == 123 && mGoogleApiClient.isConnected()
            && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }
  }

  /**
   * A suspended connection is ignored, so no further fixes arrive until the client reconnects on
   * its own.
   */
  @Override
  public void onConnectionSuspended(int i) {

  }

  /**
   * A failed connection is ignored: no fixes arrive, customerLocation stays null, and directions
   * start from the device's own position.
   */
  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

}
