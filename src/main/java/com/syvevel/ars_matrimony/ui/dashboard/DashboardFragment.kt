/*
 * Builds a profile search screen from the signed-in user's stored values in "MyPref": the value
 * under "username" is used as the religion, and the stored gender sets which gender is searched
 * for. The user can run a filter search by age, caste, education and marital status, which opens
 * Search_Activity with those values as extras. Or they can look up a registration id through
 * check(), which opens View_profile for the first match. Caste choices come from load(), started
 * shortly after the view is built; it fills the paired lists casteidarr and castenmarr, which the
 * caste spinner and the search button read by position. Both lookups start on AsyncTask threads.
 */
package com.syvevel.ars_matrimony.ui.dashboard

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.MyCentreAdap
import com.syvevel.ars_matrimony.R
import com.syvevel.ars_matrimony.Search_Activity
import com.syvevel.ars_matrimony.View_profile
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Resp
import com.syvevel.ars_matrimony.retrofit.Resp_otp
import com.syvevel.ars_matrimony.ui.contact.DashboardViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardFragment : Fragment() {

    private var dashboardViewModel: DashboardViewModel? = null
    /**
     * Preference store read for "username", "gender", "balance", "sidelogo" and "mainlogo", and
     * written for "item2" through editor.
     */
    internal var pref: SharedPreferences? = null
    lateinit var click : MyCentreAdap.OnItemClickListener
    /**
     * Paired with castenmarr by index: entry i here is the id of the caste named at entry i there.
     * After load() runs, index 0 holds the "0" / "-SELECT-" placeholder pair.
     */
    var casteidarr:  ArrayList<String> ?= null
    var castenmarr:  ArrayList<String> ?= null
    lateinit var castespinner : Spinner
    lateinit var eduspinner : Spinner
    lateinit var age1spinner : Spinner
    lateinit var age2spinner : Spinner
    internal var editor: SharedPreferences.Editor? = null
    lateinit var searchbutt: CardView
    lateinit var cardView3: CardView
    lateinit var male: RadioButton
    lateinit var female: RadioButton
    lateinit var base_search: RadioButton
    lateinit var idsearch: RadioButton
    lateinit var reg_search: Button
    lateinit var regtext: EditText
    lateinit var cardView_menu: CardView
    lateinit var cardView_id: CardView
    lateinit var mainlogos: ImageView
    lateinit var sidelogo: ImageView
    lateinit var bannerlogo: ImageView
    lateinit var mrgspinner: Spinner
    /**
     * Gender sent to the search. It is set by the opposite-gender preselection or by the radio
     * click handlers. If the stored gender is neither "Male" nor "Female", it stays "" until a
     * radio button is clicked.
     */
    var genderval = ""
    var sitelogo = ""
    var mainlogo = ""
    var whatsapp = ""
    var call = ""
    /**
     * Filled from the "username" preference. It is used in the caste query, the id lookup and the
     * search extras, and it picks the banner image.
     */
    var religion = ""
    /**
     * Recomputed from mrgspinner on every search click.
     */
    var marry = ""
    var gender = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        pref = activity!!.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor= pref!!.edit()
        casteidarr=ArrayList()
        castenmarr=ArrayList()
        val view1 = inflater.inflate(R.layout.fragment_dashboard, container, false)
        religion=pref!!.getString("username","").toString()
        gender=pref!!.getString("gender","").toString()
        editor!!.putString("item2","on")
        // commit() writes synchronously, so the "item2" flag is saved before the rest of the view
        // setup runs.
        editor!!.commit()
        sidelogo = view1.findViewById<ImageView>(R.id.imageView4)
        mainlogos = view1.findViewById<ImageView>(R.id.imageView11)
        castespinner = view1.findViewById<Spinner>(R.id.spinner4)
        eduspinner = view1.findViewById<Spinner>(R.id.spinner5)
        age1spinner = view1.findViewById<Spinner>(R.id.spinner)
        age2spinner = view1.findViewById<Spinner>(R.id.spinner2)
        male = view1.findViewById<RadioButton>(R.id.male)
        female = view1.findViewById<RadioButton>(R.id.female)
        mrgspinner = view1.findViewById<Spinner>(R.id.spinner6)
        searchbutt = view1.findViewById<CardView>(R.id.cardView7)
        bannerlogo=view1.findViewById(R.id.imageView5)
        cardView_menu=view1.findViewById(R.id.cardView_menu)
        base_search=view1.findViewById(R.id.base_search)
        idsearch=view1.findViewById(R.id.idsearch)
        cardView_id=view1.findViewById(R.id.cardView_id)
        regtext=view1.findViewById(R.id.regtext)
        reg_search=view1.findViewById(R.id.reg_search)
        cardView3=view1.findViewById(R.id.cardView3)


        // The menu for choosing between filter search and id search appears only for a stored
        // gender of "Male" or "Female". For any other value, the menu keeps its layout visibility
        // and base_search is left unchecked.
        if(gender=="Male" ||gender=="Female"){
            cardView_menu.visibility=View.VISIBLE
            base_search.isChecked=true
        }

        // Id search opens only while the stored balance parses to more than zero. For example, "3"
        // swaps the filter card for the id card, while "0" or "abc" shows the dialog, and its Ok
        // button unchecks idsearch again.
        idsearch.setOnClickListener {
            // a missing or non-numeric balance counts as no credits
            if((pref!!.getString("balance","").toString().toIntOrNull() ?: 0)>0){
                base_search.isChecked=false
                cardView3.visibility=View.GONE
                cardView_id.visibility=View.VISIBLE
            }else{
                val builder = AlertDialog.Builder(activity!!)
                builder.setTitle("Information")
                builder.setCancelable(false)
                builder.setMessage("You don't have enough credits to view a profile.")
                builder.setPositiveButton("Ok") { dialog, which -> dialog.dismiss()

                    idsearch.isChecked=false }
                val alertDialog = builder.create()
                alertDialog.show()


            }

        }

        // Goes back to the filter card and hides the id entry card.
        base_search.setOnClickListener {
            idsearch.isChecked=false
            cardView3.visibility=View.VISIBLE
            cardView_id.visibility=View.GONE
        }

        sitelogo = pref!!.getString("sidelogo","").toString()
        mainlogo = pref!!.getString("mainlogo","").toString()

        // Glide shows the placeholder until the stored logo address loads.
        Glide.with(activity!!).load(sitelogo).placeholder(R.mipmap.logo_imgs).into(sidelogo)
        Glide.with(activity!!).load(mainlogo).placeholder(R.mipmap.select_logo).into(mainlogos)

        // The banner is set only when a religion is stored. "Hindu", "Christian" and "Muslim" each
        // have their own image, and any other value uses select_logo.
        val cou = pref!!.getString("username","")
        if(cou!!.length>0){
            religion=pref!!.getString("username","").toString()

            if(religion=="Hindu"){

                Glide.with(this).load(R.mipmap.hindu_search).into(bannerlogo)

            }else if(religion=="Christian"){

                Glide.with(this).load(R.mipmap.chris_search).into(bannerlogo)
            }else if(religion=="Muslim"){

                Glide.with(this).load(R.mipmap.muslim_search).into(bannerlogo)
            }else{
                Glide.with(this).load(R.mipmap.select_logo).into(bannerlogo)
            }
        }

        // These two handlers make male and female act as an exclusive pair. Checking one unchecks
        // the other and records that gender in genderval.
        male.setOnClickListener {

            if(male.isChecked){
                female.isChecked=false
                genderval="Male"
            }
        }


        female.setOnClickListener{
            if(female.isChecked){
                male.isChecked=false
                genderval="Female"
            }
        }

        // Preselects the opposite gender and disables the user's own. For example, a stored "Male"
        // checks female, disables male and sets genderval to "Female".
        if (gender == "Male") {
            female.setChecked(true)
            male.setEnabled(false)
            genderval = "Female"
        } else if (gender == "Female") {
            male.setChecked(true)
            female.setEnabled(false)
            genderval = "Male"
        }




        // The button stays disabled until a callback or the offline branch in check() turns it
        // back on, which stops repeated lookups.
        reg_search.setOnClickListener {

            reg_search.setEnabled(false)
            check_profile().execute()
        }

        // After a 100 ms delay, the Caste task runs load() on the thread pool executor instead of
        // the serial default executor.
        Handler().postDelayed({

            Caste().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        }, 100)


        searchbutt.setOnClickListener {

            // Position 1 maps to "Unmarried" and position 2 to "Married". Any other position, such
            // as 0, sends an empty value.
            if (mrgspinner.getSelectedItemPosition() == 1)
            {
                marry = "Unmarried"
            }
            else if (mrgspinner.getSelectedItemPosition() == 2)
            {
                marry = "Married"
            }
            else
            {
                marry = ""
            }

            val i = Intent(activity!!, Search_Activity::class.java)
            i.putExtra("religion",religion)
            i.putExtra("genderval",genderval)
            // The age spinners send their selected text as it is, so the range is whatever the two
            // entries show.
            i.putExtra("age1", age1spinner.getSelectedItem().toString())
            i.putExtra("age2", age2spinner.getSelectedItem().toString())
            // Index 0 of casteidarr is the "0" placeholder for "-SELECT-", so an unchosen caste
            // sends "0". The list and the spinner must stay in step; before load() has filled
            // them, or offline, there is no caste to choose and "0" is sent too.
            i.putExtra("caste",casteidarr!!.getOrElse(castespinner.getSelectedItemPosition()) { "0" })
            i.putExtra("marry",marry)
            i.putExtra("edu", eduspinner.getSelectedItem().toString())
            // Every search starts with a fixed start of "0" and end of "15".
            i.putExtra("start", "0")
            i.putExtra("end", "15")
            startActivity(i)

        }


        return view1
    }

    /**
     * Runs on the check_profile worker thread. When online, it sends the trimmed registration id
     * and the religion to getMsearch2. It returns at once if the fragment has no activity.
     */
    fun check(){

        if(Appconstants.net_status(activity ?: return)) {
            var regid = regtext.getText().toString()
            ApproveUtils.Get.getMsearch2(regid.trim(),religion).enqueue(object : Callback<Resp_otp?> {
                override fun onResponse(call: Call<Resp_otp?>, response: Response<Resp_otp?>) {
                    Log.e("getLogin responce", response.toString())

                    if (response.isSuccessful()) {
                        val obj: Resp_otp = response.body() as Resp_otp




                        // Every outcome re-enables reg_search, which was disabled on click to block
                        // repeat lookups.
                        if(obj.status=="Success"){
                            val data = obj.response!!

                            reg_search.setEnabled(true)
                            // Only the first returned profile is used, and its id is passed to
                            // View_profile as "idval". An empty result simply re-enables the
                            // button.
                            if(data.isNotEmpty()) {

                                if(data.size>0){
                                    val i = Intent(context ?: return, View_profile::class.java)
                                    i.putExtra("idval", data.get(0).id)
                                    startActivity(i)
                                }

                            }

                        }else{
                            reg_search.setEnabled(true)
                        }

                    }else{
                        reg_search.setEnabled(true)
                    }
                }
                override fun onFailure(call: Call<Resp_otp?>, t: Throwable) {

                    Log.e("getLogin Fail response", t.toString())
                    reg_search.setEnabled(true)
                    val err = t.toString()
                    // Only failures whose text contains "time", such as a timeout, show a toast.
                    // Any other failure is just logged, and the button is re-enabled.
                    if (err.contains("time")) {

                        Toast.makeText(activity ?: return, "Poor network connection", Toast.LENGTH_LONG).show()

                    }

                }
            })

        } else {
            // This branch is still on the worker thread, so the button change and the toast are
            // posted to the UI thread.
            activity?.runOnUiThread {
                reg_search.setEnabled(true)
                Toast.makeText(activity ?: return@runOnUiThread, "You're offline", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Clears both lists and adds the placeholder pair first, so the lists start fresh on every
     * call and repeated calls cannot stack old entries. The religion is joined to the query string
     * as it is.
     */
    fun load(){

        if(Appconstants.net_status(activity ?: return)) {

            casteidarr!!.clear()
            castenmarr!!.clear()
            casteidarr!!.add("0")
            castenmarr!!.add("-SELECT-")

            // When offline, nothing is requested and the lists are left as they were.
            ApproveUtils.Get.getMem("get_caste.php?religion="+religion).enqueue(object : Callback<Resp?> {
                override fun onResponse(call: Call<Resp?>, response: Response<Resp?>) {
                    Log.e("getLogin responce", response.toString())
                    if (response.isSuccessful()) {
                        val obj: Resp = response.body() as Resp

                        if(obj.status=="Success"){
                            val data = obj.response
                            // Appends each caste's id and name at the same index, so with two
                            // results the lists become ["0", idA, idB] and ["-SELECT-", nameA,
                            // nameB].
                            for (i in 0..data!!.size-1)
                            {
                                val caste_id = data.get(i).caste_id
                                val name = data.get(i).name

                                casteidarr!!.add(caste_id.toString())
                                castenmarr!!.add(name.toString())

                            }
                            // The adapter is built over castenmarr itself, so casteidarr must be
                            // filled in the same order for the position lookup on search to match.
                            // An answer that comes after the user has left is dropped here.
                            val adapter =  ArrayAdapter(activity ?: return,R.layout.support_simple_spinner_dropdown_item,castenmarr!!)
                            castespinner.setAdapter(adapter)
                        }
                    }
                }
                // On failure, the lists keep only the placeholder pair and the spinner's adapter
                // is not set here.
                override fun onFailure(call: Call<Resp?>, t: Throwable) {

                    Log.e("getLogin Fail response", t.toString())
                    val err = t.toString()
                    if (err.contains("time")) {

                        Toast.makeText(activity ?: return, "Poor network connection", Toast.LENGTH_LONG).show()

                    }

                }
            })

        }
    }


    /**
     * Background wrapper for load(). doInBackground always returns null, and onPostExecute does
     * nothing, so all results arrive through load()'s Retrofit callbacks.
     */
    inner class Caste : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {

            Log.i("Caste", "started")
        }

        override fun doInBackground(vararg params: String): String? {
            load()
            return null
        }

        override fun onPostExecute(result: String?) {

        }

    }

    /**
     * Background wrapper for check(). Like Caste, it returns null and leaves all further work,
     * including re-enabling reg_search, to check() and its callbacks.
     */
    inner class check_profile : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {

            Log.i("check_profile", "started")
        }

        override fun doInBackground(vararg params: String): String? {
            check()
            return null
        }

        override fun onPostExecute(result: String?) {


        }

    }

}
