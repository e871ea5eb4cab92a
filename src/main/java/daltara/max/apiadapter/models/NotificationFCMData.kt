/*
 * Gson model with one optional message field, serialized under the key message.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationFCMData(
    @SerializedName(value = "message")
    val message: String? = null
)
