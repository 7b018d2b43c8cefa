// Stand-in for Play services places' PlacePicker (com.google.android.gms.location.places.ui): reads the
// picked place from the picker's result Intent (extras "name", "address", "latitude", "longitude").
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {
    public static class IntentBuilder {
    }

    public static Place getPlace(Intent data, Context context) {
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"),
                new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
    }
}
