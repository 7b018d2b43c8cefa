/*
 * Builds a cascading state, district and location filter and reports each choice to the host
 * activity. States come from a CommercialRegisterResponse passed in the fragment arguments.
 * Picking a state fetches its districts from the server, and picking a district fetches its
 * locations. Each level keeps a LinkedHashMap from id to name, with the key "" mapped to "All" put
 * first, plus a label list copied from the map's values, so a spinner position equals the key's
 * index in the map. onAttach must run first to set the callback, then onCreateView reads the
 * session, builds the states and wires the spinners.
 */
package com.velnobex.meghagas.Fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CommercialRegisterResponse
import com.velnobex.meghagas.Retrofit.DataClass.DistrictResponse
import com.velnobex.meghagas.Retrofit.DataClass.LocationResponse
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * NAME_SHADOWING is suppressed because the network callbacks rebind `response` to the response
 * body.
 */
@Suppress("NAME_SHADOWING")
class LocationFragment : Fragment() {

    /**
     * The session fields below are filled by sessionDetails, and a missing entry reads as "".
     */
    private var sharedPreferences: SharedPreferences? = null
    private var loginUserId: String? = null
    private var loginUserState: String? = null
    private var loginUserDistrict: String? = null
    private var loginUserLocation: String? = null
    /**
     * Register data taken from the arguments; only its all_states list is read here.
     */
    var response: CommercialRegisterResponse? = null
    /**
     * Set in onCreateView before initialization runs, so the views can be looked up from it.
     */
    lateinit var locationView: View
    var stateSpinner: Spinner? = null
    var districtSpinner: Spinner? = null
    var locationSpinner: Spinner? = null
    /**
     * Label lists copied from the matching map's values; each stays null until its map has been
     * filled.
     */
    var stateValues: ArrayList<String>? = null
    var districtValues: ArrayList<String>? = null
    var locationValues: ArrayList<String>? = null

    /**
     * Ids to preselect, read from the arguments. District and location are set to null after one
     * use, so later reloads do not select them again.
     */
    var selectedState: String? = null
    var selectedDistrict: String? = null
    var selectedLocation: String? = null

    /**
     * Last chosen ids; an empty key stands for "All".
     */
    var stateKey: String? = null
    var districtKey: String? = null
    var locationKey: String? = null
    var textDistrict: TextView? = null
    var textLocation: TextView? = null

    var mContext: Context? = null
    /**
     * Insertion order matters. With stateMap {""→All, "5"→X, "9"→Y}, the labels are [All, X, Y],
     * and a selected id "9" gives index 2 in both.
     */
    var stateMap = LinkedHashMap<String, String>()
    var districtMap = LinkedHashMap<String, String>()
    var locationMap = LinkedHashMap<String, String>()
    private var mCallback: OnFilteredLocation? = null

