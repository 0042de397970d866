package com.selmetor.sales.network;

import com.selmetor.sales.base.NewBaseModel;
import com.selmetor.sales.model.request.CrossSellTransactionRequest;
import com.selmetor.sales.model.response.AddReferenceDetailResponse;
import com.selmetor.sales.model.response.CrossSellTransactionResponse;
import com.selmetor.sales.model.response.GetMandateStatusResponse;
import com.selmetor.sales.model.response.GetUserTokenResponse;
import com.selmetor.sales.model.response.OnBoardingUploadDocsResponse;
import com.selmetor.sales.model.response.OnboardingAddAddressResponse;
import com.selmetor.sales.model.response.OnboardingFlagResponse;
import com.selmetor.sales.model.response.OnboardingResponse;
import com.telvaza.action.esign.model.EsignXMLResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The user-gateway calls made through ApiClient, plus the offline e-Aadhaar download that
 * OfflineAdharDownloadService runs on its own client.
 */
public interface ApiInterface {

    @GET("api/v1/sales/transactions/{fb_transaction_id}/user-token")
    Call<GetUserTokenResponse> getUserToken(@Path("fb_transaction_id") String fbTransactionId);

    @GET("api/v1/mandates/status/{fb_transaction_id}")
    Call<GetMandateStatusResponse> getMandateStatus(@Path("fb_transaction_id") String fbTransactionId);

    @POST("api/v1/appointments")
    Call<CrossSellTransactionResponse> getAppointmentList(@Query("offset") int offset,
                                                          @Query("limit") int limit,
                                                          @Body CrossSellTransactionRequest request);

    @FormUrlEncoded
    @POST("api/v1/sales/onboarding")
    Call<OnboardingResponse> getOnboardingData(@Field("name") String name,
                                               @Field("mobile_number") String mobileNumber,
                                               @Field("pan") String pan,
                                               @Field("aadhar") String aadhar);

    @FormUrlEncoded
    @POST("api/v1/sales/onboarding/address")
    Call<OnboardingAddAddressResponse> getOnboardingAddAddressData(@Field("user_reference_number") String userReferenceNumber,
                                                                   @Field("room_number") String roomNumber,
                                                                   @Field("line_1") String line1,
                                                                   @Field("line_2") String line2,
                                                                   @Field("landmark") String landmark,
                                                                   @Field("pincode") String pincode,
                                                                   @Field("address_type") String addressType,
                                                                   @Field("address_label") String addressLabel);

    @Multipart
    @POST("api/v1/sales/onboarding/documents")
    Call<OnBoardingUploadDocsResponse> getOnBoardingUploadDocsData(@Part("user_reference_number") RequestBody userReferenceNumber,
                                                                   @Part("document_category_id") RequestBody documentCategoryId,
                                                                   @Part("document_type_id") RequestBody documentTypeId,
                                                                   @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("api/v1/sales/onboarding/complete")
    Call<OnboardingFlagResponse> getOnboardingFlagData(@Field("subuser_id") String subuserId,
                                                       @Field("is_onboarding_completed") String isOnboardingCompleted);

    @FormUrlEncoded
    @POST("api/v1/users/contacts")
    Call<AddReferenceDetailResponse> addReferenceDetail(@Field("contact_name") String contactName,
                                                        @Field("dob") String dob,
                                                        @Field("relationship") String relationship,
                                                        @Field("contact_number") String contactNumber,
                                                        @Field("source_reference_number") String sourceReferenceNumber,
                                                        @Field("source") String source,
                                                        @Field("contact_label") String contactLabel,
                                                        @Field("contact_type") String contactType);

    @FormUrlEncoded
    @POST("api/v1/esign/generate-xml")
    Call<EsignXMLResponse> getGenerateXml(@Field("source_reference_number") String fbTransactionId,
                                          @Field("pdf_url") String pdfUrl);

    /** The password part is left out when it is null. */
    @Multipart
    @POST("api/v1/documents/upload")
    Call<NewBaseModel> uploadDocument(@Part("user_reference_number") RequestBody userReferenceNumber,
                                      @Part("source_reference_number") RequestBody sourceReferenceNumber,
                                      @Part("source") RequestBody source,
                                      @Part("document_category_id") RequestBody documentCategoryId,
                                      @Part("document_type_id") RequestBody documentTypeId,
                                      @Part("face") RequestBody face,
                                      @Part("source_reference_type") RequestBody sourceReferenceType,
                                      @Part("document_password") RequestBody documentPassword,
                                      @Part MultipartBody.Part file);

    @Multipart
    @POST("api/v1/documents/eaadhaar")
    Call<NewBaseModel> uploadEAdharData(@Part("source_reference_number") RequestBody sourceReferenceNumber,
                                        @Part("source") RequestBody source,
                                        @Part("source_reference_type") RequestBody sourceReferenceType,
                                        @Part("password") RequestBody password,
                                        @Part("aadhaar_number") RequestBody aadhaarNumber,
                                        @Part MultipartBody.Part zipFile);

    /** A browser-like form post to the page the base URL names; the reply is the zip itself. */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> downloadAdharZipFile(@Header("Sec-Fetch-User") String secFetchUser,
                                            @Header("Sec-Fetch-Site") String secFetchSite,
                                            @Header("Sec-Fetch-Mode") String secFetchMode,
                                            @Header("Content-Length") String contentLength,
                                            @Header("Referer") String referer,
                                            @Header("Host") String host,
                                            @Header("Connection") String connection,
                                            @Header("Cache-Control") String cacheControl,
                                            @Header("Upgrade-Insecure-Requests") String upgradeInsecureRequests,
                                            @Header("Origin") String origin,
                                            @Header("User-Agent") String userAgent,
                                            @Header("Accept") String accept,
                                            @Header("Accept-Encoding") String acceptEncoding,
                                            @Header("Accept-Language") String acceptLanguage,
                                            @Header("Cookie") String cookie,
                                            @Header("X-XSRF-TOKEN") String xsrfToken,
                                            @Field("CSRFToken") String csrfToken,
                                            @Field("task") String task,
                                            @Field("zipcode") String shareCode,
                                            @Field("totp") String totp,
                                            @Field("retry") String retry);
}
