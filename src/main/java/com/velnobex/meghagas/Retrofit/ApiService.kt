/*
 * Declares the app's HTTP endpoints as a Retrofit interface and builds the object that serves
 * them. create assembles an OkHttpClient with 120-second timeouts and a ConnectivityInterceptor,
 * settles the base URL, and lets Retrofit generate an implementation whose methods each return an
 * unstarted Call. Each method names a path relative to that base URL and carries its arguments as
 * query parameters, URL-encoded form fields or multipart parts, and Gson turns the reply into the
 * declared type. Most methods pass an employee value, and list endpoints page with a records count
 * plus a page or pageno number. The methods share nothing beyond the client and base URL fixed in
 * create, and the interface imposes no call order.
 */
package com.velnobex.meghagas.Retrofit

import android.content.Context

import com.google.gson.JsonObject
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.ConnectivityInterceptor
import com.velnobex.meghagas.Retrofit.DataClass.AddDRSReading
import com.velnobex.meghagas.Retrofit.DataClass.AddGasUtilisation
import com.velnobex.meghagas.Retrofit.DataClass.AllComplaintsResponse
import com.velnobex.meghagas.Retrofit.DataClass.AllCompressors
import com.velnobex.meghagas.Retrofit.DataClass.AllFillingStations
import com.velnobex.meghagas.Retrofit.DataClass.AndroidlatestversionResponse
import com.velnobex.meghagas.Retrofit.DataClass.AreaResponse
import com.velnobex.meghagas.Retrofit.DataClass.BillGeneration
import com.velnobex.meghagas.Retrofit.DataClass.CNGProductionAdding
import com.velnobex.meghagas.Retrofit.DataClass.CNGResponse
import com.velnobex.meghagas.Retrofit.DataClass.ChangeDeposit
import com.velnobex.meghagas.Retrofit.DataClass.ChangeStatus
import com.velnobex.meghagas.Retrofit.DataClass.ComplaintFilterData
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerCount
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatus
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatusDetail
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerLedgerDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterial
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterialUploadStatus
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerRegistration
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceHistory
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoiceDetails
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerServiceInvoicePrint
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerStatusDetailsResponse
import com.velnobex.meghagas.Retrofit.DataClass.CreditDebitHistory
import com.velnobex.meghagas.Retrofit.DataClass.CustomBalanceAmountResponse
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceGenerateResponse
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceHistoryResponse
import com.velnobex.meghagas.Retrofit.DataClass.CustomInvoiceTypeResponse
import com.velnobex.meghagas.Retrofit.DataClass.DRSLocations
import com.velnobex.meghagas.Retrofit.DataClass.DailyMeterReadingHistory
import com.velnobex.meghagas.Retrofit.DataClass.DeviceSaveinfoResponse
import com.velnobex.meghagas.Retrofit.DataClass.DispenserSaleAdding
import com.velnobex.meghagas.Retrofit.DataClass.DispenserUpdateData
import com.velnobex.meghagas.Retrofit.DataClass.DistrictGraphsData
import com.velnobex.meghagas.Retrofit.DataClass.DistrictResponse
import com.velnobex.meghagas.Retrofit.DataClass.DomesticRegisterData
import com.velnobex.meghagas.Retrofit.DataClass.DoorLock
import com.velnobex.meghagas.Retrofit.DataClass.ForgotPasswordResponse
import com.velnobex.meghagas.Retrofit.DataClass.GailReadingList
import com.velnobex.meghagas.Retrofit.DataClass.GailReadingUpdate
import com.velnobex.meghagas.Retrofit.DataClass.GeyserConnectionResponse
import com.velnobex.meghagas.Retrofit.DataClass.GeyserExecuteDetailResponse
import com.velnobex.meghagas.Retrofit.DataClass.GeyserPaymentHistoryResponse
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialDailyReading
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialDailyReadingInsert
import com.velnobex.meghagas.Retrofit.DataClass.IndustrialRegistrationData
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGDispenserSales
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGEMPSales
import com.velnobex.meghagas.Retrofit.DataClass.ListCNGProduction
import com.velnobex.meghagas.Retrofit.DataClass.ListComplaintTypes
import com.velnobex.meghagas.Retrofit.DataClass.ListDRSReading
import com.velnobex.meghagas.Retrofit.DataClass.ListDocuments
import com.velnobex.meghagas.Retrofit.DataClass.ListGasUtilisations
import com.velnobex.meghagas.Retrofit.DataClass.LocationResponse
import com.velnobex.meghagas.Retrofit.DataClass.LoginResponse
import com.velnobex.meghagas.Retrofit.DataClass.MISReport
import com.velnobex.meghagas.Retrofit.DataClass.MeterInitialization
import com.velnobex.meghagas.Retrofit.DataClass.PaidInvoiceDataResponse
import com.velnobex.meghagas.Retrofit.DataClass.Payment
import com.velnobex.meghagas.Retrofit.DataClass.PaymentModes
import com.velnobex.meghagas.Retrofit.DataClass.PaymentbillPrint
import com.velnobex.meghagas.Retrofit.DataClass.ProfilePicUpload
import com.velnobex.meghagas.Retrofit.DataClass.ReferenceByResponse
import com.velnobex.meghagas.Retrofit.DataClass.RegistrationData
import com.velnobex.meghagas.Retrofit.DataClass.SDGDPaymentbillPrint
import com.velnobex.meghagas.Retrofit.DataClass.SdPaymentOptionsResponse
import com.velnobex.meghagas.Retrofit.DataClass.SingleConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.SinglePayment
import com.velnobex.meghagas.Retrofit.DataClass.TestResponse
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumerResponse
import com.velnobex.meghagas.Retrofit.DataClass.UploadDoc
import com.velnobex.meghagas.Retrofit.DataClass.VerifyStatusResponse

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit reads the annotations of a method when that method is first invoked and builds its
 * request template then. A method with an invalid annotation mix therefore fails with
 * IllegalArgumentException at its first call, not at compile time or in create.
 */
