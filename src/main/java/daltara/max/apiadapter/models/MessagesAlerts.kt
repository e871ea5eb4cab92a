/*
 * Downloads the list of alert messages asynchronously and passes it to
 * MessagesAlertsReceivedListener. The DOWNLOAD singleton holds the request function, so callers
 * need no instance of the outer class. The listener receives the parsed list, or null when the
 * request fails or returns no body.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessagesAlerts {
    object DOWNLOAD {
        fun getMessagesAlerts(
            status: Boolean?,
            messagesAlertsReceivedListener: MessagesAlertsReceivedListener
        ) {
            // The status filter is forwarded to the request unchanged, null included.
            ApiClient.getApi().getMessagesForecast(status)
                .enqueue(object : Callback<List<MessageAlert>> {
                    override fun onResponse(
                        call: Call<List<MessageAlert>>,
                        response: Response<List<MessageAlert>>
                    ) {
                        // A non-2xx status yields a null body, so the listener cannot tell it
                        // apart from a network failure.
                        messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(response.body())
                    }

                    override fun onFailure(
                        call: Call<List<MessageAlert>>,
                        t: Throwable
                    ) {
                        LogUtil.e("getMessagesAlerts onFailure: ${t.message} ${call.request()?.url} ${t.toString()} ${t.printStackTrace()}")
                        messagesAlertsReceivedListener.onMessagesAlertsReceivedListener(null)
                    }

                })
        }
    }

    interface MessagesAlertsReceivedListener {
        fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert>?)
    }
}
