/*
 * Finds the time of the latest model run for a pollutant. The pollutant id is mapped to a model
 * type, the run-time string for that type is requested, and a date is parsed out of the reply. The
 * listener gets the parsed Date, or null if the id is unknown, the request fails or the text
 * cannot be parsed.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModelRunTime {
    interface ModelRunTimeReceivedListener {
        fun onModelRunTimeReceivedListener(modelRunTimeDate: Date?)
    }

    object DOWNLOAD {
        fun getModelRunTime(
            pollId: Int?,
            modelRunTimeReceivedListener: ModelRunTimeReceivedListener
        ) {
            // model type requested from the server, chosen by pollutant id
            var i = 0
            // Example: pollId 901 selects type 1, 911 selects type 2 and 74 selects type 3.
            when (pollId) {
                62, 901, 910 -> i =
                    1
                69, 902, 911 -> i =
                    2
                75, 74 -> i =
                    3
                else -> modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null).also { return }
            }
            ApiClient.getApi().getModelRunTime(i).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val body = response.body()
                    val modelRunTimeDate = body?.let {
                        try {
                            // After lowercasing, the text between the first "d" and the next "v"
                            // must match yyMMddHH in the default locale and time zone; a reply
                            // with no "d" fails the index access and is caught as null.
                            SimpleDateFormat("yyMMddHH", Locale.getDefault())
                                .parse(body.lowercase().split("d")[1].split("v")[0])
                        } catch (e: java.lang.Exception) {
                            null
                        }
                    }
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(modelRunTimeDate)
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    LogUtil.e("getModelRunTime onFailure: ${t.message} ${call.request()?.url} ${t.toString()} ${t.printStackTrace()}")
                    modelRunTimeReceivedListener.onModelRunTimeReceivedListener(null)
                }
            })
        }
    }
}
