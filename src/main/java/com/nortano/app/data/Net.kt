/*
 * Builds the shared network stack once per process. A lazily created OkHttp client adds a JSON
 * Accept header and any stored token to every request. A lazily built Retrofit instance then turns
 * the Api interface into calls through that client, using Gson conversion.
 */
package com.nortano.app.data

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Net {
    const val BASE_URL = "https://backend.example/app/"

    // Cliente base: agrega Bearer y X-Auth-Token
    internal val client: OkHttpClient by lazy {
        val log = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val b = chain.request().newBuilder().header("Accept", "application/json")
                // The token is read per request, so one set later applies without rebuilding the
                // client; when it is null, no auth headers are sent.
                val token = TokenStore.token
                if (token != null) {
                    b.header("Authorization", "Bearer $token")
                    b.header("X-Auth-Token", token)
                }
                chain.proceed(b.build())
            }
            .addInterceptor(log)
            .build()
    }

    /**
     * The base URL is read on first access only; without the system property it falls back to
     * BASE_URL.
     */
    val api: Api by lazy {
        Retrofit.Builder()
            // The system property "nortano.baseUrl" points the app at another server (the stand-in).
            .baseUrl(System.getProperty("nortano.baseUrl") ?: BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)
    }
}