    /**
     * If the host does not implement OnFilteredLocation, attaching fails with a ClassCastException
     * that names the activity.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        try {
            mCallback = activity as OnFilteredLocation
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement onSomeEventListener")
        }
    }

    /**
     * Reads the login details from the private preferences file named by R.string.app_info. Needs
     * mContext, so onCreateView sets that first.
     */
    private fun sessionDetails() {
        sharedPreferences = mContext!!.getSharedPreferences(
            getString(R.string.app_info),
            Context.MODE_PRIVATE
        )
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id), "")
        loginUserState = sharedPreferences?.getString(getString(R.string.user_state), "")
        loginUserDistrict = sharedPreferences?.getString(getString(R.string.user_district), "")
        loginUserLocation = sharedPreferences?.getString(getString(R.string.user_location), "")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must be set before sessionDetails and loadSpinner, which both dereference it.
        mContext = activity
        sessionDetails()
        locationView = inflater.inflate(R.layout.location_fragment, container, false)
        // The arguments are required. Without register_data, no state entries are prepared.
        if (arguments!!.getSerializable("register_data") != null) {
            response = arguments!!.getSerializable("register_data") as CommercialRegisterResponse
            prepareDataForSpinner()

            selectedState = arguments!!.getString("selected_state")
            selectedDistrict = arguments!!.getString("selected_district")
            selectedLocation = arguments!!.getString("selected_location")
        }
        // Runs after prepareDataForSpinner so that stateValues exists for the state spinner.
        initialization()
        return locationView
    }

    /**
     * Loads the state spinner and applies any preselected state. The state listener later shows or
     * hides the district and location views found below.
     */
    private fun initialization() {
        stateSpinner = locationView.findViewById(R.id.stateSpinner)
        loadSpinner(stateSpinner!!, stateValues!!, stateMap, 1)
        if (!selectedState.isNullOrEmpty()) {
            // This works because the map keys and the spinner values share one order. A key that
            // is not present gives -1 and is skipped.
            val index = stateMap.keys.toList().indexOf(selectedState!!)
            if (index >= 0) stateSpinner!!.setSelection(index)
        }

        // These spinners get no adapter until their data arrives from the server.
        districtSpinner = locationView.findViewById(R.id.districtSpinner)
        locationSpinner = locationView.findViewById(R.id.locationSpinner)

        textDistrict = locationView.findViewById(R.id.text_dist)
        textLocation = locationView.findViewById(R.id.text_loc)

    }


    // type: 1 = state, 2 = district, 3 = location
    fun loadSpinner(
        spinner: Spinner,
        values: ArrayList<String>,
        keys: HashMap<String, String>,
        type: Int
    ) {
        // The listener closes over `values` and `keys`. A selected position maps to a label, and
        // the label is passed with the map to Constants.getKeyFromValue to get the id.
        val adapter = ArrayAdapter(mContext!!, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (type) {
                    1 -> {
                        // An empty key means "All" was picked.
                        stateKey = Constants.getKeyFromValue(keys, values[position]).toString()
                        if (!stateKey.isNullOrEmpty()) {
                            // Old districts are cleared so the new response does not mix with
                            // them. The lower levels stay hidden until the fetch succeeds.
                            districtMap.clear()
                            textDistrict!!.visibility = View.GONE
                            districtSpinner!!.visibility = View.GONE
                            textLocation!!.visibility = View.GONE
                            locationSpinner!!.visibility = View.GONE
                            getDistrictsFromServer(stateKey!!)
                        } else {
                            textDistrict!!.visibility = View.GONE
                            districtSpinner!!.visibility = View.GONE
                            textLocation!!.visibility = View.GONE
                            locationSpinner!!.visibility = View.GONE

                            districtSpinner!!.setSelection(0)
                            locationSpinner!!.setSelection(0)

                            // Choosing "All" states means no filter at any level.
                            mCallback?.onFilteredLocation(null, null, null)
                        }
                    }
                    2 -> {
                        // A district list is only loaded after a state was chosen, so stateKey is
                        // set when this branch runs.
                        districtKey = Constants.getKeyFromValue(keys, values[position]).toString()
                        if (!districtKey.isNullOrEmpty()) {
                            locationMap.clear()
                            getLocationsFromServer(districtKey!!)
                        } else {
                            textLocation!!.visibility = View.GONE
                            locationSpinner!!.visibility = View.GONE

                            locationSpinner!!.setSelection(0)
                            // "All" districts filters by state only.
                            mCallback?.onFilteredLocation(stateKey!!, null, null)
                        }
                    }
                    3 -> {
                        // Reports the full path, or state and district when the location is "All".
                        locationKey = Constants.getKeyFromValue(keys, values[position]).toString()
                        if (!locationKey.isNullOrEmpty())
                            mCallback?.onFilteredLocation(stateKey!!, districtKey!!, locationKey!!)
                        else
                            mCallback?.onFilteredLocation(stateKey!!, districtKey!!, null)
                    }
                }
            }
        }
    }

    /**
     * Shows an indeterminate dialog while the districts load asynchronously. The dialog is
     * dismissed on both response and failure.
     */
    fun getDistrictsFromServer(stateKey: String) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()

        val apiService =
            ApiService.Factory.create("https://api.example/v3/PNG/", mContext!!)

        // The call carries the logged-in user id and the chosen state id.
        apiService.getDistricts(loginUserId!!, stateKey).enqueue(object : Callback<DistrictResponse> {
            override fun onResponse(
                call: Call<DistrictResponse>,
                response: Response<DistrictResponse>
            ) {
                progressDialog.dismiss()
                // The map was cleared before this call, so "All" becomes index 0.
                districtMap[""] = "All"
                if (response.isSuccessful) {
                    // Shadows the Retrofit response with its body, which is asserted non-null.
                    val response = response.body()!!
                    if (response.status) {
                        if (response.district.isNotEmpty()) {
                            for (dist in response.district)
                                districtMap[dist.id] = dist.name
                            // Copied after all inserts so the labels match the key order.
                            districtValues = ArrayList(districtMap.values)

                            loadSpinner(districtSpinner!!, districtValues!!, districtMap, 2)
                            // Applies the preselected district once, then clears it so the next
                            // state change starts from "All".
                            if (!selectedDistrict.isNullOrEmpty()) {
                                val index = districtMap.keys.toList().indexOf(selectedDistrict!!)
                                if (index >= 0) districtSpinner!!.setSelection(index)
                                selectedDistrict = null
                            }

                            // The district views appear only when at least one district came back.
                            textDistrict!!.visibility = View.VISIBLE
                            districtSpinner!!.visibility = View.VISIBLE
                        }
                    }
                    else
                        Toasty.info(mContext!!, "No Districts Found...!", Toast.LENGTH_LONG)
                            .show()
                } else {
                    // A non-2xx HTTP status is passed to Constants.serverErrorMsg with its code.
                    val errorCode = response.code()
                    Constants.serverErrorMsg(errorCode, mContext!!)
                }
            }

            // On a network failure the error is logged and the district views stay hidden.
            override fun onFailure(call: Call<DistrictResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Mirrors getDistrictsFromServer for one district's locations and fills locationMap and the
     * location spinner.
     */
    private fun getLocationsFromServer(districtKey: String) {
        val progressDialog = ProgressDialog(mContext)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage("Loading...")
        progressDialog.show()

        val apiService =
            ApiService.Factory.create("https://api.example/v3/PNG/", mContext!!)

        apiService.getLocations(loginUserId!!, districtKey).enqueue(object : Callback<LocationResponse> {
            override fun onResponse(
                call: Call<LocationResponse>,
                response: Response<LocationResponse>
            ) {
                progressDialog.dismiss()
                // locationMap was cleared when the district changed, so "All" comes first here.
                locationMap[""] = "All"
                if (response.isSuccessful) {
                    val response = response.body()!!
                    if (response.status) {
                        if (response.location.isNotEmpty()) {
                            for (loc in response.location)
                                locationMap[loc.id] = loc.name
                            locationValues = ArrayList(locationMap.values)

                            // Loading the spinner with type 3 makes its selections report the full
                            // state, district and location path.
                            loadSpinner(locationSpinner!!, locationValues!!, locationMap, 3)
                            if (!selectedLocation.isNullOrEmpty()) {
                                val index = locationMap.keys.toList().indexOf(selectedLocation!!)
                                // Applies the preselected location once, then clears it.
                                if (index >= 0) locationSpinner!!.setSelection(index)
                                selectedLocation = null
                            }

                            textLocation!!.visibility = View.VISIBLE
                            locationSpinner!!.visibility = View.VISIBLE
                        }
                    }
                    else
                        Toasty.info(mContext!!, "No Locations Found...!", Toast.LENGTH_LONG)
                            .show()
                } else {
                    val errorCode = response.code()
                    Constants.serverErrorMsg(errorCode, mContext!!)
                }
            }

            // Only logs and dismisses the dialog; the location spinner keeps its previous state.
            override fun onFailure(call: Call<LocationResponse>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Puts "All" first, then the states in response order. Labels are only built when the list has
     * entries.
     */
    private fun prepareDataForSpinner() {
        stateMap[""] = "All"
        if (response!!.all_states.isNotEmpty()) {
            for (state in response!!.all_states)
                stateMap[state.id] = state.name
            stateValues = ArrayList(stateMap.values)
        }
    }

    /**
     * Each argument is an id, or null when that level is "All" or has not been reached.
     */
    interface OnFilteredLocation {
        fun onFilteredLocation(
            stateKey: String?,
            districtKey: String?,
            locationKey: String?
        )
    }

}
