/*
 * Shows the company's stored position on a map and saves either that position or the device's
 * current one. The stored coordinates arrive as string extras. onMapReady stores the map and drops
 * an "Old location" marker there, while the LocationTracker callback keeps the newest fix in
 * newLat/newLng. The save button posts one pair to company/updatelatlng/{companyId} and returns to
 * MainActivity on the contact page. On a first edit the change-position button is hidden and the
 * stored position is what gets saved.
 */
package nsc.myapp.activity.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import nsc.myapp.BaseActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.R;
import nsc.myapp.bean.LocationTrackerOberv;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.LocationTracker;
import nsc.myapp.util.RequestUtil;

public class EditMapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Also a registered location listener; onDestroy removes its updates.
     */
    private LocationTracker locationTracker;
    private GoogleMap mMap;
    @BindView(R.id.save_map_btn) Button saveButton;
    @BindView(R.id.change_position_map_btn) Button changePositionButton;
    /**
     * newLat/newLng stay 0.0 until the tracker reports, and the save handler treats that pair as
     * "no fix yet".
     */
    private double newLat, newLng, oldLat, oldLng;
    /**
     * Boolean.parseBoolean gives true only for the text "true" in any case, so a missing or other
     * value leaves this false.
     */
    private boolean isFirstEdit = false;

    /**
     * Adds an azure "New location" marker or a default "Old location" marker and centres the
     * camera there at zoom 15; earlier markers are kept, so repeated calls add more.
     */
    private void setMapLocation(boolean isNew, double lat, double lng) {
        if (mMap == null) {
            return; // the map is not ready yet
        }
        LatLng current = new LatLng(lat, lng);
        if (isNew) {
            mMap.addMarker(new MarkerOptions().position(current).title("New location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        } else {
            mMap.addMarker(new MarkerOptions().position(current).title("Old location"));
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 15));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_edit_map);

        createHeader();
        setBackPage("ContactFragment");

        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras must carry lat and lng as numeric strings: Double.parseDouble throws on a
            // missing or malformed value. Without extras the old position stays at 0.0, 0.0.
            oldLat = Double.parseDouble(extras.getString("lat"));
            oldLng = Double.parseDouble(extras.getString("lng"));
            isFirstEdit = Boolean.parseBoolean(extras.getString("is_first_edit"));
        }

        // Get the SupportMapFragment and request notification when the map is ready to be used.
        SupportMapFragment mapFragment =  (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then mMap is null and setMapLocation
        // returns without drawing.
        mapFragment.getMapAsync(this);

        locationTracker = new LocationTracker(this, new LocationTrackerOberv() {
            @Override
            public void currentLocation(Location location) {
                // Each update overwrites the previous fix, so save and change-position always use
                // the latest one reported.
                newLat = location.getLatitude();
                newLng = location.getLongitude();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient client = new APIClient(v.getContext());
                RequestParams rp = RequestUtil.createAuthenRequest(v.getContext());
                // On a first edit, or before the tracker has reported (0.0, 0.0), the passed-in
                // location is saved as it is; otherwise the tracked current location is sent.
                if (isFirstEdit || (newLat == 0 && newLng == 0)) {
                    rp.put("lat", oldLat);
                    rp.put("lng", oldLng);
                } else {
                    rp.put("lat", newLat);
                    rp.put("lng", newLng);
                }

                String url = "https://api.backend.example/api";
                // The company id comes from SystemInstance, e.g. id 7 gives
                // ".../company/updatelatlng/7".
                url = String.format("%s/company/updatelatlng/%s", url, SystemInstance.getInstance().getCompanyId(v.getContext()));
                client.post(url, rp, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // "ContactFragment" is the same page name passed to setBackPage above.
                        intent.putExtra("main_page", "ContactFragment");
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the user stays on the map and can press save again.
                        Toast.makeText(EditMapActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        if (isFirstEdit) {
            // Hidden on a first edit, matching the save handler, which then always sends the
            // stored position.
            changePositionButton.setVisibility(View.GONE);
        } else {
            changePositionButton.setVisibility(View.VISIBLE);
            changePositionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a marker at the latest tracked fix without clearing the old one; before
                    // any fix this plots 0.0, 0.0.
                    setMapLocation(true, newLat, newLng);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // the tracker's location updates end with the screen
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationTracker);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The old position parsed in onCreate is drawn as soon as the map is available.
        setMapLocation(false, oldLat, oldLng);
    }
}
