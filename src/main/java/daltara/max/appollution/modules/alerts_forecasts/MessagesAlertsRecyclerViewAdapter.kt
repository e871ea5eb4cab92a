/*
 * Shows message alerts in a RecyclerView, one inflated row per alert, with the holder copying each
 * alert's title and body into two text views. The list lives in a public nullable field, and a
 * null list counts as empty.
 */
package daltara.max.appollution.modules.alerts_forecasts

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import daltara.max.apiadapter.models.MessageAlert
import daltara.max.appollution.R

class MessagesAlertsRecyclerViewAdapter(
        var messagesAlertsList: List<MessageAlert>?)
    : RecyclerView.Adapter<MessagesAlertsRecyclerViewAdapter.MessageAlertViewHolder>() {

    constructor(context: Context, messagesAlertsList: List<MessageAlert>) : this(messagesAlertsList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageAlertViewHolder {
        // Passing false means the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_alert, parent, false)
        return MessageAlertViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MessageAlertViewHolder, position: Int) {

        // Positions stay below getItemCount, so this runs only when the list is non-null.
        val messageAlert = messagesAlertsList?.get(position)
        holder.bindData(messageAlert)

    }

    override fun getItemCount(): Int {

        // A null list yields zero, so onBindViewHolder is never called for it.
        return if (messagesAlertsList != null) {
            messagesAlertsList!!.size
        } else {
            0
        }

    }

    inner class MessageAlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvMessageTitle: TextView = itemView.findViewById<View>(R.id.tvMessageTitle) as TextView
        var tvMessageBody: TextView = itemView.findViewById<View>(R.id.tvMessageBody) as TextView

        /**
         * A null alert sets both texts to null, which leaves them empty.
         */
        fun bindData(messageAlert: MessageAlert?) {

            (itemView.findViewById<View>(R.id.tvMessageTitle) as TextView).text = messageAlert?.title

            (itemView.findViewById<View>(R.id.tvMessageBody) as TextView).text = messageAlert?.body

        }

    }
}
