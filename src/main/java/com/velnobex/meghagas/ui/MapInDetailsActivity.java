/*
 * Shows a Google map with either one consumer's location or a consumer's status history, depending
 * on whether the launching intent carries "consumer_details". In history mode, onCreate filters
 * the entries into fliter_statushistory_list. That list backs the ViewPager pages and, once
 * onMapReady runs, mMarkerList, so a page position, a list index and a marker tag all name the
 * same entry. Swiping to a page centres the camera and bounces that entry's marker through
 * BounceAnimation on mHandler. Tapping a marker selects the matching page. The static flag is
 * cleared while a click changes the page, so the page listener ignores that change; swipes do
 * nothing until onMapReady has set mMap.
 */
package com.velnobex.meghagas.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velnobex.meghagas.Adapter.StatusMapListAdapter;
import com.velnobex.meghagas.R;
import com.velnobex.meghagas.Retrofit.DataClass.Consumer;
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the map callbacks itself; onMapReady registers this activity for marker clicks and
 * info window clicks once the map exists.
 */
public class MapInDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener{

    /**
     * prevMarker is the marker last bounced or clicked, and onPageSelected compares against it.
     * activate_Marker, register_marker and execute_marker keep the latest tagged marker added for
     * statuses 1, 2 and 4; hsc_marker below does the same for 8.
     */
    Marker prevMarker,activate_Marker,register_marker,execute_marker;
    private GoogleMap mMap;
    private ImageView close_imgv;
    private Button consumer_location;
    private ViewPager mViewPager;
    /**
     * Static, so every instance of this activity shares one value for the life of the process. It
     * is false while onMarkerClick or onPageSelected is changing pages or markers, which makes
     * onPageSelected skip its work.
     */
    private static boolean flag=true;
    private StatusMapListAdapter mstatusmaplistadapter;
    /**
     * Holds the one pending bounce. Each new bounce first removes this runnable from mHandler, and
     * because the animation reposts itself as the same object, that also stops one that is
     * running.
     */
    private Runnable mAnimation;
    /**
     * Has one slot per entry of fliter_statushistory_list, in the same order, with null where the
     * entry has no coordinates, so mMarkerList.get(page) is that page's marker.
     */
    public ArrayList<Marker> mMarkerList =new ArrayList<>();
    /**
     * Holds the entries of statushistory_list whose status is 1, 2, 4 or 8; it backs the pages and
     * the markers.
     */
    private ArrayList<StatusHistory> fliter_statushistory_list=new ArrayList<>();
    private Consumer consumer_deatils;
    private List<StatusHistory> statushistory_list =null;
    SupportMapFragment mapfragmemt;
    private boolean firstTimeFlag =true;
    String  prevStorename;
    Marker hsc_marker=null;
    /**
     * Created while the activity is constructed on the main thread, so the bounce frames posted
     * here run on the UI thread, where markers may be changed.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_in_details);
        setTitle("Mapview");

        mViewPager = (ViewPager) findViewById(R.id.vp_details);
        // The side padding, with clipping turned off, lets the neighbouring pages show at the
        // edges of the pager.
        mViewPager.setPadding(70,0,80,0);
        mViewPager.setClipToPadding(false);

        mstatusmaplistadapter=new StatusMapListAdapter(getSupportFragmentManager());
        close_imgv=findViewById(R.id.close_imgv);
        consumer_location=findViewById(R.id.consumer_location);
        close_imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Chooses the mode. With "consumer_details" only the consumer's own location is shown and
        // no adapter is set on the pager; otherwise the status history drives the pages and
        // markers. onMapReady and onMarkerClick test the same extra.
        if(getIntent().hasExtra("consumer_details")){
            consumer_location.setVisibility(View.GONE);
            try {
                // If the cast fails, the exception is only printed and consumer_deatils stays
                // null.
                consumer_deatils = (Consumer) getIntent().getSerializableExtra("consumer_details");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            consumer_location.setVisibility(View.VISIBLE);
            statushistory_list =(List<StatusHistory>) getIntent().getSerializableExtra("status_history");
            // In history mode the consumer's coordinates come from the "consumerlatlng" extra
            // instead.
            consumer_deatils = (Consumer) getIntent().getSerializableExtra("consumerlatlng");
            Log.e("statushistory_list ", "is "+ statushistory_list.toString());
            // Only statuses 1, 2, 4 and 8 are shown on the map
            for (int i =0;i<= statushistory_list.size()-1;i++) {
                // Kept entries stay in their original order, so page i shows
                // fliter_statushistory_list.get(i). Example: statuses 1, 3, 4 become a two-entry
                // list with the status-4 entry at index 1.
                switch (statushistory_list.get(i).getStatus()) {
                    case "1":
                        fliter_statushistory_list.add(statushistory_list.get(i));
                        continue;
                    case "2":
                        fliter_statushistory_list.add(statushistory_list.get(i));
                        continue;
                    case "4":
                        fliter_statushistory_list.add(statushistory_list.get(i));
                        continue;
                    case "8":
                        fliter_statushistory_list.add(statushistory_list.get(i));
                        continue;
                }
            }

            Log.e("fliter_status ", " fliter_statushistory_list is "+fliter_statushistory_list.toString());
            try{
                // loadstatushistory_map later reads this same filtered list, and the page listener
                // and onMarkerClick read page positions as indexes into it.
                mstatusmaplistadapter.add(getSupportFragmentManager(),fliter_statushistory_list, this);
                mViewPager.setAdapter(mstatusmaplistadapter);
                mstatusmaplistadapter.notifyDataSetChanged();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }
        mapfragmemt = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        // The map arrives later in onMapReady. Until then mMap is null and the page listener
        // returns at once.
        mapfragmemt.getMapAsync(this);
        
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size check also covers pages that never got a slot, for example when
                // loadstatushistory_map stopped on an exception.
                if (mMap == null || position >= mMarkerList.size()) {
                    return;
                }

                // flag is false when onMarkerClick set the page itself, and then this listener
                // does nothing.
                if(flag){
                    Log.e("flag  ", "is true");
                    String lat    = fliter_statushistory_list.get(position).getLatitude();
                    if(lat!=null && fliter_statushistory_list.get(position).getLongitude()!=null
                            && !fliter_statushistory_list.get(position).getLatitude().isEmpty() &&
                            !fliter_statushistory_list.get(position).getLongitude().isEmpty()) {
                        // Cleared while the camera and markers change, and set back to true at the
                        // end of this block.
                        flag=false;
                        final LatLng loc = new LatLng(Double.parseDouble(fliter_statushistory_list.get(position).getLatitude()),
                                Double.parseDouble(fliter_statushistory_list.get(position).getLongitude()));
                        // Centres on the selected entry at zoom 17, whether or not a marker is
                        // found for it below.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 17));
                        if (mMarkerList.get(position) == null) {
                            return;
                        }

                        //getting the marker
                        final Marker marker = mMarkerList.get(position);
                        final StatusHistory statusHistory = fliter_statushistory_list.get(position);

                        // Re-add the marker for the selected status and bounce it
                        if (prevMarker != null) {

                            Log.e("prevmarker ", "is not null");

                            // Once any marker has been bounced or clicked, this adds a fresh pair
                            // of markers at the entry's location in its status colour. The first
                            // is untagged, with the page index as its snippet; the second is
                            // tagged with it, becomes prevMarker and is bounced. Example:
                            // selecting page 3 with status 4 adds two blue markers, one with
                            // snippet "3" and one with tag 3.
                            switch (statusHistory.getStatus()) {
                                case "1":
                                    mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.active_consumer))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                            .snippet(String.valueOf(position)));
                                    prevMarker= mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.active_consumer))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                                    prevMarker.setTag(position);
                                    activate_Marker=prevMarker;
                                    Log.e("tag is","******"+prevMarker.getTag());
                                    break;
                                    case "2":
                                    mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.register_cons))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                                            .snippet(String.valueOf(position)));
                                    prevMarker= mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.register_cons))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
                                    prevMarker.setTag(position);
                                    register_marker=prevMarker;
                                    Log.e("tag is","******"+prevMarker.getTag());
                                    break;
                                case "4":
                                    mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.execute_cons))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                                            .snippet(String.valueOf(position)));
                                    prevMarker= mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.execute_cons))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                                    prevMarker.setTag(position);
                                    execute_marker=prevMarker;
                                    Log.e("tag is","******"+prevMarker.getTag());
                                    break;
                                case "8":
                                    mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.hcs))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))
                                            .snippet(String.valueOf(position)));
                                    prevMarker= mMap.addMarker(new MarkerOptions().position(loc)
                                            .title(getString(R.string.hcs))
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                                    prevMarker.setTag(position);
                                    hsc_marker=prevMarker;
                                    Log.e("tag is","******"+prevMarker.getTag());
                                    break;
                            }
                            long uptimeMillis = SystemClock.uptimeMillis();
                            mHandler.removeCallbacks(mAnimation);
                            mAnimation = new BounceAnimation(uptimeMillis, 2000, prevMarker, mHandler);
                            mHandler.post(mAnimation);
                        }

                        //Judge whether the two marker is same
                        if (!marker.equals(prevMarker)) {
                            //Only execution marker animation
                            Log.e("prevmarker ", "ans marker is not equal");
                            // When the page's stored marker differs from prevMarker, its bounce
                            // replaces whatever bounce was pending, starting from the current
                            // uptime and lasting 2000 ms.
                            long uptimeMillis = SystemClock.uptimeMillis();
                            mHandler.removeCallbacks(mAnimation);

                            mAnimation = new BounceAnimation(uptimeMillis, 2000, marker, mHandler);
                            mHandler.post(mAnimation);
                            prevMarker = marker;
                        }
                        // prevMarker ends as the page's marker from mMarkerList on every path
                        // through this block, so the next page change takes the branch that
                        // re-adds markers.
                        prevMarker = marker;
                        flag = true;
                    }
                    else {
                        Log.e("The ", "Location not available ");
                        // Pages whose entry has no coordinates only show this message; the camera
                        // and markers stay as they were and flag stays true.
                        Snackbar.make(findViewById(android.R.id.content), "Location is not available", Snackbar.LENGTH_SHORT).show();
                    }

                }else{
                    Log.e("flag  ", "is false");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Listeners are attached here because the map object exists only from this callback on.
        mMap.setOnMarkerClickListener(this);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setOnInfoWindowClickListener(this);// for Info clicked
        if(getIntent().hasExtra("consumer_details")){
            mMap.getUiSettings().setZoomControlsEnabled(true);
            // Consumer mode draws a red marker at the consumer's coordinates at zoom 16, plus a
            // circle of 10 metres around it.
            LatLng storeLatLng = new LatLng(Double.parseDouble(consumer_deatils.getLatitude()), Double.parseDouble(consumer_deatils.getLongitude()));
            mMap.addMarker(new MarkerOptions().position(storeLatLng).title("Consumer location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(storeLatLng, 16));
            // Context.getColor(int) exists from API 23, so older devices get a transparent fill
            // instead of the light blue colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mMap.addCircle(new CircleOptions().center(storeLatLng).radius(10).strokeColor(Color.BLUE).fillColor(getColor(R.color.lightblue)));
            }
            else {
                mMap.addCircle(new CircleOptions().center(storeLatLng).radius(10).strokeColor(Color.BLUE).fillColor(Color.TRANSPARENT));

            }
        }else{
            try {
                // Markers are built first. The loop moves the camera to each entry at zoom 16, and
                // the later move to the consumer's location at zoom 17 replaces that view when the
                // consumer has coordinates. An exception here is only logged, leaving mMarkerList
                // as far as it got.
                loadstatushistory_map();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("Exception", "Exception in the MapInDeatilsActivity "+e.toString());
            }
            if(consumer_deatils.getLatitude()!=null && consumer_deatils.getLongitude()!=null && !consumer_deatils.getLatitude().isEmpty() &&
                    !consumer_deatils.getLongitude().isEmpty()){
                final LatLng loc = new LatLng(Double.parseDouble(consumer_deatils.getLatitude()), Double.parseDouble(consumer_deatils.getLongitude()));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 17));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    mMap.addCircle(new CircleOptions().center(loc).radius(10).strokeColor(Color.BLUE).fillColor(getColor(R.color.lightblue)));
                }
                else {
                    mMap.addCircle(new CircleOptions().center(loc).radius(10).strokeColor(Color.BLUE).fillColor(Color.TRANSPARENT));

                }
            }

            // The button zooms closer than the first view, to 18.5, and reads consumer_deatils
            // again on each click.
            consumer_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(consumer_deatils.getLatitude()!=null && consumer_deatils.getLongitude()!=null && !consumer_deatils.getLatitude().isEmpty() &&
                            !consumer_deatils.getLongitude().isEmpty()) {
                        final LatLng loc = new LatLng(Double.parseDouble(consumer_deatils.getLatitude()),
                                Double.parseDouble(consumer_deatils.getLongitude()));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 18.5f));
                    }else{
                        Snackbar.make(findViewById(android.R.id.content),"Location is not available", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }
    /**
     * For every entry of fliter_statushistory_list with coordinates, this adds an untagged marker
     * whose snippet is the index. It also adds a second marker at the same spot, tagged with the
     * index and appended to mMarkerList. An entry without coordinates gets null in mMarkerList, so
     * mMarkerList follows the pages of fliter_statushistory_list one for one.
     */
    private void loadstatushistory_map() {

        Log.e("size of ", "statushistory_list "+ statushistory_list.size());


        // len is the last index, so the loop visits every entry; an empty list gives -1 and the
        // body never runs.
        int len = fliter_statushistory_list.size() - 1;
        for (int i = 0; i <= len; i++) {
            final StatusHistory statusHistory = fliter_statushistory_list.get(i);
            //Entries without coordinates get no marker
            if(statusHistory.getLatitude() !=null && statusHistory.getLongitude()!=null && !statusHistory.getLatitude().isEmpty() &&
                    !statusHistory.getLongitude().isEmpty())
            {
                // Double.parseDouble throws NumberFormatException on text that is not a number.
                // onMapReady catches it, and the entries after it get no slot in mMarkerList.
                final LatLng loc = new LatLng(Double.parseDouble(statusHistory.getLatitude()),
                        Double.parseDouble(statusHistory.getLongitude()));
                //Add a marker coloured by status
                switch (statusHistory.getStatus()) {
                    case "1":
                        // The snippet marker lets onMarkerClick find the page through getSnippet;
                        // the tagged marker that follows carries the same index in its tag.
                        mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.active_consumer))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                .snippet(String.valueOf(i)));
                        activate_Marker= mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.active_consumer))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                        activate_Marker.setTag(i);
                        Log.e("tag is","$$$$$$$$" +activate_Marker.getTag());
                        mMarkerList.add(activate_Marker);
                        break;
                    case "2":
                       mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.register_cons))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                                .snippet(String.valueOf(i)));
                       register_marker= mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.register_cons))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
                       register_marker.setTag(i);
                       Log.e("tag is","$$$$$$$$" +register_marker.getTag());
                       mMarkerList.add(register_marker);
                        break;
                    case "4":
                        mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.execute_cons))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                                .snippet(String.valueOf(i)));
                       execute_marker= mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.execute_cons))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                       execute_marker.setTag(i);
                       Log.e("tag is","$$$$$$$$" +execute_marker.getTag());
                       mMarkerList.add(execute_marker);
                        break;
                    case "8":
                        mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.hcs))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))
                                .snippet(String.valueOf(i)));
                      hsc_marker= mMap.addMarker(new MarkerOptions().position(loc)
                                .title(getString(R.string.hcs))
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                      hsc_marker.setTag(i);
                      Log.e("tag is","$$$$$$$$" +hsc_marker.getTag());
                      mMarkerList.add(hsc_marker);
                        break;
                }
                // Each entry with coordinates moves the camera, so the last such entry sets the
                // view that onMapReady may then replace.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));
            }
            else {
                mMarkerList.add(null);
            }

        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The tag is the entry's index in fliter_statushistory_list. Markers without a tag, such as
        // the plain consumer marker, give null and show no toast. For example, tag 2 shows "clicked
        // 3 times".
        final Integer clickCount2 = (Integer) marker.getTag();
        Log.e("marker is ^^^^ ", "!!!!! tag "+(Integer)marker.getTag());

        if (clickCount2 != null) {
            int clickCount = clickCount2 + 1;
            Toast.makeText(this, marker.getTitle() + " has been clicked " +  clickCount + " times.", Toast.LENGTH_SHORT).show();
        }


        Log.e("marker clicked ", "clicked "+marker.getPosition()+"getSnippet "+marker.getSnippet()+" "+marker.getTag());

        // In consumer mode a click only bounces the marker for 2000 ms. Returning false keeps the
        // map's default handling, which centres on the marker and opens its info window.
        if(getIntent().hasExtra("consumer_details")){
            long uptimeMillis = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mAnimation);
            mAnimation = new BounceAnimation(uptimeMillis, 2000, marker, mHandler);
            mHandler.post(mAnimation);
            return false;
        }

            //Other Marker click event will be triggered, the view pager will jump out of the animation to the fragment
            if (flag) {
            // Clearing the static flag before setCurrentItem makes onPageSelected, which ViewPager
            // calls during setCurrentItem, return without moving the camera or bouncing.
            flag = false;
            //The page slides, triggering the OnPageChangeListerner event to start the bounce animation
            mViewPager.setVisibility(View.VISIBLE);
                Log.e("aid", "aid" + marker.getId().substring(1, marker.getId().length()) + "marker.getId() " + marker.getId() + " screen limit " + mViewPager.getOffscreenPageLimit()+ " count "+mViewPager.getAdapter().getCount());
            Log.e("item  position ","is "+ mViewPager.getCurrentItem());

            //get the serial number of the marker page
            if(marker.getSnippet()!=null)
                mViewPager.setCurrentItem(Integer.parseInt(marker.getSnippet()));
            else if(marker.getTag()!=null)
                mViewPager.setCurrentItem((Integer) marker.getTag());
            // The snippet, or the tag on the tagged marker, gives the page to show on every click.
            boolean bol = marker.equals(prevMarker);
            }
            // These lines run on every history-mode click, not only when flag was true. The
            // clicked marker becomes prevMarker, the camera centres on it at the current zoom, and
            // flag is restored.
            prevMarker = marker;
            //Center the camera on the marker
            mMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            flag = true;

        // Returning false also lets the map show the marker's info window, whose click handler
        // below only shows a toast.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapClick(LatLng point) {

    }


    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping any marker's info window shows only this toast.
        Toast.makeText(this, "Info window clicked",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops a marker from above its position back onto it. Each run sets the anchor from the
     * elapsed fraction of mDuration and reposts itself until the bounce settles.
     */
    private static class BounceAnimation implements Runnable {

        /**
         * mStart is in uptime milliseconds, the same clock run reads through
         * SystemClock.uptimeMillis().
         */
        private final long mStart, mDuration;

        private final Interpolator mInterpolator;

        private final Marker mMarker;

        private final Handler mHandler;

        private BounceAnimation(long start, long duration, Marker marker, Handler handler) {
            mStart = start;
            mDuration = duration;
            mMarker = marker;
            mHandler = handler;
            mInterpolator = new BounceInterpolator();
        }

        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - mStart;
            // t goes from 1 at the start to 0 at mDuration along the inverted bounce curve.
            // Example: elapsed 0 gives interpolation 0, t 1 and anchor y 2.2, which draws the icon
            // 1.2 icon heights above its point. Elapsed 2000 gives interpolation 1, t 0 and anchor
            // y 1.0, the normal resting place. Math.max keeps t from dropping below 0.
            float t = Math.max(1 - mInterpolator.getInterpolation((float) elapsed / mDuration), 0);
            mMarker.setAnchor(0.5f, 1.0f + 1.2f * t);
            //Re-execute the callback until elapsed is equal to mDuration
            if (t > 0.0) {
                // Frames come 5 ms apart. Once t reaches 0 nothing is reposted, so the last frame
                // leaves the anchor at the bottom centre.
                mHandler.postDelayed(this, 5);
            }
        }
    }
}
