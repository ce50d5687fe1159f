package com.teltania.retrofit

import android.content.Context

/**
 * Each base URL ends with a slash, which Retrofit requires before appending relative paths.
 */
class WebRequest(val context: Context)
{
    val BASE_URL = "https://airquality.cpcb.gov.in/"
    val OFFICIAL_BASE_URL= "https://airquality.cpcb.gov.in/"
    val BASE_URL1 = "https://airquality.cpcb.gov.in/campaign/"
}
