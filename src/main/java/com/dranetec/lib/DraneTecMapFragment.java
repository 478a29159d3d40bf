package com.dranetec.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dranetec.lib.internal.consumer.ConsumerClient;
import com.dranetec.lib.internal.consumer.view.WrappingViewPager;
import com.dranetec.lib.models.Action;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A map with a card per tracked user at its bottom. The app hands in the tracked users' JSON,
 * its choices (DraneTecMapAdapter) and a MapFragmentCallback for the cards' buttons.
 */
public class DraneTecMapFragment extends Fragment implements OnMapReadyCallback {

    private final ConsumerClient consumerClient = new ConsumerClient();
    /**
     * The pages' user ids, shared with the pager's adapter: this device's user first, or an empty
     * id for the share page when the live location sharing view is on and that user is not tracked.
     */
    private final List<String> userList = new ArrayList<>();
    private DraneTecMapAdapter mapAdapter = new DraneTecMapAdapter();
    private MapFragmentCallback mapFragmentCallback;
    private MapView mapView;
    private GoogleMap map;
    private WrappingViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    public void setMapAdapter(DraneTecMapAdapter mapAdapter) {
        this.mapAdapter = mapAdapter;
        if (viewPagerAdapter != null) {
            viewPagerAdapter.setMapAdapter(mapAdapter);
        }
        updateViews();
    }

    public void setMapFragmentCallback(MapFragmentCallback mapFragmentCallback) {
        this.mapFragmentCallback = mapFragmentCallback;
        if (viewPagerAdapter != null) {
            viewPagerAdapter.setMapFragmentCallback(mapFragmentCallback);
        }
    }

    /**
     * @param trackedUsersJson the server's JSON array of tracked users, each with "user" and
     *                         "actions"; users already tracked are replaced
     */
    public void addTrackedUsers(String trackedUsersJson) {
        consumerClient.addTrackedUsers(trackedUsersJson);
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // The map needs Google Play services; without them the cards show alone.
        if (DraneTecUtils.isPlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS) {
            mapView = new MapView(getContext());
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
            root.addView(mapView);
        }
        viewPager = new WrappingViewPager(getContext());
        viewPagerAdapter = new ViewPagerAdapter(this, map, consumerClient, mapAdapter,
                mapFragmentCallback, userList);
        viewPagerAdapter.setOnShareLiveLocationListener(new ViewPagerAdapter.OnShareLiveLocation() {
            @Override
            public void onShareLiveLocationClick(Action action) {
                // The map callback hands the tap to the app.
            }

            @Override
            public void onViewUpdated() {
                // The own user's card changed after sharing started or stopped: once it is laid
                // out, the map's padding follows its height.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMapPadding();
                    }
                });
            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        updateMapPadding();
    }

    /**
     * Keeps the map's content clear of the cards: pads the map's bottom by the pager's height.
     * Does nothing while there is no map.
     */
    public void updateMapPadding() {
        if (map != null && viewPager != null) {
            map.setPadding(0, 0, 0, viewPager.getHeight());
        }
    }

    private void updateViews() {
        userList.clear();
        List<String> userIDs = consumerClient.getUserIDs();
        if (userIDs.remove(DraneTec.getUserId())) {
            userList.add(DraneTec.getUserId());
        } else if (mapAdapter.enableLiveLocationSharingView()) {
            userList.add("");
        }
        userList.addAll(userIDs);
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        viewPagerAdapter.stopElapsedTimeTimers();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
            map = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
}
