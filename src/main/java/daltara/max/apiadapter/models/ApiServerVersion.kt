/*
 * Gson model for the server's API version string, read from apiVersion or alternately
 * systemdatetime.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class ApiServerVersion(
    @SerializedName(value = "apiVersion", alternate = ["systemdatetime", ""])
    val apiVersion: String? = null
)
