package com.teltania.retrofit

import android.os.Handler
import android.os.Looper
import com.teltania.Utils.AppConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the ApiInterface for a base URL: Retrofit with the Gson converter on OkHttp, every
 * timeout AppConstants.ConnectionTimout milliseconds. Callbacks run on the main thread, as the
 * screens update their views from them.
 */
object NetworkService {
    private val client = OkHttpClient.Builder()
        .connectTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
        .readTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
        .writeTimeout(AppConstants.ConnectionTimout, TimeUnit.MILLISECONDS)
        .build()

    fun getApiService(baseUrl: String): ApiInterface =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiInterface::class.java)
}
