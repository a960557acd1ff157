/*
 * Declares the Retrofit endpoints; RetrofitManager turns this one interface into several proxies
 * bound to different base URLs, so each method only reaches a valid path on the proxy whose server
 * hosts it. Every method returns an unexecuted Call that the caller must execute or enqueue.
 * Account and record calls send a token in an authorization header, and the CA data calls take a
 * prepared Authorization value.
 */
package com.obsavex.syncplus.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitInt {
    //for user api
    @POST("account/signIn")
    Call<Signin> postSignIn(@Body Signin signin);

    @POST("account/resentVerificationEmail")
    Call<Signin> postResendEmail(@Body Signin signin);

    @POST("account/update")
    Call<Signin> postChangePw(@Header("authorization") String token, @Body Signin signin);

    //for record api
    @POST("record/create")
    Call<TestResult> postRecord(@Header("authorization") String token, @Body TestResult result);

    @POST("record/email")
    Call<TestResult> postEmail(@Header("authorization") String token, @Body TestResult result);

    //get history by vin
    @POST("record/getRecordByVin")
    Call<RecordByVin> postHistory(@Header("authorization") String token, @Body RecordByVin vin);

    /**
     * The request body and the JSON reply both map to CallID.
     */
    @Headers({"Accept: application/json"})
    @POST("oauth/token")
    Call<CallID> postCallIDAuth(@Body CallID callIDAuth);

    /**
     * ClubId and TechId are substituted into the path, and the reply is decoded as a JSON array of
     * strings.
     */
    @GET("CallData/OpenCalls/{ClubId}/{TechId}/ids")
    Call<String[]> getCallID(@Path("ClubId") String ClubID, @Path("TechId") String TechID, @Header("Authorization") String authorization);

    /**
     * Values are appended as clubID, stationID, callID and userID query parameters; Retrofit
     * leaves out a parameter whose value is null.
     */
    @GET("Vehicle/VINDecode/{VIN}")
    Call<List<VinInfo>> getVin(@Path("VIN") String VIN, @Query("clubID") String ClubID, @Query("stationID") String StationID, @Query("callID") String CallID, @Query("userID") String UserID, @Header("Authorization") String authorization);
}
