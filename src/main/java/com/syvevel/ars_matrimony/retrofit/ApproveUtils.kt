package com.syvevel.ars_matrimony.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApproveUtils {

    /**
     * The server's address is the "server_url" setting (a system property), so the app can be
     * pointed at any server; callbacks arrive on the main thread, as the screens expect.
     */
    val Get: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("server_url", "http://localhost:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(ApiService::class.java)
}
