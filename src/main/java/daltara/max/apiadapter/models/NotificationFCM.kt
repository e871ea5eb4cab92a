/*
 * Sends a notification payload to the server. It first rewrites the body's target as a topic path,
 * then logs the JSON and posts it asynchronously. The server's reply is read but never passed on,
 * and failures are only logged, so callers get no result.
 */
package daltara.max.apiadapter.models

import com.google.gson.Gson

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NotificationFCM {
    interface RealTimeNotificationSendListener {
        fun onRealTimeNotificationSendListener(response: String?)
    }

    fun sendRealTimeNotification(notificationRootFCM: NotificationRootFCM) {
        // This changes the caller's object: the target becomes "/topics/" plus its old value, so
        // sending the same object twice prefixes it twice.
        notificationRootFCM.notificationFCMBody?.let {
            it.to = "/topics/" + notificationRootFCM.notificationFCMBody?.to
        }
        LogUtil.e(Gson().toJson(notificationRootFCM))
        ApiClient.getApi().sendRealTimeNotification(notificationRootFCM)
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>?, response: Response<String?>?) {
                    val successful = response?.isSuccessful as Boolean
                    if (successful) response?.body()
                }

                override fun onFailure(call: Call<String?>?, t: Throwable?) {
                    LogUtil.e("sendRealTimeNotification ${t?.message} ${call?.request()?.url} ${t?.toString()}")
                    t?.printStackTrace()
                }
            })
    }
}
