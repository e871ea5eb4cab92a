/*
 * Gson model for the server time as a Date, accepted under systemdatetime, apiVersion or datetime.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class TimeServer(
    @SerializedName(value = "systemdatetime", alternate = ["apiVersion", "datetime"])
    val timeServer: Date? = null
)
