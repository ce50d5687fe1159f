package com.teltania.retrofit

import android.content.Context

/**
 * Each base URL ends with a slash, which Retrofit requires before appending relative paths.
 * All of them come from one setting, the system property teltania.baseUrl, with the app's own
 * host as its default.
 */
class WebRequest(val context: Context)
{
    val BASE_URL = baseUrl()
    val OFFICIAL_BASE_URL= baseUrl()
    val CAMPAIGN_BASE_URL = baseUrl() + "campaign/"

    companion object {
        fun baseUrl(): String = System.getProperty("teltania.baseUrl", "https://airquality.cpcb.gov.in/")!!
    }
}
