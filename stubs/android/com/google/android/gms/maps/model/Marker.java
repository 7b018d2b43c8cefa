// Stand-in for Play services maps' Marker (com.google.android.gms.maps.model): a marker kept by the map,
// with ids "m0", "m1", ... as Play services gives them.
package com.google.android.gms.maps.model;

/**
 * Position and title are fixed here; Play services markers also have setPosition and setTitle.
 */
public final class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private String snippet;
    private BitmapDescriptor icon;
    private Object tag;
    private float anchorU = 0.5f, anchorV = 1.0f;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }
}
