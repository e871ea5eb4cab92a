/*
 * Gson root of a notification payload. The defaults mark it for database insertion and as news,
 * with author Android. The end date is read from Calendar each time an instance is built, so it
 * defaults to the moment of creation. The body must always be passed in.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

import java.util.Calendar
import java.util.Date

data class NotificationRootFCM(
    @SerializedName(value = "InsertToDB")
    var insertToDB: Boolean = true,
    @SerializedName(value = "IsNews")
    var isNews: Boolean = true,
    @SerializedName(value = "Author")
    var author: String = "Android",
    @SerializedName(value = "EndDate")
    var endDate: Date = Calendar.getInstance().time,
    @SerializedName(value = "FCMBody")
    var notificationFCMBody: NotificationFCMBody?
)
