package daltara.max.appollution.modules.alerts_forecasts

import android.app.Fragment
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import daltara.max.apiadapter.models.MessageAlert
import daltara.max.apiadapter.models.MessagesAlerts
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

import kotlin.jvm.JvmField

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment should implement the
 * [MessagesFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [MessagesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MessagesFragment : Fragment(), MessagesAlerts.MessagesAlertsReceivedListener {

    private var progressBar : ProgressBar? = null

    private var rvMessages : RecyclerView? = null

    private var messagesAlertsRecyclerViewAdapter : MessagesAlertsRecyclerViewAdapter? = null

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            LogUtil.e("$context must implement OnFragmentInteractionListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The instance survives configuration changes, so onCreate runs once while onCreateView
        // runs again for each new view.
        retainInstance = true

        // Fragments built by the no-argument newInstance have an empty Bundle, so both parameters
        // stay null.
        if (arguments != null) {
            mParam1 = arguments.getString(ARG_PARAM1)
            mParam2 = arguments.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_messages, container, false)

        // The views may be null if the layout lacks these ids; the safe calls below then do
        // nothing.
        progressBar = view?.findViewById(R.id.progressBar) as ProgressBar?

        rvMessages = view?.findViewById(R.id.rvMessages) as RecyclerView?

        rvMessages?.layoutManager = LinearLayoutManager(activity)

        return view

    }

    override fun onStart() {
        super.onStart()

        // A download starts on every onStart, so each return to the foreground asks for the list
        // again.
        MessagesAlerts.DOWNLOAD.getMessagesAlerts(true, this)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    fun onButtonPressed(uri: Uri) {
        if (mListener != null) {
            mListener!!.onFragmentInteraction(uri)
        }
    }

    /**
     * This may run off the main thread, so only the adapter is built here and attaching it is
     * posted to the UI thread.
     */
    override fun onMessagesAlertsReceivedListener(messagesAlertsList: List<MessageAlert>?) {

        // A new adapter replaces the old one each time instead of changing the old one's list, so
        // the whole list is redrawn.
        messagesAlertsRecyclerViewAdapter = MessagesAlertsRecyclerViewAdapter(messagesAlertsList)

        // If the callback arrives after the fragment has been detached, activity is null and the
        // list is dropped.
        activity?.runOnUiThread{
            rvMessages?.adapter = messagesAlertsRecyclerViewAdapter
        }

    }

    /**
     * This interface should be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     *
     *
     * See the Android Training lesson [Communicating with Other Fragments]
     * (http://developer.android.com/training/basics/fragments/communicating.html)
     * for more information.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Here this refers to the companion object, so the name is the companion's class name, not
         * MessagesFragment; FRAGMENT_TAG gives the fragment's name.
         */
        val TAG: String = this::class.java.simpleName

        // the fragment initialization parameters
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        @JvmField
        val FRAGMENT_TAG: String = MessagesFragment::class.java.simpleName

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MessagesFragment.
         */
        fun newInstance(param1: String, param2: String): MessagesFragment {

            val fragment = MessagesFragment()

            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)

            fragment.arguments = args

            return fragment

        }

        fun newInstance(): MessagesFragment {
            val fragment = MessagesFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
