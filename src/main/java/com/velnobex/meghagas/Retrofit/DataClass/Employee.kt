package com.velnobex.meghagas.Retrofit.DataClass

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The logged-in employee, as login and the profile screen read it. rights are the codes of what the employee may do.
 */
data class Employee(
    @SerializedName("id") val id: String,
    @SerializedName("emp_id") val emp_id: String?,
    @SerializedName("user_name") val user_name: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("firstname") val firstname: String,
    @SerializedName("lastname") val lastname: String,
    @SerializedName("email") val email: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("alt_mobile") val alt_mobile: String?,
    @SerializedName("role") val role: String?,
    @SerializedName("employee_type") val employee_type: String,
    @SerializedName("state") val state: String,
    @SerializedName("district") val district: String,
    @SerializedName("location") val location: String,
    @SerializedName("state_name") val state_name: String?,
    @SerializedName("district_name") val district_name: String?,
    @SerializedName("location_str") val location_str: String?,
    @SerializedName("address1") val address1: String?,
    @SerializedName("address2") val address2: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("pincode") val pincode: String?,
    @SerializedName("mother_station_name") val mother_station_name: String,
    @SerializedName("filling_station_name") val filling_station_name: String,
    @SerializedName("rights") val rights: List<Right>,
    @SerializedName("profile_image") val profile_image: String?,
    @SerializedName("employee_documents") val employee_documents: List<Documents>?,
    @SerializedName("document_types") val document_types: List<DocumentType>?
) : Serializable