interface ApiService {
    /**
     * The companion is named, so callers reach the builder as ApiService.create(...) or
     * ApiService.Factory.create(...). It holds no fields, so nothing is cached between calls.
     */
    companion object Factory {
        /**
         * Each call builds a fresh OkHttpClient and Retrofit, so services from separate calls
         * share no connection pool or dispatcher. url must parse as an HTTP or HTTPS URL whose
         * path ends in a slash. HttpUrl.get throws IllegalArgumentException on a malformed URL,
         * and Retrofit's baseUrl rejects a URL whose last path segment is not empty, because
         * relative paths such as login are resolved against it.
         */
        fun create(url: String,context:Context): ApiService {
            // Hands the raw url and the context to KLog.e before any parsing, so this runs even
            // when the url or the server property later fails to parse and create throws.
            KLog.e("API service ","API Service $url context $context")
            // The builder is kept in client and configured by separate statements; each setter
            // changes that same builder, so the build below sees all of them.
            val client = OkHttpClient.Builder()
            // Each timeout bounds a single phase, not the whole call. A read fails only when no
            // bytes arrive for 120 seconds, so a slow but steady download can run well past two
            // minutes.
            client.readTimeout(120, TimeUnit.SECONDS)
            // Opening the connection may take up to 120 seconds before the Call fails with a
            // timeout exception delivered to onFailure, or thrown from execute.
            client.connectTimeout(120, TimeUnit.SECONDS)
            // This matters most for the multipart uploads below: an upload fails when 120 seconds
            // pass with no bytes written, however much has already been sent.
            client.writeTimeout(120,TimeUnit.SECONDS)
            // addInterceptor makes it an application interceptor, so it runs once per Call, ahead
            // of OkHttp's own retry, redirect and network steps.
            client.addInterceptor(ConnectivityInterceptor(context))
            // Freezes the settings into an immutable client; later changes to the builder would
            // not reach it.
            val okHttpClient = client.build()
            // Gson turns response bodies into the declared types, and methods declared as
            // JsonObject get the raw tree. Gson fills Kotlin classes reflectively, so a key absent
            // from the JSON leaves the field null even when its Kotlin type is non-null. Every
            // method here returns Call, which Retrofit's built-in adapter serves; the RxJava 2
            // factory only applies to methods returning an RxJava 2 type.
            // The JVM property meghagas.server, when set, replaces the scheme, host and port of
            // the base URL and keeps its path.
            val server = System.getProperty("meghagas.server")?.let { HttpUrl.get(it) }
            // With the property set, scheme, host and port are replaced in that order. Example: a
            // base using http on port 8080 with path /api/, overridden by an https URL that writes
            // no port, becomes https on port 443 with path /api/, because HttpUrl.port() returns
            // the scheme's default when none is written. With no property, the parsed url is used
            // unchanged.
            val baseUrl = HttpUrl.get(url).let { if (server == null) it else it.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build() }
            // Gson is the only converter, so every declared reply type other than ResponseBody
            // must be something Gson can map. Query and field values get no Gson treatment:
            // Retrofit falls back to toString(), so JSONArray arguments go out as their JSON text
            // and Ints as decimal digits.
            val retrofit = Retrofit.Builder().client(okHttpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl(baseUrl).build()
            // The result is a dynamic proxy. On Android, enqueue delivers callbacks on the main
            // thread, while execute blocks the calling thread and must not run there. Each Call
            // runs only once, so a retry needs clone().
            return retrofit.create(ApiService::class.java)
        }
    }

    /**
     * The four form fields are posted under the keys name, password, device_type and device_id;
     * the Kotlin parameter username travels as name. Form encoding escapes reserved characters, so
     * a password containing & or = arrives as one value.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("login")
    fun Login(@Field("name") username:String,
              @Field("password")password:String,
              @Field("device_type")devicetype:String,
              @Field("device_id")deviceid:String ): Call<LoginResponse>

    /**
     * Only employee is non-null. Retrofit leaves a null field out of the body entirely instead of
     * sending an empty value, so passing null for app_version yields a body with no app_version
     * key at all.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("employee_device_info")
    fun sendemployee_deviceinfo(@Field("employee") employee:String,
                                @Field("device_id") device_id:String?,
                                @Field("device_model") device_model:String?,
                                @Field("device_apilevel") device_apilevel:String?,
                                @Field("device_name") device_name:String?,
                                @Field("device_product_name") device_product_name:String?,
                                @Field("device_type") device_type:String?,
                                @Field("app_version") app_version:String?
    ):Call<DeviceSaveinfoResponse>

    /**
     * Takes no arguments and, unlike the form posts, sets no Accept header. Gson parses the body
     * text into AndroidlatestversionResponse whatever content type the reply declares.
     */
    @GET("app_version")
    fun check_androidlatestversion():Call<AndroidlatestversionResponse>

    /**
     * Posts user_name and mobile. resendotp, otpvalidation and forgotpasswordupdate below send the
     * same two keys and parse into the same ForgotPasswordResponse, so a caller tells their
     * replies apart only by which method it called.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("forgot_password")
    fun forgotpassword(@Field("user_name") username: String,
                       @Field("mobile")mobile:String ): Call<ForgotPasswordResponse>

    /**
     * Same two-field body as forgotpassword, posted to resend_otp; a non-2xx reply leaves body()
     * null and puts the text in errorBody().
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("resend_otp")
    fun resendotp(@Field("user_name") username: String,
                  @Field("mobile")mobile:String ): Call<ForgotPasswordResponse>

    /**
     * Adds otp as a third field. It is sent as a string, so leading zeros in a code survive, which
     * an Int parameter would lose.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("validate_otp")
    fun otpvalidation(@Field("user_name") username: String,
                      @Field("mobile") mobile:String,
                      @Field("otp") otp:String): Call<ForgotPasswordResponse>

    /**
     * The confirmation goes under the key passconf, not under its Kotlin name. The client compares
     * nothing, so both values are posted exactly as given.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("forgot_password_update")
    fun forgotpasswordupdate(@Field("user_name") username: String,
                             @Field("mobile") mobile:String,
                             @Field("password") password:String,
                             @Field("passconf") conformpassword:String): Call<ForgotPasswordResponse>

    /**
     * A one-field post whose reply maps to TestResponse. Gson skips reply keys that the class does
     * not declare.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("employee")
    fun testEmployee(@Field("employee") employee:String):Call<TestResponse>

    /**
     * Posts employee alone and reads the reply as DomesticRegisterData. getCommercialRegisterData
     * and getIndustrialRegisterData post the same single field to sibling paths with their own
     * reply types.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("domestic_register")
    fun getDomesticRegisterData(@Field("employee") employee:String):Call<DomesticRegisterData>

    /**
     * Same one-field body, posted to consumer_material_data and read as ConsumerMaterial.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_material_data")
    fun getConsumerMaterialData(@Field("employee") employee:String):Call<ConsumerMaterial>

    /**
     * A plain GET of consumers with no query string. Several methods below reuse this path and
     * differ only in the query keys they add, all parsed into ConsumerResponse.
     */
    @GET("consumers")
    fun allConsumers():Call<ConsumerResponse>

    /**
     * Non-null status means the key is always present; an empty string still goes out as status=
     * with nothing after it, since Retrofit drops only null values.
     */
    @GET("consumers")
    fun consumers(@Query("status") status: String):Call<ConsumerResponse>

    /**
     * An unfiltered count from consumers_count; getConsumersCount adds a status key to the same
     * path.
     */
    @GET("consumers_count")
    fun getAllConsumersCount():Call<ConsumerCount>

    /**
     * page and records go out as decimal integers after employee, so page 3 with records 20 yields
     * employee=…&page=3&records=20. The unnumbered overloads that follow add keywords, dropped
     * when null, and status. getFilteredConsumers sends meter_number under meter_no, and
     * active_status as true or false, or omits it when null.
     */
    @GET("consumers")
    fun getAllPaginationConsumers(@Query("employee")employee:String,
                                  @Query("page")page:Int,
                                  @Query("records")records:Int):Call<ConsumerResponse>

    @GET("consumers")
    fun getAllFilteredKeywords(@Query("employee")employee:String,
                               @Query("keywords")keywords:String?,
                               @Query("page")page:Int,
                               @Query("records")records:Int):Call<ConsumerResponse>

    @GET("consumers")
    fun getFilteredKeywords(@Query("employee")employee:String,
                            @Query("status") status: String,
                            @Query("keywords")keywords:String?,
                            @Query("page")page:Int,
                            @Query("records")records:Int):Call<ConsumerResponse>

    @GET("consumers")
    fun getFilteredConsumers(
        @Query("employee") employee: String,
        @Query("consumer_type") type: String,
        @Query("status") status: String,
        @Query("usage_type") usage_type: String,
        @Query("business_type") business_type: String,
        @Query("state") state: String?,
        @Query("district") district: String?,
        @Query("location") location: String?,
        @Query("deposit") deposit: String,
        @Query("verification_status") verification_status: String,
        @Query("house_type") house_type: String,
        @Query("property_type") property_type: String,
        @Query("address") address: String?,
        @Query("meter_no") meter_number: String?,
        @Query("active_status") active_status: Boolean?,
        @Query("page") page: Int,
        @Query("records") records: Int,
        @Query("keywords") keywords: String,
        @Query("landmark") landmark: String?,
        @Query("ward_no") ward_no: String?,
        @Query("sr_note") sr_note: String?,
        @Query("sv_note") sv_note: String?
    ):Call<ConsumerResponse>

    /**
     * Complaints page with the key pageno, not the page used by the consumers path. Every filter
     * except keywords is non-null, so each is sent even when empty, for example resolve_date= with
     * no value.
     */
    @GET("complaints")
    fun getFilteredComplaints(

        @Query("employee")employee:String,
        @Query("keywords")keywords:String?,
        @Query("pageno")page:Int,
        @Query("records")records:Int,
        @Query("subject") subject: String,
        @Query("state") state: String,
        @Query("district") district: String,
        @Query("location") location: String,
        @Query("received_date") received_date: String,
        @Query("resolve_date") resolve_date: String,
        @Query("status") status: String
    ):Call<AllComplaintsResponse>



    /**
     * Same path and paging keys as getFilteredComplaints, but carrying only employee and the
     * nullable keywords.
     */
    @GET("complaints")
    fun getSearchComplaints(@Query("employee") employee: String,
                            @Query("keywords") keywords: String?,
                            @Query("pageno") page: Int,
                            @Query("records") records: Int): Call<AllComplaintsResponse>

    /**
     * A count filtered by status, the only key sent; employee is not included.
     */
    @GET("consumers_count")
    fun getConsumersCount(@Query("status") status: String):Call<ConsumerCount>

    /**
     * Four query keys in parameter order: employee, status, page and records, each always present.
     */
    @GET("consumers")
    fun getPaginationConsumers(@Query("employee")employee:String, @Query("status") status: String, @Query("page")page:Int, @Query("records")records:Int):Call<ConsumerResponse>

    /**
     * records is posted before page. keywords is nullable and dropped when null, while name, code,
     * mobile and consumer_type are always posted, even as empty strings. The next three methods
     * share this exact field set, so a change to it must be copied to all four.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("my_registered_consumers")
    fun getMyRegisteredConsumers(@Field("records") records: Int,
                                 @Field("page") page: Int,
                                 @Field("keywords") keywords: String?,
                                 @Field("name") name: String,
                                 @Field("code") code: String,
                                 @Field("mobile") mobile: String,
                                 @Field("consumer_type") consumer_type: String,
                                 @Field("employee") employee: String): Call<ConsumerResponse>

    /**
     * The same eight fields as getMyRegisteredConsumers, posted to my_accepted_consumers and read
     * as ConsumerResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("my_accepted_consumers")
    fun getMyAcceptedConsumers(@Field("records") records: Int,
                               @Field("page") page: Int,
                               @Field("keywords") keywords: String?,
                               @Field("name") name: String,
                               @Field("code") code: String,
                               @Field("mobile") mobile: String,
                               @Field("consumer_type") consumer_type: String,
                               @Field("employee") employee: String): Call<ConsumerResponse>

    /**
     * The same eight fields again, posted to my_executed_consumers; a null keywords leaves the
     * body with seven keys.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("my_executed_consumers")
    fun getMyExecutedConsumers(@Field("records") records: Int,
                               @Field("page") page: Int,
                               @Field("keywords") keywords: String?,
                               @Field("name") name: String,
                               @Field("code") code: String,
                               @Field("mobile") mobile: String,
                               @Field("consumer_type") consumer_type: String,
                               @Field("employee") employee: String): Call<ConsumerResponse>

    /**
     * The last of the four methods with identical bodies, posted to my_activated_consumers.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("my_activated_consumers")
    fun getMyActivatedConsumers(@Field("records") records: Int,
                                @Field("page") page: Int,
                                @Field("keywords") keywords: String?,
                                @Field("name") name: String,
                                @Field("code") code: String,
                                @Field("mobile") mobile: String,
                                @Field("consumer_type") consumer_type: String,
                                @Field("employee") employee: String): Call<ConsumerResponse>

    /**
     * Minimal complaints page: employee, pageno and records only. getComplaintData, declared next,
     * fetches ComplaintFilterData from complaint_data with employee alone.
     */
    @GET("complaints")
    fun getComplaints(
        @Query("employee")employee:String,
        @Query("pageno")page:Int,
        @Query("records")records:Int):Call<AllComplaintsResponse>

    @GET("complaint_data")
    fun getComplaintData(@Query("employee")employee:String):Call<ComplaintFilterData>

    /**
     * A GET with employee as its only key; the reply is read as ListComplaintTypes.
     */
    @GET("complaint_types")
    fun getComplaintTypes(@Query("employee")employee:String):Call<ListComplaintTypes>

    /**
     * Posts employee and parses the reply as RegistrationData, a reply type no other method here
     * uses.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("commercial_register")
    fun getCommercialRegisterData(@Field("employee") employee:String):Call<RegistrationData>

    /**
     * Same single-field body on the industrial path, read as IndustrialRegistrationData.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("industrial_register")
    fun getIndustrialRegisterData(@Field("employee") employee:String):Call<IndustrialRegistrationData>

    /**
     * Query keys come out employee first, then consumer_id taken from the parameter named id; the
     * reply type SingleConsumerResponse is also used by both geyser connection ext calls.
     */
    @GET("consumer")
    fun getConsumerDetails(@Query("employee") employee: String, @Query("consumer_id") id: String): Call<SingleConsumerResponse>

    /**
     * Parameter order here is consumer id first and employee second, the reverse of most
     * neighbours, so positional arguments must follow it.
     */
    @GET("consumer_bill")
    fun getPreviousBill(@Query("consumer_id") id: String, @Query("employee") employee: String): Call<UpdatedConsumerResponse>

    @GET
    fun downloadBillPDF(@Url fileUrl : String,@Query("employee") employee: String, @Query("consumer_id") consumer_id: String): Call<ResponseBody>

    /**
     * Fetches from consumer_bill_pdf under the base URL with only an id key. As above, the whole
     * body is buffered first; on a non-2xx status body() is null and the bytes sit in errorBody().
     */
    @GET("consumer_bill_pdf")
    fun downloadFileWithDynamicUrlSync(@Query("id") id:String): Call <ResponseBody>

    /**
     * A GET with employee and consumer_id, read as ConsumerService.
     */
    @GET("consumer_service_types")
    fun getConsumerServiceTypes(@Query("employee") employee: String, @Query("consumer_id") id: String): Call<ConsumerService>

    /**
     * Both keys are required. Retrofit percent-encodes the state value, so spaces and ampersands
     * in a state name reach the server intact.
     */
    @GET("districts_state")
    fun getDistricts(@Query("employee")employee:String, @Query("state")state:String):Call<DistrictResponse>

    /**
     * The header has no space after the colon; Retrofit splits at the colon and trims the value,
     * so Accept is still application/json. Only district is posted, with no employee field.
     */
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("district")
    fun getDistrictsGraph(@Field("district")district:String):Call<DistrictGraphsData>

    /**
     * year, month and district are nullable, so passing null for all three posts the employee
     * field alone.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("mis_reports")
    fun getMISReports(@Field("employee") employee: String,
                      @Field("year") year: String?,
                      @Field("month") month: String?,
                      @Field("district") district: String?): Call<MISReport>


    /**
     * Both keys are required; the reply is read as LocationResponse.
     */
    @GET("locations_district")
    fun getLocations(@Query("employee") employee: String, @Query("district") district: String): Call<LocationResponse>


    /**
     * A GET by employee and consumer_id, read as CustomInvoiceHistoryResponse.
     */
    @GET("custom_invoices")
    fun getCustomInvoicesHistory(@Query("employee") employee: String, @Query("consumer_id") consumer_id: String): Call<CustomInvoiceHistoryResponse>

    /**
     * This and the three lookups after it all parse into CustomInvoiceTypeResponse, so that one
     * class must hold every shape they return. Only the quantity-types call adds a third key.
     */
    @GET("custom_invoice")
    fun getCustomInvoiceGenerateData(
        @Query("employee") employee: String, @Query("consumer_id") consumer_id: String
    ): Call<CustomInvoiceTypeResponse>

    /**
     * invoice_type is non-null and always sent, so an empty selection still posts invoice_type=.
     */
    @GET("custom_invoice_quantity_types")
    fun getcustom_invoice_quantity_types(
        @Query("employee") employee: String, @Query("consumer_id") consumer_id: String, @Query("invoice_type") invoice_type: String
    ): Call<CustomInvoiceTypeResponse>

    /**
     * Same two keys as the invoice-type lookup above, on the tax path.
     */
    @GET("custom_invoice_tax_types")
    fun getcustom_invoice_tax_types(
        @Query("employee") employee: String, @Query("consumer_id") consumer_id: String
    ): Call<CustomInvoiceTypeResponse>

    /**
     * Same two keys again; the blank line inside the parameter list does not change the request.
     */
    @GET("custom_invoice_types")
    fun getcustom_invoice_types(

        @Query("employee") employee: String, @Query("consumer_id") consumer_id: String
    ): Call<CustomInvoiceTypeResponse>



    /**
     * Every value travels as a query parameter of a GET. goods goes out as JSONArray.toString():
     * an array holding one object with qty 2 becomes [{"qty":2}], percent-encoded, so a long goods
     * list lengthens the URL to match.
     */
    @GET("custom_invoice_generation")
    fun customInvoiceGeneration(
        @Query("consumer_id") id: String,
        @Query("employee") employee: String,
        @Query("invoice_date") invoice_date: String,
        @Query("dispatch_through") dispatch_through: String,
        @Query("destination") destination: String,
        @Query("terms_of_delivery") terms_of_delivery: String,
        @Query("tax_type") tax_type: String,
        @Query("tax1") tax1: String,
        @Query("tax2") tax2: String,
        @Query("tax3") tax3: String,
        @Query("invoice_type") invoice_type: String,
        @Query("goods") goods: JSONArray
    ):
            Call<CustomInvoiceGenerateResponse>

    /**
     * services is sent as JSON text inside the query string, like goods above; an empty JSONArray
     * sends services=[].
     */
    @GET("consumer_service_add")
    fun addConsumerService(@Query("employee") employee: String,
                           @Query("consumer_id") id: String,
                           @Query("services") services: JSONArray
                           ): Call<ConsumerServiceInvoiceDetails>

    /**
     * This path uses the key consumer rather than consumer_id, and invoiceId goes under
     * invoice_id.
     */
    @GET("consumer_service_invoice_details")
    fun getConsumerServiceInvoiceDetails(@Query("employee") employee: String,
                                         @Query("consumer") consumer: String,
                                         @Query("invoice_id") invoiceId: String
                           ): Call<ConsumerServiceInvoiceDetails>

    /**
     * The same three keys as getConsumerServiceInvoiceDetails, but posted as form fields to a
     * print path and read as ConsumerServiceInvoicePrint.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_service_invoice_print")
    fun consumerServiceInvoicePrint(@Field("employee") employee: String,
                                    @Field("consumer") consumer: String,
                                    @Field("invoice_id") invoice_id: String
    ): Call<ConsumerServiceInvoicePrint>

    /**
     * Multipart with no Accept header. Each named RequestBody becomes a form-data part under its
     * key. current_reading2 is nullable and left out when null, while the file part must be
     * present. billToDate is sent under the key created_at.
     */
    @Multipart
    @POST("consumer_bill_generation")
    fun generateBill(


        @Part("consumer_id") id: RequestBody,
        @Part("employee") employee: RequestBody,
        @Part("current_reading") current_reading: RequestBody,
        @Part("current_reading2") current_reading2: RequestBody?,
        @Part file: MultipartBody.Part,
        @Part("device_type") device_type: RequestBody,
        @Part("bill_from_date") billFromDate: RequestBody,
        @Part("created_at") billToDate: RequestBody,
        @Part("invoice_type") invoiceType: RequestBody
    ): Call<BillGeneration>

    /**
     * All nine values are non-null strings, so latitude and longitude must already be text in
     * whatever format the caller chose. meterInitializingExt further down sends the identical key
     * set to meter_initilise_ext.
     */
    @GET("meter_initilise")
    fun meterInitializing(
        @Query("consumer_id") id: String,
        @Query("employee") employee: String,
        @Query("meter_no") meter_no: String,
        @Query("meter_reading") meter_reading: String,
        @Query("pressure") pressure: String,
        @Query("note") note: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
        @Query("device_type") device_type: String
    ): Call<MeterInitialization>

    /**
     * schemeID is posted under scheme_id, and the reply is read as SdPaymentOptionsResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("sdPaymentOptions")
    fun getSDPaymentOptionss(
        @Field("employee") employee: String,
        @Field("scheme_id") schemeID: String
    ): Call<SdPaymentOptionsResponse>

    /**
     * remarks is posted under payment_note. amount is a string, so the client does no numeric
     * checking or rounding before sending it.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("custom_invoice_payment_submit")
    fun custom_invoice_payment_submit(

        @Field("consumer_id") id: String,
        @Field("employee") employee: String,
        @Field("amount") amount: String,
        @Field("invoice_id") invoice_id: String,
        @Field("payment_type") payment_type: String,
        @Field("payment_note") remarks: String,
        @Field("transaction_no") transaction_no: String

    ): Call<ChangeDeposit>

    /**
     * Three required fields; the reply is read as PaidInvoiceDataResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_invoice_payment_history")
    fun consumer_invoice_payment_history(
        @Field("employee") employee: String,
        @Field("consumer_id") consumer_id: String,
        @Field("invoice_id") invoice_id : String
    ): Call<PaidInvoiceDataResponse>

    /**
     * consumerid is posted as consumer_id. Its reply type, GeyserPaymentHistoryResponse, is shared
     * with add_consumer_geyser_connection.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_geyser_payment")
    fun consumer_geyser_payment(
        @Field("employee") employee: String,
        @Field("consumer_id") consumerid: String
    ): Call<GeyserPaymentHistoryResponse>


    /**
     * Searches the consumers path with the number as keywords. Parameter order is number then
     * employee, and both keys are always sent.
     */
    @GET("consumers")
    fun getConsumerDetailsByNum(@Query("keywords") number: String, @Query("employee") employee: String): Call<ConsumerResponse>

    /**
     * Five required query keys. Unlike meter initialisation, no location or device_type keys are
     * sent.
     */
    @GET("meter_change")
    fun meterChange(
        @Query("consumer_id") id: String,
        @Query("employee") employee: String,
        @Query("old_meter_reading") old_meter_reading: String,
        @Query("new_meter_no") new_meter_no: String,
        @Query("new_meter_reading") new_meter_reading: String

    ): Call<UpdatedConsumerResponse>

    /**
     * Sends only the location key; no employee value goes with it.
     */
    @GET("location_employees")
    fun getReferenceBy(@Query("location") location: String
    ): Call<ReferenceByResponse>

    /**
     * consumer_id comes first and employee second, in both the parameters and the query string.
     */
    @GET("consumer_payment")
    fun getConsumerPayment(@Query("consumer_id") consumer_id: String, @Query("employee") employee: String): Call<SinglePayment>

    /**
     * keywords is non-null here, so it is always in the query, even when empty.
     */
    @GET("payments")
    fun getPayments(@Query("keywords")keywords:String,@Query("employee")employee:String):Call<Payment>

    /**
     * employee is the only key; the reply is read as PaymentModes.
     */
    @GET("payment_types")
    fun getPaymentsTypes(@Query("employee")employee:String):Call<PaymentModes>

    /**
     * The reply is kept as a raw Gson JsonObject, so the caller reads keys by name. A missing key
     * gives null from get() rather than a parse failure.
     */
    @GET("consumer_qr_bill")
    fun getConsumerQrBill(@Query("employee") employee: String,
                          @Query("crn") crn: String): Call<JsonObject>

    /**
     * Amount and payment type are plain strings, and note is posted under payment_note. The reply
     * shares SinglePayment with getConsumerPayment.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("payment")
    fun makePayment(
        @Field("consumer_id") consumer_id: String,
        @Field("employee") employee: String,
        @Field("bill_amount") bill_amount: String,
        @Field("bill_payment_type") bill_payment_type: String,
        @Field("transaction_no") transaction_no: String,
        @Field("payment_note") note: String
        ): Call<SinglePayment>

    /**
     * The file part may be null, and the payment then goes without a file. The reply is a raw
     * JsonObject.
     */
    @Multipart
    @POST("consumer_service_invoice_pay")
    fun payConsumerService(
        @Part("employee") employee: RequestBody,
        @Part("consumer_id") id: RequestBody,
        @Part("invoice_id") invoice_id: RequestBody,
        @Part("amount") amount: RequestBody,
        @Part("transaction_no") transaction_no: RequestBody,
        @Part("payment_type") payment_type: RequestBody,
        @Part("payment_note") payment_note: RequestBody,
        @Part file: MultipartBody.Part?
    ): Call<JsonObject>

    /**
     * A GET by employee and consumer_id, read as ConsumerLedgerDetails.
     */
    @GET("consumer_ledger_report")
    fun getLedgerDetails(@Query("employee") employee: String, @Query("consumer_id") consumer_id: String): Call<ConsumerLedgerDetails>

    /**
     * Same two keys, read as DailyMeterReadingHistory.
     */
    @GET("industrial_daily_meter_reading_history")
    fun getDailyMeterReadingHistory(@Query("employee") employee: String, @Query("consumer_id") consumer_id: String): Call<DailyMeterReadingHistory>

    /**
     * Despite the add in its path this is a GET with two keys, read as IndustrialDailyReading;
     * insertDailyReading below does the multipart post.
     */
    @GET("industrial_daily_reading_add")
    fun getIndustrialDailyReadingAdd(@Query("employee") employee: String, @Query("consumer_id") consumer_id: String): Call<IndustrialDailyReading>

    /**
     * Posts employee and consumer_id; the reply is read as DoorLock.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_average_meter_reading")
    fun getConsumerAvgMtrReading(@Field("employee") employee: String,
                                 @Field("consumer_id") consumer_id: String): Call<DoorLock>

    /**
     * The form version of commercial registration. Every field is a non-null String, so each key
     * is posted even when empty. registerCommercialConsumer_part posts to the same path as
     * multipart and adds ward_no, document, nominee and area parts.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("commercial_consumer_register")
    fun registerCommercialConsumer(@Field("employee") employee: String,@Field("location") location: String,@Field("name") name: String,@Field("title") title: String,@Field("contact_person") contact_person: String,@Field("email") email: String,@Field("mobile") mobile: String,@Field("alt_mobile") alt_mobile: String,@Field("discount") discount: String,@Field("address1") address1: String,@Field("address2") address2: String,@Field("colony") colony: String,@Field("city") city: String,@Field("landmark") landmark: String,@Field("pincode") pincode: String,@Field("business_type") business_type: String
                                   ,@Field("property_type") property_type: String,@Field("owner_name") owner_name: String,@Field("owner_phone") owner_phone: String,@Field("existing_fuel") existing_fuel: String,@Field("consumption") consumption: String,@Field("required_png") required_png: String,@Field("max_consumption") max_consumption: String,@Field("peak_hours_no") peak_hours_no: String,@Field("required_pressure") required_pressure: String,@Field("required_flow") required_flow: String,@Field("interest_longterm") interest_longterm: String
                                   ,@Field("payment_mode") payment_mode: String,@Field("nearest_consumer") nearest_consumer: String,@Field("usage_type") usage_type: String,@Field("refer_by") refer_by: String,@Field("expected_date") expected_date: String,@Field("distance_from_pipeline") distance_from_pipeline: String,@Field("note") note: String,@Field("latitude") latitude: String,@Field("longitude") longitude: String,@Field("device_type") device_type: String): Call<ConsumerRegistration>

    /**
     * The form version of domestic registration; all keys are always posted.
     * registerDomesticConsumer_part, on the same path, adds ward_no, ration_card_type, documents,
     * nominee, area, sd_scheme and sd_payment_option.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("domestic_consumer_register")
    fun registerDomesticConsumer(@Field("employee") employee: String,@Field("location") location: String,@Field("title") title: String,@Field("name") name: String,@Field("relation") relation: String,@Field("relative") relative: String,@Field("aadhar") aadhar: String,@Field("email") email: String,@Field("mobile") mobile: String,@Field("alt_mobile") alt_mobile: String,@Field("address1") address1: String,@Field("address2") address2: String,@Field("colony") colony: String,@Field("city") city: String,@Field("landmark") landmark: String,@Field("pincode") pincode: String,@Field("lpg_no") lpg_no: String
                                 ,@Field("required_png") required_png: String,@Field("house_type") house_type: String,@Field("owner_name") owner_name: String,@Field("owner_phone") owner_phone: String,@Field("usage_type") usage_type: String,@Field("refer_by") refer_by: String,@Field("expected_date") expected_date: String,@Field("distance_from_pipeline") distance_from_pipeline: String,@Field("note") note: String,@Field("latitude") latitude: String,@Field("longitude") longitude: String,@Field("device_type") device_type: String,@Field("tenant_name") tenant_name: String,@Field("tenant_email") tenant_email: String,@Field("tenant_mobile") tenant_mobile: String,@Field("tenant_alt_mobile") tenant_alt_mobile: String): Call<ConsumerRegistration>

    /**
     * The form version of industrial registration. The multipart variant on the same path adds
     * ward_no, the document lists, nominee fields and area.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("industrial_consumer_register")
    fun registerIndustrialConsumer(@Field("employee") employee: String, @Field("location") location: String, @Field("name") name: String, @Field("email") email: String, @Field("mobile") mobile: String, @Field("alt_mobile") alt_mobile: String, @Field("price") price: String, @Field("address1") address1: String, @Field("address2") address2: String, @Field("colony") colony: String, @Field("city") city: String, @Field("landmark") landmark: String, @Field("pincode") pincode: String, @Field("firm_nature") firm_nature: String
                               , @Field("existing_fuel") existing_fuel: String, @Field("consumption") consumption: String, @Field("authorized_signatory") authorized_signatory: String, @Field("authorized_signatory_designation") authorized_signatory_designation: String, @Field("persons") persons: String, @Field("gst_number") gst_number: String, @Field("required_png") required_png: String, @Field("usage_type") usage_type: String, @Field("usage_appliance") usage_appliance: String
                               , @Field("payment_mode") payment_mode: String, @Field("refer_by") refer_by: String, @Field("expected_date") expected_date: String, @Field("distance_from_pipeline") distance_from_pipeline: String, @Field("note") note: String, @Field("latitude") latitude: String, @Field("longitude") longitude: String, @Field("device_type") device_type: String): Call<ConsumerRegistration>

    /**
     * pre_reading is required, while current_reading2 and pre_reading2 are nullable and dropped
     * when null. The file part is required.
     */
    @Multipart
    @POST("industrial_daily_reading_insert")
    fun insertDailyReading(
        @Part("consumer_id") id: RequestBody,
        @Part("employee") employee: RequestBody,
        @Part("current_reading") current_reading: RequestBody,
        @Part("current_reading2") current_reading2: RequestBody?,
        @Part("pre_reading") pre_reading: RequestBody,
        @Part("pre_reading2") pre_reading2: RequestBody?,
        @Part file: MultipartBody.Part
    ): Call<IndustrialDailyReadingInsert>

    /**
     * Pages by records and pageno, posted as decimal form integers.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("cng_production")
    fun getAllCNGProduction(@Field("employee") employee: String,@Field("records") records: Int,@Field("pageno") pageno: Int): Call<ListCNGProduction>

    /**
     * keywords, from and to are non-null, so the date bounds are always posted even when blank;
     * their format is whatever text the caller passes.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("daily_sales")
    fun getCNGEMPSales(@Field("employee") employee: String,@Field("records") records: Int,@Field("pageno") pageno: Int,@Field("keywords") keywords: String,@Field("from") from: String,@Field("to") to: String): Call<ListCNGEMPSales>

    /**
     * The same six keys as getCNGEMPSales, on machine_daily_sales, read as ListCNGDispenserSales.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("machine_daily_sales")
    fun getCNGDispenserSales(@Field("employee") employee: String,@Field("records") records: Int,@Field("pageno") pageno: Int,@Field("keywords") keywords: String,@Field("from") from: String,@Field("to") to: String): Call<ListCNGDispenserSales>

    /**
     * Posts employee only; the reply is read as AllFillingStations.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("filling_stations")
    fun allFillingStations(@Field("employee") employee: String): Call<AllFillingStations>

    /**
     * All five fields are required strings, and date is sent in whatever text form the caller
     * built.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("gas_utility_add")
    fun addGasUtilisation(
        @Field("employee") employee: String,
        @Field("date") date: String,
        @Field("utilisation") utilisation: String,
        @Field("reason") reason: String,
        @Field("pipe_type") pipe_type: String
    ): Call<AddGasUtilisation>

    /**
     * Pages by records and pageno, like the other list posts.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("gas_utilities")
    fun getGasUtilisationList(@Field("employee") employee: String, @Field("records") records: Int, @Field("pageno") pageno: Int): Call<ListGasUtilisations>

    /**
     * Posts employee only; the reply is read as DispenserUpdateData.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("filling_station_machines")
    fun getDispenserUpdateData(@Field("employee") employee: String): Call<DispenserUpdateData>

    /**
     * machine_readings is one string field, so several readings must be packed into it by the
     * caller, for example as JSON text, whose brackets and quotes form encoding then escapes.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("machine_daily_sales_add")
    fun addDispenserSale(
        @Field("employee") employee: String,
        @Field("reading_date") reading_date: String,
        @Field("machine_readings") machine_readings: String
    ): Call<DispenserSaleAdding>

    /**
     * Two reading strings and employee. The client does no arithmetic on them, so checking that
     * end_reading is at least start_reading happens elsewhere, if at all.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("daily_sales_add")
    fun dailySalesAdd(@Field("employee") employee: String,
                      @Field("start_reading") start_reading: String,
                      @Field("end_reading") end_reading: String
                      ): Call<CNGResponse>

    /**
     * from is an Int? and is left out of the body when null, while 1 is posted as from=1.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_bill_machine_print")
    fun consumer_bill_machine_print(@Field("employee")employee: String,
                                    @Field("consumer_id")consumer_id: String,
                                    @Field("invoice_id")invoice_id: String,
                                    @Field("macaddress") macaddress : String,
                                    @Field("invoice_num") invoice_num : String,
                                    @Field("from") from: Int?): Call<BillGeneration>

    /**
     * payment_id is a String here but an Int in the two payment print methods further down.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_bill_payment_machine_print")
    fun consumer_bill_payment_machine_print(@Field("employee")employee: String,
                                            @Field("consumer_id")consumer_id: String,
                                            @Field("payment_id")payment_id: String,
                                            @Field("macaddress") macaddress : String): Call<PaymentbillPrint>

    /**
     * Eight reading fields, all strings, so numeric values keep whatever decimal format the caller
     * produced; zf is posted under its own key as given.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("gail_reading_update")
    fun gailReadingUpdate(@Field("employee")employee: String,
                          @Field("reading_date")reading_date: String,
                          @Field("pressure") pressure : String,
                          @Field("temperature") temperature : String,
                          @Field("met_gail") met_gail : String,
                          @Field("specific_gravity") specific_gravity : String,
                          @Field("compression_factor") compression_factor : String,
                          @Field("zf") zf : String,
                          @Field("meter_reading") meter_reading : String): Call<GailReadingUpdate>

    /**
     * The date range goes as from and to, with no paging keys.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("gail_readings")
    fun getAllGailReadings(@Field("employee") employee: String,@Field("from") from: String,@Field("to") to: String) : Call<GailReadingList>

    /**
     * All eight fields are required strings. The client converts nothing, so units and decimal
     * places follow the caller's text.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("drs_reading_add")
    fun addDRSReading(@Field("employee") employee: String,
                      @Field("location") location: String,
                      @Field("reading_date") reading_date: String,
                      @Field("cor_m3") cor_m3: String,
                      @Field("unc_m3") unc_m3: String,
                      @Field("drs_pressure") drs_pressure: String,
                      @Field("line_pressure") line_pressure: String,
                      @Field("consumption") consumption: String):Call<AddDRSReading>

    /**
     * Pages by records and pageno; the reply is read as ListDRSReading.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("drs_readings")
    fun getAllDRSReadings(@Field("employee") employee: String,@Field("records") records: Int,@Field("pageno") pageno: Int):Call<ListDRSReading>

    /**
     * filling_station_type is posted under the key type; all nine string fields are required.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("cng_production_add")
    fun cngProductionAdding(@Field("employee") employee: String,@Field("filling_station") filling_station: String,@Field("type") filling_station_type: String,@Field("reading_date") reading_date: String,@Field("compressor") compressor: String,@Field("compressor_type") compressor_type: String,@Field("intake") intake: String,@Field("consumption") consumption: String,@Field("production") production: String): Call<CNGProductionAdding>

    /**
     * A GET with employee; the reply is read as DRSLocations.
     */
    @GET("drs_locations")
    fun getDRSLocations(@Query("employee") employee: String): Call<DRSLocations>

    /**
     * Posts employee and filling_station; the reply is read as AllCompressors.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("filling_station_compressors")
    fun allCompressors(@Field("employee") employee: String,@Field("filling_station") filling_station: String): Call<AllCompressors>

    /**
     * A GET with employee, read as ListDocuments.
     */
    @GET("document_types")
    fun getDocumentTypes(@Query("employee") employee: String): Call<ListDocuments>

    /**
     * Three named parts plus one file part. The annotation names no part, so the
     * MultipartBody.Part supplies its own name and filename.
     */
    @Multipart
    @POST("document_upload")
    fun uploadDocument(@Part("consumer_id") consumer_id: RequestBody,
                       @Part("employee") employee: RequestBody,
                       @Part("document_type") docType: RequestBody,
                       @Part file: MultipartBody.Part) :Call<UploadDoc>


    /**
     * The document type goes under document_type_one; no consumer id part is sent.
     */
    @Multipart
    @POST("documents_upload")
    fun profiledocumentsUpload(@Part("employee") employee: RequestBody,
                               @Part("document_type_one") docType: RequestBody,
                               @Part file: MultipartBody.Part) :Call<UploadDoc>


    /**
     * Posts employee and location; the reply is read as AreaResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("get_location_areas")
    fun getAreaDetails(@Field("employee")employee: String,@Field("location")location: String): Call<AreaResponse>




    /**
     * Two parts only, employee and the file; the reply is read as ProfilePicUpload.
     */
    @Multipart
    @POST("profile_pic_upload")
    fun profilepicupload(@Part("employee") employee: RequestBody,
                       @Part file: MultipartBody.Part) :Call<ProfilePicUpload>

    /**
     * Parts appear in the body in parameter order, so materials comes before the file and latitude
     * after it. materials is one RequestBody, so any list must be serialized by the caller. The
     * file part is required.
     */
    @Multipart
    @POST("consumer_execute_status")
    fun sendIsometricmaterial(@Part("employee") employee: RequestBody,
                              @Part("consumer_id") id: RequestBody,
                              @Part("execution_status") execution_status: RequestBody,
                              @Part("note") note: RequestBody,
                              @Part("sr_note") sr_note: RequestBody,
                              @Part("sv_note") sv_note: RequestBody,
                              @Part("materials") materials: RequestBody,
                              @Part file: MultipartBody.Part,
                              @Part("latitude") latitude: RequestBody,
                              @Part("longitude") longitude: RequestBody,
                              @Part("device_type") device_type: RequestBody) :Call<ConsumerMaterialUploadStatus>

    /**
     * The same layout minus execution_status, sr_note, sv_note and materials; the file part is
     * still required.
     */
    @Multipart
    @POST("consumer_hsc")
    fun sendconsumer_hsc(@Part("employee") employee: RequestBody,
                         @Part("consumer_id") id: RequestBody,
                         @Part("note") note: RequestBody,
                         @Part file: MultipartBody.Part,
                         @Part("latitude") latitude: RequestBody,
                         @Part("longitude") longitude: RequestBody,
                         @Part("device_type") device_type: RequestBody) :Call<ConsumerMaterialUploadStatus>

    /**
     * Kotlin allows the trailing comma after id; the post carries two fields and reads
     * ConsumerExecuteStatus.
     */
    @POST("consumer_execution")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun getConsumerexecution(@Field("employee") employee: String,
                             @Field("consumer_id") id: String,
                             ):Call<ConsumerExecuteStatus>


    /**
     * This multipart POST goes to consumer_execute, the same path as the consumerExecute GET
     * further down, but adds meter_number and a required file.
     */
    @Multipart
    @POST("consumer_execute")
    fun sendconsumerexecute_installationimg(@Part("employee") employee: RequestBody,
                                            @Part("consumer_id") id: RequestBody,
                              @Part("execution_status") execution_status: RequestBody,
                              @Part("note") note: RequestBody,
                              @Part("meter_number") meter_number: RequestBody,
                              @Part file: MultipartBody.Part,
                              @Part("latitude") latitude: RequestBody,
                              @Part("longitude") longitude: RequestBody,
                              @Part("device_type") device_type: RequestBody) :Call<ConsumerMaterialUploadStatus>

    /**
     * documents_keys[] sends one part per list element, each under that same name, and the file
     * list adds one part per element; an empty list sends none. Pairing keys with files relies on
     * the two lists having matching order and length, which nothing here enforces.
     */
    @Multipart
    @POST("industrial_consumer_register")
    fun registerIndustrialConsumer_part(        @Part("employee") employee: RequestBody,
                                                @Part("location") location: RequestBody,
                                                @Part("name") name: RequestBody,
                                                @Part("email") email: RequestBody,
                                                @Part("mobile") mobile: RequestBody,
                                                @Part("alt_mobile") alt_mobile: RequestBody,
                                                @Part("price") price: RequestBody,
                                                @Part("address1") address1: RequestBody,
                                                @Part("address2") address2: RequestBody,
                                                @Part("colony") colony: RequestBody,
                                                @Part("city") city: RequestBody,
                                                @Part("landmark") landmark: RequestBody,
                                                @Part("ward_no") ward_no: RequestBody,
                                                @Part("pincode") pincode: RequestBody,
                                                @Part("firm_nature") firm_nature: RequestBody,
                                                @Part("existing_fuel") existing_fuel: RequestBody,
                                                @Part("consumption") consumption: RequestBody,
                                                @Part("authorized_signatory") authorized_signatory: RequestBody,
                                                @Part("authorized_signatory_designation") authorized_signatory_designation: RequestBody,
                                                @Part("persons") persons: RequestBody,
                                                @Part("gst_number") gst_number: RequestBody,
                                                @Part("required_png") required_png: RequestBody,
                                                @Part("usage_type") usage_type: RequestBody,
                                                @Part("usage_appliance") usage_appliance: RequestBody,
                                                @Part("payment_mode") payment_mode: RequestBody,
                                                @Part("refer_by") refer_by: RequestBody,
                                                @Part("expected_date") expected_date: RequestBody,
                                                @Part("distance_from_pipeline") distance_from_pipeline: RequestBody,
                                                @Part("note") note: RequestBody,
                                                @Part("latitude") latitude: RequestBody,
                                                @Part("longitude") longitude: RequestBody,
                                                @Part("device_type") device_type: RequestBody,
                                                @Part("documents_keys[]") documents_keys: ArrayList<RequestBody>,
                                                @Part file: ArrayList<MultipartBody.Part>,
                                                @Part("nominee_name") nominee_name: RequestBody,
                                                @Part("nominee_relation") nominee_relation: RequestBody,
                                                @Part("area") area: RequestBody
    ): Call<ConsumerRegistration>

    /**
     * The commercial counterpart, with the same list handling for documents_keys[] and files;
     * business_type and property_type are sent here as parts.
     */
    @Multipart
    @POST("commercial_consumer_register")
    fun registerCommercialConsumer_part(         @Part("employee") employee: RequestBody,
                                                 @Part("location") location: RequestBody,
                                                 @Part("name") name: RequestBody,
                                                 @Part("title") title: RequestBody,
                                                 @Part("contact_person") contact_person: RequestBody,
                                                 @Part("email") email: RequestBody,
                                                 @Part("mobile") mobile: RequestBody,
                                                 @Part("alt_mobile") alt_mobile: RequestBody,
                                                 @Part("discount") discount: RequestBody,
                                                 @Part("address1") address1: RequestBody,
                                                 @Part("address2") address2: RequestBody,
                                                 @Part("colony") colony: RequestBody,
                                                 @Part("city") city: RequestBody,
                                                 @Part("landmark") landmark: RequestBody,
                                                 @Part("ward_no") ward_no: RequestBody,
                                                 @Part("pincode") pincode: RequestBody,
                                                 @Part("business_type") business_type: RequestBody,
                                                 @Part("property_type") property_type: RequestBody,
                                                 @Part("owner_name") owner_name: RequestBody,
                                                 @Part("owner_phone") owner_phone: RequestBody,
                                                 @Part("existing_fuel") existing_fuel: RequestBody,
                                                 @Part("consumption") consumption: RequestBody,
                                                 @Part("required_png") required_png: RequestBody,
                                                 @Part("max_consumption") max_consumption: RequestBody,
                                                 @Part("peak_hours_no") peak_hours_no: RequestBody,
                                                 @Part("required_pressure") required_pressure: RequestBody,
                                                 @Part("required_flow") required_flow: RequestBody,
                                                 @Part("interest_longterm") interest_longterm: RequestBody,
                                                 @Part("payment_mode") payment_mode: RequestBody,
                                                 @Part("nearest_consumer") nearest_consumer: RequestBody,
                                                 @Part("usage_type") usage_type: RequestBody,
                                                 @Part("refer_by") refer_by: RequestBody,
                                                 @Part("expected_date") expected_date: RequestBody,
                                                 @Part("distance_from_pipeline") distance_from_pipeline: RequestBody,
                                                 @Part("note") note: RequestBody,
                                                 @Part("latitude") latitude: RequestBody,
                                                 @Part("longitude") longitude: RequestBody,
                                                 @Part("device_type") device_type: RequestBody,
                                                 @Part("documents_keys[]") documents_keys: ArrayList<RequestBody>,
                                                 @Part file: ArrayList<MultipartBody.Part>,
                                                 @Part("nominee_name") nominee_name: RequestBody,
                                                 @Part("nominee_relation") nominee_relation: RequestBody,
                                                 @Part("area") area: RequestBody
    ): Call<ConsumerRegistration>

    /**
     * The domestic counterpart, adding ration_card_type and two scheme parts: sdSchemesOpt is sent
     * as sd_scheme and sdPaymentOpt as sd_payment_option.
     */
    @Multipart
    @POST("domestic_consumer_register")
    fun registerDomesticConsumer_part(               @Part("employee") employee: RequestBody,
                                                     @Part("location") location: RequestBody,
                                                     @Part("title") title: RequestBody,
                                                     @Part("name") name: RequestBody,
                                                     @Part("relation") relation: RequestBody,
                                                     @Part("relative") relative: RequestBody,
                                                     @Part("aadhar") aadhar: RequestBody,
                                                     @Part("email") email: RequestBody,
                                                     @Part("mobile") mobile: RequestBody,
                                                     @Part("alt_mobile") alt_mobile: RequestBody,
                                                     @Part("address1") address1: RequestBody,
                                                     @Part("address2") address2: RequestBody,
                                                     @Part("colony") colony: RequestBody,
                                                     @Part("city") city: RequestBody,
                                                     @Part("landmark") landmark: RequestBody,
                                                     @Part("ward_no") ward_no: RequestBody,
                                                     @Part("pincode") pincode: RequestBody,
                                                     @Part("lpg_no") lpg_no: RequestBody,
                                                     @Part("required_png") required_png: RequestBody,
                                                     @Part("house_type") house_type: RequestBody,
                                                     @Part("owner_name") owner_name: RequestBody,
                                                     @Part("owner_phone") owner_phone: RequestBody,
                                                     @Part("usage_type") usage_type: RequestBody,
                                                     @Part("refer_by") refer_by: RequestBody,
                                                     @Part("expected_date") expected_date: RequestBody,
                                                     @Part("distance_from_pipeline") distance_from_pipeline: RequestBody,
                                                     @Part("note") note: RequestBody,
                                                     @Part("latitude") latitude: RequestBody,
                                                     @Part("longitude") longitude: RequestBody,
                                                     @Part("device_type") device_type: RequestBody,
                                                     @Part("tenant_name") tenant_name: RequestBody,
                                                     @Part("tenant_email") tenant_email: RequestBody,
                                                     @Part("tenant_mobile") tenant_mobile: RequestBody,
                                                     @Part("tenant_alt_mobile") tenant_alt_mobile: RequestBody,
                                                     @Part("ration_card_type") ration_card_type: RequestBody,
                                                     @Part("documents_keys[]") documents_keys: ArrayList<RequestBody>,
                                                     @Part file: ArrayList<MultipartBody.Part>,
                                                     @Part("nominee_name") nominee_name: RequestBody,
                                                     @Part("nominee_relation") nominee_relation: RequestBody,
                                                     @Part("area") area: RequestBody,
                                                     @Part("sd_scheme") sdSchemesOpt: RequestBody,
                                                     @Part("sd_payment_option") sdPaymentOpt: RequestBody
    ): Call<ConsumerRegistration>

    /**
     * consumerid, sent as consumer_id, is posted before employee; the reply is read as
     * ConsumerExecuteStatusDetail.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_execution_status_history")
    fun consumerexecutionstatushistory(@Field("consumer_id") consumerid: String,@Field("employee") employee: String):Call<ConsumerExecuteStatusDetail>


    /**
     * These status changes are GETs carrying note, and for reject, accept, execute and activate
     * also latitude, longitude and device_type. All values are non-null, so an empty note still
     * sends note=.
     */
    @GET("consumer_reject")
    fun consumerReject(@Query("consumer_id") id: String,
                       @Query("employee") employee: String,
                       @Query("note") note: String,@Query("latitude") latitude: String,@Query("longitude") longitude: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * The same six keys as consumerReject, sent to consumer_accept and read as ChangeStatus.
     */
    @GET("consumer_accept")
    fun consumerAccept(@Query("consumer_id") id: String,
                       @Query("employee") employee: String,
                       @Query("note") note: String,@Query("latitude") latitude: String,@Query("longitude") longitude: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * The same six keys as consumerReject; the multipart POST to this path above sends an image as
     * well.
     */
    @GET("consumer_execute")
    fun consumerExecute(@Query("consumer_id") id: String,
                        @Query("employee") employee: String,
                        @Query("note") note: String,@Query("latitude") latitude: String,@Query("longitude") longitude: String,@Query("device_type") device_type: String
                        ): Call<ChangeStatus>

    /**
     * The same six keys, sent to consumer_activate.
     */
    @GET("consumer_activate")
    fun consumerActivate(@Query("consumer_id") id: String,
                         @Query("employee") employee: String,@Query("note") note: String,@Query("latitude") latitude: String,@Query("longitude") longitude: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * No location keys here: consumer_id, employee, note and device_type only.
     */
    @GET("consumer_addgeyser")
    fun consumerAddgeyser(@Query("consumer_id") id: String,
                          @Query("employee") employee: String,@Query("note") note: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * The same four keys as consumerAddgeyser, sent to consumer_disconnect.
     */
    @GET("consumer_disconnect")
    fun consumerDisconnect(@Query("consumer_id") id: String,
                           @Query("employee") employee: String,@Query("note") note: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * The same four keys, sent to consumer_reconnect.
     */
    @GET("consumer_reconnect")
    fun consumerReconnect(@Query("consumer_id") id: String,
                          @Query("employee") employee: String,@Query("note") note: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * The same four keys, sent to consumer_permanently_disconnect.
     */
    @GET("consumer_permanently_disconnect")
    fun consumerPermDisconnect(@Query("consumer_id") id: String,
                               @Query("employee") employee: String,@Query("note") note: String,@Query("device_type") device_type: String): Call<ChangeStatus>

    /**
     * The three deposit amounts are strings under security_deposit_r_c, security_deposit_r_s and
     * security_deposit_nr, and all go in the query of a GET.
     */
    @GET("security_deposit_change")
    fun securityDepositChange(@Query("consumer_id") id: String,
                              @Query("employee") employee: String,

                              @Query("security_deposit_r_c") consum_refundable: String,
                              @Query("security_deposit_r_s") security_refundable: String,
                              @Query("security_deposit_nr") nonRefundable: String): Call<ChangeDeposit>

    /**
     * A multipart payment with a required document part. securityDepositPayNODocument posts the
     * same five values as form fields to the same path when there is no file.
     */
    @Multipart
    @POST("security_deposit_pay")
    fun securityDepositPay(@Part("consumer_id") id: RequestBody,
                           @Part("employee") employee: RequestBody,
                           @Part("amount") amount: RequestBody,
                           @Part("payment_type") payment_type: RequestBody,
                           @Part("remarks") remarks: RequestBody,
                           @Part("transaction_no") transaction_no: RequestBody,
                           @Part document: MultipartBody.Part
    ): Call<ChangeDeposit>

    /**
     * The form version without a document; its keys match the multipart version exactly, remarks
     * included.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("security_deposit_pay")
    fun securityDepositPayNODocument(@Field("consumer_id") id: String,
                           @Field("employee") employee: String,
                           @Field("amount") amount: String,
                           @Field("payment_type") payment_type: String,
                           @Field("remarks") remarks: String,
                           @Field("transaction_no") transaction_no: String
    ): Call<ChangeDeposit>

    /**
     * Every field is a non-null String, so every key is posted on each call and an update cannot
     * leave a key out.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("domestic_consumer_update")
    fun updateDomesticConsumer(@Field("employee") employee: String,@Field("consumer_id") consumerId: String,@Field("consumer_type") consumer_type: String,
                               @Field("title") title: String,@Field("name") name: String,@Field("relation") relation: String,@Field("relative") relative: String
                               ,@Field("email") email: String,@Field("alt_mobile") alt_mobile: String,@Field("address1") address1: String,@Field("address2") address2: String
                               ,@Field("colony") colony: String,@Field("city") city: String,@Field("landmark") landmark: String,@Field("ward_no") ward_no: String
                               ,@Field("pincode") pincode: String,@Field("lpg_no") lpg_no: String,@Field("required_png") required_png: String,@Field("house_type") house_type: String
                               ,@Field("owner_name") owner_name: String,@Field("owner_phone") owner_phone: String,@Field("usage_type") usage_type: String
                               ,@Field("mobile") mobile: String,@Field("aadhar") aadhar: String,@Field("note") note: String,@Field("ration_card_type") ration_card_type: String): Call<UpdatedConsumerResponse>

    /**
     * Like the domestic update, every key is always posted. discount and note come last in the
     * parameter list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("commercial_consumer_update")
    fun updateCommercialConsumer(@Field("employee") employee: String, @Field("consumer_id") consumerId: String, @Field("consumer_type") consumer_type: String
                               , @Field("name") name: String, @Field("email") email: String, @Field("alt_mobile") alt_mobile: String, @Field("address1") address1: String, @Field("address2") address2: String
                               , @Field("colony") colony: String, @Field("city") city: String, @Field("landmark") landmark: String, @Field("ward_no") ward_no: String
                               , @Field("pincode") pincode: String, @Field("business_type") business_type: String, @Field("property_type") property_type: String,@Field("owner_name") owner_name: String
                               , @Field("owner_phone") owner_phone: String, @Field("existing_fuel") existing_fuel: String, @Field("consumption") consumption: String, @Field("required_png") required_png: String
                               , @Field("max_consumption") max_consumption: String, @Field("peak_hours_no") peak_hours_no: String, @Field("required_pressure") required_pressure: String,@Field("required_flow") required_flow: String
                               , @Field("interest_longterm") interest_longterm: String, @Field("payment_mode") payment_mode: String, @Field("nearest_consumer") nearest_consumer: String, @Field("usage_type") usage_type: String
                               , @Field("mobile") mobile: String, @Field("discount") discount: String, @Field("note") note: String): Call<UpdatedConsumerResponse>

    /**
     * The industrial update also posts every key on each call; mobile and note close the list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("industrial_consumer_update")
    fun updateIndustrialConsumer(@Field("employee") employee: String, @Field("consumer_id") consumerId: String, @Field("consumer_type") consumer_type: String
                               , @Field("name") name: String, @Field("email") email: String, @Field("alt_mobile") alt_mobile: String, @Field("address1") address1: String, @Field("address2") address2: String
                               , @Field("colony") colony: String, @Field("city") city: String, @Field("landmark") landmark: String, @Field("ward_no") ward_no: String
                               , @Field("pincode") pincode: String, @Field("firm_nature") firm_nature: String, @Field("existing_fuel") existing_fuel: String, @Field("consumption") consumption: String
                               , @Field("authorized_signatory") authorized_signatory: String, @Field("authorized_signatory_designation") authorized_signatory_designation: String, @Field("persons") persons: String, @Field("gst_number") gst_number: String
                               , @Field("required_png") required_png: String, @Field("usage_type") usage_type: String, @Field("usage_appliance") usage_appliance: String, @Field("payment_mode") payment_mode: String
                               , @Field("mobile") mobile: String, @Field("note") note: String): Call<UpdatedConsumerResponse>

    /**
     * Tenant fields only, plus employee and consumer_id; the reply is read as
     * UpdatedConsumerResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("tenant_details_update")
    fun tenantdetailsupdate(@Field("employee") employee: String,
                            @Field("consumer_id") consumer_id: String,
                            @Field("tenant_name") tenant_name: String,
                            @Field("tenant_email") tenant_email: String,
                            @Field("tenant_mobile") tenant_mobile: String,
                            @Field("tenant_alt_mobile") tenant_alt_mobile: String): Call<UpdatedConsumerResponse>

    /**
     * Uses the key consumer, not consumer_id, for the id parameter.
     */
    @GET("consumer_credit_debit_history")
    fun getConsumerCreditDebitHistory(@Query("employee") employee: String, @Query("consumer") id: String): Call<CreditDebitHistory>

    /**
     * The reply stays a raw JsonObject, so the caller reads its keys by name.
     */
    @GET("consumer_credit_debit_note_details")
    fun getConsumerCreditDebitNoteDetails(@Query("employee") employee: String, @Query("consumer_id") id: String): Call<JsonObject>

    /**
     * The same nine keys as meterInitializing, sent to meter_initilise_ext and read as
     * MeterInitialization.
     */
    @GET("meter_initilise_ext")
    fun meterInitializingExt(
            @Query("consumer_id") id: String,
            @Query("employee") employee: String,
            @Query("meter_no") meter_no: String,
            @Query("meter_reading") meter_reading: String,
            @Query("pressure") pressure: String,
            @Query("note") note: String,
            @Query("latitude") latitude: String,
            @Query("longitude") longitude: String,
            @Query("device_type") device_type: String
    ): Call<MeterInitialization>

    /**
     * A GET by employee and consumer_id, read as CustomBalanceAmountResponse.
     */
    @GET("consumer_balances")
    fun getconsumerBalances(@Query("employee") employee: String, @Query("consumer_id") id: String): Call<CustomBalanceAmountResponse>

    /**
     * Posts under the key consumer, like getConsumerCreditDebitHistory.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_services_history")
    fun getConsumerServiceHistory(@Field("employee") employee: String, @Field("consumer") consumer: String): Call<ConsumerServiceHistory>

    /**
     * Its reply type VerifyStatusResponse is shared with consumerverificationstatusdelete and
     * uploadStatusVerifyDocument below.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("verification_steps")
    fun getVerificationDetails(@Field("employee") employee: String,@Field("status") status: String,@Field("consumer_id") consumer_id: String):Call<VerifyStatusResponse>

    /**
     * Fields are posted in the order consumer_id, status, employee, following the parameters.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_status_details")
    fun getconsumerstatusdetails(@Field("consumer_id") consumerid: String,@Field("status") status: String,@Field("employee") employee: String):Call<ConsumerStatusDetailsResponse>

    /**
     * All four fields are required, file_id included.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_verification_status_delete")
    fun consumerverificationstatusdelete(@Field("employee") employee: String,
                                         @Field("consumer_id") consumer_id: String,
                                         @Field("status") status: String,
                                         @Field("file_id") file_id: String):Call<VerifyStatusResponse>

    /**
     * Posts employee and consumer_id; the reply is read as GeyserConnectionResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_geyser_connection")
    fun consumergeyserconnection(@Field("employee") employee: String,@Field("consumer_id") consumerid: String):Call<GeyserConnectionResponse>


    /**
     * The reply is read as DeviceSaveinfoResponse, the type also used by the device-info post,
     * geyserExecute and geyser_activation.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("add_consumer_geyser_connection_ext")
    fun add_geyserconn(@Field("employee") employee: String,@Field("consumer_id") consumer_id: String):Call<DeviceSaveinfoResponse>


    /**
     * The same two keys as add_geyserconn, but a different path and reply type.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("add_consumer_geyser_connection")
    fun add_consumer_geyser_connection(@Field("employee") employee: String,@Field("consumer_id") consumerid: String):Call<GeyserPaymentHistoryResponse>

    /**
     * Read as SingleConsumerResponse, as is consumer_geyser_connection_ext1 below.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_geyser_connection_ext")
    fun consumer_geyser_connection_ext(@Field("employee") employee: String,@Field("consumer_id") id: String):Call<SingleConsumerResponse>

    /**
     * The same two keys as consumer_geyser_connection_ext, sent to the ext1 path.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_geyser_connection_ext1")
    fun consumer_geyser_connection_ext1(@Field("employee") employee: String,@Field("consumer_id") id: String):Call<SingleConsumerResponse>

    /**
     * geyser_id is a text part, and the file part is required.
     */
    @Multipart
    @POST("geyser_execution")
    fun geyserExecute(@Part("employee") employee: RequestBody,
                      @Part("consumer_id") id: RequestBody,
                              @Part("geyser_id") geyser_id: RequestBody,
                              @Part("note") note: RequestBody,
                              @Part("materials") materials: RequestBody,
                              @Part file: MultipartBody.Part,
                              @Part("latitude") latitude: RequestBody,
                              @Part("longitude") longitude: RequestBody,
                              @Part("device_type") device_type: RequestBody) :Call<DeviceSaveinfoResponse>

    /**
     * Three required fields; the reply is read as GeyserExecuteDetailResponse.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("geyser_execution_details_view")
    fun geyser_execution_details(@Field("employee") employee: String,
                                 @Field("consumer_id") consumer_id: String,
                                 @Field("geyser_id") geyser_id: String) :Call<GeyserExecuteDetailResponse>

    /**
     * The same three keys as geyser_execution_details, on the activation path.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("geyser_activation")
    fun geyser_activation(@Field("employee") employee: String,
                          @Field("consumer_id") consumer_id: String,
                          @Field("geyser_id") geyser_id: String
    ):Call<DeviceSaveinfoResponse>

    /**
     * This payment uses the key remarks, while the custom invoice payment sends its note under
     * payment_note.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_geyser_payment_add")
    fun geyserpaymentadd(@Field("consumer_id") id: String,
                               @Field("employee") employee: String,
                               @Field("amount") amount: String,
                               @Field("payment_type") payment_type: String,
                               @Field("remarks") remarks: String,
                               @Field("transaction_no") transaction_no: String
    ): Call<ChangeDeposit>


    /**
     * payment_id is an Int, so it is posted as decimal digits.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_sd_payment_machine_print")
    fun consumer_sd_payment_machine_print(@Field("employee")employee: String,
                                            @Field("consumer_id")consumer_id: String,
                                            @Field("payment_id")payment_id: Int,
                                            @Field("macaddress") macaddress : String): Call<SDGDPaymentbillPrint>

    /**
     * The same four keys as the payment print above, with payment_id again an Int.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("consumer_geyser_payment_machine_print")
    fun consumer_geyser_payment_machine_print(@Field("employee")employee: String,
                                          @Field("consumer_id")consumer_id: String,
                                          @Field("payment_id")payment_id: Int,
                                          @Field("macaddress") macaddress : String): Call<SDGDPaymentbillPrint>



    /**
     * print_type is an Int posted as decimal; device_type is a string.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("machine_print_count")
    fun callSuccessPrintAPI(@Field("employee") employee: String,
                            @Field("consumer_id") consumer_id: String,
                            @Field("print_type") print_type: Int,
                            @Field("macaddress") macaddress: String,
                            @Field("device_type") device_type: String): Call<DeviceSaveinfoResponse>

    /**
     * description goes into the query of a GET, so a long description lengthens the URL. The
     * received_by parameter is sent as employee.
     */
    @GET("complaint_rise")
    fun raiseComplaint(@Query("consumer_id") consumer_id: String,
                       @Query("subject") subject: String,
                       @Query("other") other: String,
                       @Query("description") description: String,
                       @Query("employee") received_by: String): Call<AllComplaintsResponse>

    /**
     * The resolved_by parameter is sent under the key employee.
     */
    @GET("complaint_close")
    fun closeComplaint(@Query("consumer_id") consumer_id: String,
                       @Query("complaint_id") complaint_id: String,
                       @Query("closing_description") closing_description: String,
                       @Query("employee") resolved_by: String): Call<AllComplaintsResponse>

    /**
     * rating is an Int? and is omitted when null.
     */
    @GET("complaint_feedback")
    fun feedbackComplaint(@Query("consumer_id") consumer_id: String,
                          @Query("complaint_id") complaint_id: String,
                          @Query("feedback") feedback: String,
                          @Query("rating") rating: Int?,
                          @Query("employee") received_by: String): Call<AllComplaintsResponse>

    /**
     * A description part plus a file; the reply is a raw ResponseBody, buffered in full.
     */
    @Multipart
    @POST("upload")
    fun upload(
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * The .php path is resolved relative to the base URL like every other path here.
     */
    @Multipart
    @POST("upload_image.php")
    fun testUpload(
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * The file list is nullable: null sends no file parts, and an empty list sends none too.
     * stepsList is one part under verification_steps_list.
     */
    @Multipart
    @POST("consumer_verification_status_update")
    fun uploadStatusVerifyDocument(@Part("employee") employee: RequestBody,
                                   @Part("consumer_id") consumer_id: RequestBody,
                                   @Part("status") status: RequestBody,
                                   @Part("verification_steps_list") stepsList: RequestBody,
                                   @Part file: ArrayList<MultipartBody.Part>?): Call<VerifyStatusResponse>
}
