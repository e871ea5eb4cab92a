/*
 * Requests factor ranges asynchronously through Retrofit and reports the outcome to a listener,
 * with each call sending its own request. There are two getFactors overloads, told apart by
 * listener type. The first hands over the raw response body. The second checks the HTTP status and
 * the body's result flag, and only then wraps the body in MonitorsRangesInfo. Both overloads
 * deliver null on network failure, so listeners must handle null.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.models.bao.MonitorsRangesInfo
import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FactorsRanges {
    interface FactorsRangesReceiveListener {
        fun onFactorsRangesReceiveListener(response: FactorsRangesResponse?)
    }

    interface FactorsRangesReceiveGoodListener {
        fun onFactorsRangesReceiveListener(monitorsRangesInfo: MonitorsRangesInfo?)
    }

    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveListener) {
        ApiClient.getApi().getFactors().enqueue(object : Callback<FactorsRangesResponse?> {
            override fun onResponse(
                call: Call<FactorsRangesResponse?>,
                response: Response<FactorsRangesResponse?>
            ) {
                // Retrofit gives a null body for non-2xx statuses, so an error status reaches this
                // listener as null, the same as a network failure.
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(response.body())
            }

            override fun onFailure(call: Call<FactorsRangesResponse?>, t: Throwable) {
                LogUtil.e("getFactors onFailure: ${t.message} ${call.request().url} ${t.printStackTrace()}")
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }
        })
    }

    fun getFactors(factorsRangesReceiveListener: FactorsRangesReceiveGoodListener) {
        ApiClient.getApi().getFactors().enqueue(object : Callback<FactorsRangesResponse?> {
            override fun onResponse(
                call: Call<FactorsRangesResponse?>,
                response: Response<FactorsRangesResponse?>
            ) {
                val body = response.body()
                if (response.isSuccessful) {
                    body?.let {
                        // Only a body whose result flag is true is wrapped; a false flag is
                        // reported as null.
                        if (it.isResult!!) {
                            factorsRangesReceiveListener.onFactorsRangesReceiveListener(
                                MonitorsRangesInfo(it)
                            )
                        } else factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                    } ?: factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
                } else factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }

            override fun onFailure(call: Call<FactorsRangesResponse?>, t: Throwable) {
                LogUtil.e("getFactorsRangesGood onFailure: ${t.message} ${call.request().url} ${t.printStackTrace()}")
                factorsRangesReceiveListener.onFactorsRangesReceiveListener(null)
            }
        })
    }
}
