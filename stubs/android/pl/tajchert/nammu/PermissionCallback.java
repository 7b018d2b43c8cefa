// Stand-in for Nammu's PermissionCallback (pl.tajchert.nammu): answered with the permission result.
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
