/*
 * Registers this started service with every enabled location provider and rebroadcasts each fix
 * through LocalBroadcastManager. The request uses a 10000 ms minimum interval and a 0 m minimum
 * distance. Registration happens only while locationManager is null, so repeated start commands
 * add no second listener. A failed registration resets it so the next start tries again, and
 * onDestroy unregisters.
 */
package com.velnobex.meghagas.Singleton

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import com.velnobex.meghagas.KLog

/**
 * Started service that broadcasts each location fix locally under ACTION_LOCATION_BROADCAST, with
 * latitude and longitude as String extras.
 */
class LocationService : Service(), LocationListener {

    private var locationManager: LocationManager? = null

    companion object {
        const val ACTION_LOCATION_BROADCAST = "LocationServiceLocationBroadcast"
        const val EXTRA_LATITUDE = "extra_latitude"
        const val EXTRA_LONGITUDE = "extra_longitude"
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            try {
                for (provider in locationManager!!.getProviders(true)) {
                    locationManager!!.requestLocationUpdates(provider, 10000L, 0f, this)
                }
            } catch (e: SecurityException) {
                // Without the location permission no fix is broadcast.
                KLog.e("LocationService", "no location permission $e")
                // Removes any providers registered before the exception, then clears the manager
                // so the next start command retries the whole loop.
                locationManager!!.removeUpdates(this)
                locationManager = null
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again, possibly with a null intent that this method never reads.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        val intent = Intent(ACTION_LOCATION_BROADCAST)
        // Both coordinates travel as Strings, so receivers must parse them back to numbers.
        intent.putExtra(EXTRA_LATITUDE, location.latitude.toString())
        intent.putExtra(EXTRA_LONGITUDE, location.longitude.toString())
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun onDestroy() {
        // Still null when registration failed, so nothing is removed in that case.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }
}
