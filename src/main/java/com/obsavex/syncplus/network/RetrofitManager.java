/*
 * Keeps one eagerly built instance that creates four RetrofitInt proxies, each from its own
 * Retrofit with a Gson converter, and returns them through getters. The first targets
 * Protocol.base_URL, the auth proxy Protocol.base_CA_AUTH_URL, and the call-ID and VIN proxies
 * both Protocol.base_CA_URL. All but the auth proxy share one OkHttpClient with 5-second timeouts.
 */
package com.obsavex.syncplus.network;

import com.obsavex.syncplus.Protocol;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private RetrofitInt retrofitInt;
    private RetrofitInt retrofitAuthInt;
    private RetrofitInt retrofitCallIdInt;
    private RetrofitInt retrofitVinInt;
    /**
     * Built during class initialization, so all proxies exist before the first getInstance call
     * without any locking.
     */
    private static RetrofitManager mInstance = new RetrofitManager();

    private RetrofitManager(){
        // Each limit applies separately: 5 seconds to connect, then 5 seconds of inactivity while
        // reading or writing, after which the call fails.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        //for app backend server
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Protocol.base_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        retrofitInt = retrofit.create(RetrofitInt.class);

        //for getting token from CA server
        retrofit = new Retrofit.Builder()
                .baseUrl(Protocol.base_CA_AUTH_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // This builder was given no client, so the auth proxy runs on a default OkHttpClient and
        // the 5-second timeouts above do not apply to token requests.
        retrofitAuthInt = retrofit.create(RetrofitInt.class);

        //for getting callID from CA server
        retrofit = new Retrofit.Builder()
                .baseUrl(Protocol.base_CA_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        retrofitCallIdInt = retrofit.create(RetrofitInt.class);

        //for getting vin info from CA server
        retrofit = new Retrofit.Builder()
                .baseUrl(Protocol.base_CA_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        // Same base URL and client as the call-ID proxy; the two are separate objects that reach
        // the same server.
        retrofitVinInt = retrofit.create(RetrofitInt.class);
    }

    public static RetrofitManager getInstance(){
        return mInstance;
    }

    public RetrofitInt getAPI(){
        return retrofitInt;
    }

    public RetrofitInt getAuthAPI(){
        return retrofitAuthInt;
    }

    public RetrofitInt getCallIdAPI(){
        return retrofitCallIdInt;
    }

    public RetrofitInt getVinAPI(){
        return retrofitVinInt;
    }
}
