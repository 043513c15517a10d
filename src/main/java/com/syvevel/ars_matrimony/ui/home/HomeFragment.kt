/*
 * Builds a home screen that shows a religion-specific banner, stored counts and logos, two
 * horizontal lists of groom and bride profiles, three text labels and one bank account.
 * onCreateView binds the views and reads the "MyPref" SharedPreferences, setting the religion
 * field from the "username" key. About 100 ms later it starts the three AsyncTasks on the thread
 * pool. Each task calls one load method, which only enqueues a Retrofit request with religion as a
 * query parameter. The request's callback then writes into the views. GroomArrays and BrideArrays
 * are shared with the adapters, so loadbridegrooms clears them and then refills them.
 */
package com.syvevel.ars_matrimony.ui.home

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.Contact_Us
import com.syvevel.ars_matrimony.CustomLinearLayoutManager
import com.syvevel.ars_matrimony.DataClasses.CentresData
import com.syvevel.ars_matrimony.MainActivity
import com.syvevel.ars_matrimony.MyCentreAdap
import com.syvevel.ars_matrimony.R
import com.syvevel.ars_matrimony.SelectActivity
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Resp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    /**
     * One listener instance is handed to every MyCentreAdap created in this fragment, including
     * the adapters rebuilt in loadbridegrooms.
     */
    lateinit var click : MyCentreAdap.OnItemClickListener

    /**
     * adp always wraps GroomArrays and is bound to catlists, while adp1 wraps BrideArrays and is
     * bound to newlist. Both are replaced with new instances after each successful profiles
     * response.
     */
    lateinit var adp: MyCentreAdap
    lateinit var adp1: MyCentreAdap


    var DashboardFrag: Fragment? = null

    lateinit var banklogo: ImageView
    lateinit var bankname: TextView
    lateinit var bankdetails: TextView
    lateinit var mainimg: ImageView
    lateinit var sideimg: ImageView
    lateinit var innam1view: TextView

    lateinit var innam2view: TextView
    lateinit var innam3view: TextView

    lateinit var login: TextView


    /**
     * These lists are handed to the adapters by reference. loadbridegrooms clears them on the UI
     * thread before its request and then appends to them in the callback.
     */
    var BrideArrays: ArrayList<CentresData> = ArrayList()
    var GroomArrays: ArrayList<CentresData> = ArrayList()

    lateinit var catlists: RecyclerView
    lateinit var newlist: RecyclerView

    /**
     * Logo URLs read from the "sidelogo" and "mainlogo" preference keys in onCreateView. They are
     * loaded into sideimg and mainimg.
     */
    var sitelogo = ""
    var mainlogo = ""

    lateinit var callval: TextView
    lateinit var whatsappval: TextView
    lateinit var mailval: TextView

    var whatsapp = ""
    var call = ""
    var mail = ""


    lateinit var brideview: TextView
    lateinit var groomview: TextView
    lateinit var commview: TextView

    var sitelogocommon = ""
    var mainlogocommon = ""

    var whatsappcommon = ""
    var callcommon = ""
    var mailcommon = ""

    lateinit var bannerlogo : ImageView



    private lateinit var homeViewModel: HomeViewModel

    /**
     * Copied from the "username" preference. It is appended unencoded to all three request paths,
     * so it must be set before the delayed tasks run, which onCreateView ensures by assigning it
     * first. It stays "" when the key is missing.
     */
    var religion = ""

    var logid = ""

    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
            ViewModelProviders.of(this).get(HomeViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_home, container, false)


        // activity!! is safe to dereference here because onCreateView only runs while the fragment
        // is attached. The same preference file is read again further down for logos and counts.
        pref = activity!!.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref!!.edit()

        // The thread policy is set on the calling thread, which here is the main thread. From this
        // point on, disk or network work done on that thread is not flagged by StrictMode.
        val policy =
            StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        callval = root.findViewById(R.id.textView11) as TextView
        whatsappval = root.findViewById(R.id.textView12) as TextView
        mailval = root.findViewById(R.id.textView13) as TextView
        bankname = root.findViewById(R.id.textView6) as TextView
        bankdetails = root.findViewById(R.id.textView10) as TextView

        mainimg = root.findViewById(R.id.imageView8) as ImageView
        sideimg = root.findViewById(R.id.imageView4) as ImageView
        banklogo = root.findViewById(R.id.imageView6) as ImageView
        innam1view = root.findViewById(R.id.viewall) as TextView
        innam2view = root.findViewById(R.id.inam2) as TextView
        innam3view = root.findViewById(R.id.inam3) as TextView
        catlists = root.findViewById(R.id.catlists) as RecyclerView
        newlist = root.findViewById(R.id.newlist) as RecyclerView
        brideview = root.findViewById(R.id.brides) as TextView
        groomview = root.findViewById(R.id.grooms) as TextView
        commview = root.findViewById(R.id.matches) as TextView
        var whatsappnote = root.findViewById(R.id.textView10what) as TextView

        login = root.findViewById(R.id.textView4) as TextView

        bannerlogo = root.findViewById(R.id.imageView5) as ImageView





        // Selecting a TextView is what starts a marquee scroll when its layout uses marquee
        // ellipsizing. Without these calls, long contact values would just be cut off.
        callval.setSelected(true)
        whatsappval.setSelected(true)
        mailval.setSelected(true)


        // The banner and WhatsApp note change only when a value is stored. Otherwise both keep
        // what the layout defines.
        if (pref!!.getString("username", "")!!.length > 0) {
            religion = pref!!.getString("username", "").toString()


            // The comparisons are exact and case-sensitive, so "hindu" falls through to the
            // select_logo banner. "Muslim" changes the banner but leaves the WhatsApp note as the
            // layout text.
            if (religion.equals("Hindu")) {
                Glide.with(this).load(R.mipmap.hindu_pic).into(bannerlogo)
                whatsappnote.text = "Whats App யில் அனுப்பலாம் 9000000001 என்ற எண்ணுக்கு அனுப்பவும்."

            } else if (religion.equals("Christian")) {
                Glide.with(this).load(R.mipmap.chris_home).into(bannerlogo)
                whatsappnote.text = "Whats App யில் அனுப்பலாம் 9000000002 என்ற எண்ணுக்கு அனுப்பவும்."

            }
            else if (religion.equals("Muslim")) {
                Glide.with(this).load(R.mipmap.nikkah).into(bannerlogo)
            }

            else {
                Glide.with(this).load(R.mipmap.select_logo).into(bannerlogo)
            }

        }


        // The host activity is finished after starting SelectActivity, so Back does not return to
        // this screen.
        sideimg.setOnClickListener {

            val i = Intent(activity!!, SelectActivity::class.java)
            startActivity(i)
            activity!!.finish()
        }


        // Contact_Us is started on top without finishing the host, so Back returns here.
        login.setOnClickListener {

            val i = Intent(activity!!, Contact_Us::class.java)
            startActivity(i)

        }


        // Delayed so MainActivity finishes its own setup before the view pager is built; the cast
        // throws if this fragment is hosted by another activity, and nothing runs once it has left.
        Handler().postDelayed({
            (activity as MainActivity?)?.setupViewPager()
        }, 200)


        click = object : MyCentreAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) {

            }

        }



        // Both lists scroll horizontally. catlists shows grooms and newlist shows brides.
        newlist.layoutManager = CustomLinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        catlists.layoutManager = CustomLinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)




        // The adapters are bound to the still-empty lists at this point. The RecyclerViews
        // therefore have an adapter before any response arrives, and the clear step in
        // loadbridegrooms can call notifyDataSetChanged on them.
        adp = MyCentreAdap(GroomArrays,activity!!,click,"Groom")

        catlists.adapter = adp

        adp1 = MyCentreAdap(BrideArrays,activity!!,click,"Bride")

        newlist.adapter = adp1



        // The 100 ms delay lets the rest of onCreateView, including the religion assignment,
        // finish first. THREAD_POOL_EXECUTOR lets the three tasks run at the same time instead of
        // queuing behind each other on AsyncTask's serial executor. Their responses can arrive in
        // any order.
        Handler().postDelayed({

            profiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

            Caste().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            Bank().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }, 100)


        // These reads run right away, before the delayed tasks start. The logos and counts
        // therefore come only from stored preferences and never from this fragment's own requests.
        sitelogo = pref!!.getString("sidelogo", "").toString()
        mainlogo = pref!!.getString("mainlogo", "").toString()


        // The default is "", so the three count labels show empty text when nothing has been
        // stored.
        val bride = pref!!.getString("bride", "")
        val groom = pref!!.getString("groom", "")
        val comm = pref!!.getString("comm", "")

        brideview.text = bride
        groomview.text = groom
        commview.text = comm

        Glide.with(activity!!).load(sitelogo).placeholder(R.mipmap.logo_imgs).into(sideimg)
        Glide.with(activity!!).load(mainlogo).placeholder(R.mipmap.select_logo).into(mainimg)

        return root
    }








    /**
     * Fills the three labels from the caste endpoint. Unlike loadbridegrooms, it does nothing and
     * shows no message when Appconstants.net_status reports no connection.
     */
    fun casteload() {

        // The elvis return ends the method quietly when the fragment is no longer attached.
        if (Appconstants.net_status(activity ?: return)) {


            ApproveUtils.Get
                .getMem("home_caste.php?religion=" + "$religion")
                .enqueue(object : Callback<Resp> {
                    override fun onResponse(call: Call<Resp>, response: Response<Resp>) {

                        Log.e("getLogin responce", response.toString())

                        if (response.isSuccessful) {


                            var getRes = response.body() as Resp

                            // Only an exact "Success" status updates the labels. Any other status
                            // leaves them unchanged without a message.
                            if (getRes.status == "Success") {

                                var resss = getRes.response

                                // Reads only the first item; with no item the labels keep their
                                // layout text.
                                if (resss.isNullOrEmpty()) return
                                var innam1 = resss!!.get(0).innam_1
                                var innam2 = resss!!.get(0).innam_2
                                var innam3 = resss!!.get(0).innam_3


                                innam1view.text = innam1
                                innam2view.text = innam2
                                innam3view.text = innam3



                            }


                        }


                    }


                    override fun onFailure(call: Call<Resp>, t: Throwable) {

                        Log.e("getLogin Fail response", t.toString())

                        // The toast appears only when the throwable's text contains "time". For
                        // example, "java.net.SocketTimeoutException: timeout" matches, while other
                        // failures are only logged.
                        if (t.toString().contains("time")) {
                            Toast.makeText(activity ?: return, "Poor network connection",Toast.LENGTH_LONG).show()
                        }

                    }
                })
        }

    }










    /**
     * Loads the groom and bride profiles, with the same version check as the app's update prompt.
     * It is called from the profiles task's background thread, which is why the clear step and the
     * offline toast are posted to the UI thread.
     */
    fun loadbridegrooms() {

        if (Appconstants.net_status(activity ?: return)) {

        // The lists are cleared before the request rather than in the callback, so the adapters
        // show empty rows until the response arrives; on failure they stay empty. This runs on a
        // pool thread, so the lists bound to the adapters are cleared on the main thread.
        activity?.runOnUiThread {
            BrideArrays.clear()
            GroomArrays.clear()
            adp.notifyDataSetChanged()
            adp1.notifyDataSetChanged()
        }

            ApproveUtils.Get
                .getMem("home_profiles.php?religion=" + "$religion")
                .enqueue(object : Callback<Resp> {
                    override fun onResponse(call: Call<Resp>, response: Response<Resp>) {

                        Log.e("areacode responce", response.toString())
                        if (response.isSuccessful) {

                            var getRes = response.body() as Resp


                            System.out.println(getRes)

                            if (getRes.status == "Success") {


                                // The interpolation turns version into a string before parsing it
                                // as an Int. Any value other than 5, such as 4 or 6, opens the
                                // update dialog on every response. The lists below are still
                                // filled either way.
                                if ("${getRes.version}".toInt() != 5) {
                                    val dialogBuilder = AlertDialog.Builder(activity ?: return)
                                    dialogBuilder.setCancelable(true)
                                    dialogBuilder.setTitle("Update Available")
                                    dialogBuilder.setMessage("You are using older version of ARS Matrimony. Click to update new version and get more features also.")
                                    dialogBuilder.setPositiveButton("Update",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(
                                                dialog: DialogInterface?,
                                                which: Int
                                            ) {
                                                dialog!!.dismiss()
                                                // ACTION_VIEW on the Play Store details URL for this
                                                // app's own package name opens its store listing.
                                                val intent2 = Intent(Intent.ACTION_VIEW)
                                                intent2.data = Uri.parse(
                                                    "https://play.google.com/store/apps/details?id="
                                                            + activity!!.packageName
                                                )
                                                startActivity(intent2)
                                            }
                                        }).setNegativeButton("cancel",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(
                                                dialog: DialogInterface?,
                                                which: Int
                                            ) {
                                                dialog!!.dismiss()
                                            }
                                        })
                                    dialogBuilder.show()
                                }


                                // The !! here sits outside the try below, so it is not caught by
                                // that catch.
                                var resss = getRes.response!!

// An empty response list or a missing grooms or brides array ends in the toast below instead of
// crashing the callback; a detached activity ends it quietly.
try {

    // The server's "grooms" array fills GroomArrays and its "brides" array BrideArrays.
    var grooms = resss.get(0).grooms!!
    var brides = resss.get(0).brides!!


    // For each groom, image goes to CName, profile_id to CMembers and name to CLocation. The
    // adapter depends on this field mapping, and the bride loop below uses the same one.
    for (i in 0 until grooms.size) {
        val data = CentresData()


        data.CName = grooms.get(i).image
        data.CMembers = grooms.get(i).profile_id
        data.CLocation = grooms.get(i).name

        GroomArrays.add(data)

    }

    // The fields are reassigned rather than only notified. A later call to this method then
    // notifies the adapter that is actually bound, since the clear step reads adp and adp1.
    adp = MyCentreAdap(
        GroomArrays,
        activity!!,
        click,
        "Groom"
    )

    catlists.adapter = adp



    // Brides are appended only after the groom adapter is bound. An exception on the brides side
    // therefore still leaves the grooms shown.
    for (i in 0 until brides.size) {
        val data = CentresData()


        data.CName = brides.get(i).image
        data.CMembers = brides.get(i).profile_id
        data.CLocation = brides.get(i).name

        BrideArrays.add(data)

    }





    adp1 = MyCentreAdap(
        BrideArrays,
        activity!!,
        click,
        "Bride"
    )

    newlist.adapter = adp1

}  catch (e:Exception){
    Toast.makeText(activity ?: return, "No Brides / Grooms Found!", Toast.LENGTH_SHORT).show()
}




                            }


                        }


                    }


                    override fun onFailure(call: Call<Resp>, t: Throwable) {

                        Log.e("areacode Fail response", t.toString())

                        if (t.toString().contains("time")) {
                            Toast.makeText(activity ?: return, "Poor network connection",Toast.LENGTH_LONG).show()
                        }

                    }
                })
        } else {
            // Called from a background thread, so the toast is shown on the UI thread
            activity?.runOnUiThread {
                Toast.makeText(activity ?: return@runOnUiThread, "You're offline",Toast.LENGTH_LONG).show()
            }



        }

    }






    /**
     * Shows the first bank account from the bank endpoint. It has the same offline and detached
     * guards as casteload.
     */
    fun bankload() {

        if (Appconstants.net_status(activity ?: return)) {


            ApproveUtils.Get
                .getMem("home_bank.php?religion=" + "$religion")
                .enqueue(object : Callback<Resp> {
                    override fun onResponse(call: Call<Resp>, response: Response<Resp>) {

                        Log.e("getLogin responce", response.toString())

                        if (response.isSuccessful) {


                            var getRes = response.body() as Resp

                            if (getRes.status == "Success") {

                                var resss = getRes.response
                                // Only the first account of the first response item is shown; with
                                // no item or no account nothing is.
                                var account = resss?.firstOrNull()?.account
                                // isNullOrEmpty covers both a missing account array and an empty
                                // one, so the get(0) calls below have an element.
                                if (account.isNullOrEmpty()) return

                                var bank_logo = account!!.get(0).bank_logo
                                var bank_name = account!!.get(0).bank_name
                                var ac_num = account!!.get(0).ac_num
                                var ac_name = account!!.get(0).ac_name
                                var branch = account!!.get(0).branch
                                var ifsc = account!!.get(0).ifsc
                                var micr = account!!.get(0).micr
                                var acc_type = account!!.get(0).ac_type

                                bankname.text = bank_name
                                // Each field is joined into one multi-line block. Kotlin string
                                // concatenation writes a null field as "null". For example, ac_num
                                // "123" gives a first line of "A/c No: 123".
                                bankdetails.text = "A/c No: " + "" + ac_num + "\nA/c Name: " + "" + ac_name + "\nBranch: " + "" + branch + "\nIFSC Code: " + "" + ifsc + "\nMICR: " + "" + micr + "\nA/c Type: " + "" + acc_type
                                // Glide is bound to the activity's lifecycle. The return skips the
                                // logo when the fragment has been detached before the response.
                                Glide.with(activity ?: return).load(bank_logo).placeholder(R.mipmap.logo_imgs).into(banklogo)

                            }


                        }


                    }


                    override fun onFailure(call: Call<Resp>, t: Throwable) {

                        Log.e("getLogin Fail response", t.toString())

                        if (t.toString().contains("time")) {
                            Toast.makeText(activity ?: return, "Poor network connection",Toast.LENGTH_LONG).show()
                        }

                    }
                })
        }

    }








    inner class Areacodes : AsyncTask<String, Void, String>() {


        override fun onPreExecute() {

            Log.i("Areacodes", "started")

        }

        override fun onPostExecute(resp: String?) {


        }





        override fun doInBackground(vararg param: String?): String? {

            return null


        }


    }



    /**
     * doInBackground only calls loadbridegrooms, which enqueues the request and returns, so the
     * task ends almost at once. The real work happens later in the Retrofit callback, and
     * onPostExecute has nothing to process.
     */
    inner class profiles : AsyncTask<String, Void, String>() {


        override fun onPreExecute() {

            Log.i("profiles", "started")

        }

        override fun onPostExecute(resp: String?) {


        }





        override fun doInBackground(vararg param: String?): String? {

            loadbridegrooms()

            return null


        }


    }




    /**
     * Runs casteload off the main thread. As with profiles, the task finishes once the request is
     * enqueued.
     */
    inner class Caste : AsyncTask<String, Void, String>() {


        override fun onPreExecute() {

            Log.i("Caste", "started")

        }

        override fun onPostExecute(resp: String?) {


        }





        override fun doInBackground(vararg param: String?): String? {

            casteload()

            return null


        }


    }



    /**
     * Runs bankload off the main thread. Its labels and logo are filled only from the Retrofit
     * callback, not from onPostExecute.
     */
    inner class Bank : AsyncTask<String, Void, String>() {


        override fun onPreExecute() {

            Log.i("Bank", "started")

        }

        override fun onPostExecute(resp: String?) {


        }





        override fun doInBackground(vararg param: String?): String? {

            bankload()

            return null


        }


    }



}
