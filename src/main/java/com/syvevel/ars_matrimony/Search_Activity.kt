/*
 * Shows a paged list of profile search results. onCreate reads the filters from the launching
 * intent and the login and balance from the MyPref preferences, then calls search for the first
 * page behind a blocking dialog. When the user scrolls near the end, the pagination listener
 * raises the offset in startval by 15 and calls search_load, which appends the next page. Both
 * calls send the same nine values through ApproveUtils.Get.search, copy each returned item into a
 * CentresData, and rebind a new MySearchAdap over the shared searcharr list. The listener and the
 * callbacks share isLoading, failure and startval, and these decide whether another page is
 * requested and from which offset.
 */
package com.syvevel.ars_matrimony

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.DataClasses.CentresData
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Search_model

import kotlinx.android.synthetic.main.activity_search_.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Search_Activity : AppCompatActivity() {
    internal var pref: SharedPreferences? = null
    internal var editor: SharedPreferences.Editor? = null
    lateinit var sidelogo: ImageView
    lateinit var adp: MySearchAdap
    lateinit var catlists: RecyclerView
    lateinit var click: MySearchAdap.OnItemClickListener
    lateinit var mainlogos: ImageView
    /**
     * Raised by loadMoreItems before a page is requested. search clears it, and search_load clears
     * it on every outcome, including offline.
     */
    var isLoading: Boolean = false
    var isLastPage: Boolean = false
    var visibleItemCount = 0
    var totalItemCount =0
    var pastVisibleItems =0
    var religion: String=""
    var logid: String=""
    var balance: String=""
    var gender:String=""
    /**
     * Offset of the last page requested, held as a decimal string. It is parsed with toInt, so a
     * start extra that is not a number throws on the first scroll. For example, start "0" becomes
     * "15" for the second page and "30" for the third.
     */
    var startval: String=""
    /**
     * Empty until search_load gets a non-Success status or a network failure. After that,
     * loadMoreItems requests no further page for the life of the activity.
     */
    var failure: String=""
    /**
     * Holds every row shown across all pages. Both callbacks append to it, and each new adapter is
     * built over this same list.
     */
    var searcharr = ArrayList<CentresData>()
    var searcharrays = ArrayList<CentresData>()
    /**
     * Layout manager state, saved in loadMoreItems just before a page request and restored in
     * search_load after the adapter is replaced.
     */
    private var recyclerViewState: Parcelable? = null
    /**
     * Created and shown only by search. search_load uses the inline idPBLoading bar instead.
     */
    internal lateinit var progbar: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_)
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref!!.edit()
        logid=pref!!.getString("logid","").toString();
        balance=pref!!.getString("balance","").toString();
        gender= pref!!.getString("gender", "").toString();
        // && binds tighter than ||, so the amount view shows when logid and balance are both
        // empty, or whenever balance is "0". For example, logid "12" with balance "0" shows it,
        // while logid "12" with balance "50" hides it.
        if(logid.length==0 && balance.length==0||balance=="0"){
            amount.visibility = android.view.View.VISIBLE
        }else{
            amount.visibility = android.view.View.GONE
        }
        // commit writes item1 synchronously, before the rest of onCreate runs.
        editor!!.putString("item1","on");
        editor!!.commit()
        val extras = intent.extras
        sidelogo = findViewById(R.id.sidelogo)
        mainlogos = findViewById(R.id.imageView11)
        catlists = findViewById(R.id.searchlist)
        var img=pref!!.getString("sidelogo","").toString();
        var logo=pref!!.getString("mainlogo","").toString();
        Glide.with(this).load(img).placeholder(R.mipmap.logo_imgs).into(sidelogo)
        Glide.with(this).load(logo).placeholder(R.mipmap.select_logo).into(mainlogos)
        // extras!! throws if the activity was started without extras. Each getString result goes
        // through toString, so a missing key becomes the text "null", not an empty string.
        var religion = extras!!.getString("religion").toString()
        var genderval = extras.getString("genderval").toString()
        var age1 = extras.getString("age1").toString()
        var age2 = extras.getString("age2").toString()
        var caste= extras.getString("caste").toString()
        var marry = extras.getString("marry").toString()
        var edu = extras.getString("edu").toString()
        startval = extras.getString("start").toString()
        var end = extras.getString("end").toString()
        // "-SELECT-" for the ages and education, and "0" for caste, are turned into empty strings
        // before they go into the request.
        if(age1.equals("-SELECT-")){
            age1=""

        }
        if(age2.equals("-SELECT-")){
            age2=""

        }
        if(edu.equals("-SELECT-")){
            edu=""
        }
        if(caste.equals("0")){
            caste=""
        }
        // The listener body is empty, so tapping a result row has no effect on this screen.
        click = object : MySearchAdap.OnItemClickListener {
            override fun OnItemClick(view: View, position: Int, viewType: Int) { }
        }
        val lManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        catlists.setLayoutManager(lManager)
        adp = MySearchAdap(searcharr, this, click)
        catlists.setAdapter(adp)
        if (catlists != null) {
            catlists.addOnScrollListener(object :
                PaginationScrollListener(lManager) {
                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                // The onCreate locals are captured here after the placeholder checks, so every
                // later page is requested with the same filters as the first.
                override fun loadMoreItems() {
                    isLoading = true
                    if (failure.isEmpty()) {
                        // The offset moves forward by 15 before the call. search_load moves it
                        // back by 15 on an HTTP error or when offline.
                        startval= (startval.toInt()+15).toString()
                        val progressBar = findViewById<ProgressBar>(R.id.idPBLoading)
                        progressBar.visibility = View.VISIBLE
                        recyclerViewState = catlists.getLayoutManager()!!.onSaveInstanceState()
                        search_load(religion, genderval, age1, age2, caste, marry, edu, startval, end)
                    }
                }

            })
        }
        // The first page uses the start extra unchanged.
        search(religion,genderval,age1,age2,caste,marry,edu,startval,end)
    }
    fun search(religion:String,gender:String,agef:String,aget:String,caste:String,marital:String,edu:String,start:String,limit:String) {
        // Clearing the flag here lets the scroll listener ask for further pages once this first
        // request is under way.
        isLoading = false
        val progressBar = findViewById<ProgressBar>(R.id.idPBLoading)
        // The dialog cannot be cancelled, so the screen stays blocked until one of the branches
        // below dismisses it. The Success path, the other-status path, the HTTP error path,
        // onFailure and the offline path each do so.
        progbar = Dialog(this)
        progbar.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progbar.window!!.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        progbar.setContentView(R.layout.load)
        progbar.setCancelable(false)
        progbar.show()

        if (Appconstants.net_status(this)) {
            // params is only printed for tracing. The request receives the values as separate
            // arguments.
            val params = ("params" + religion + "," + gender + "," + agef + "," + aget + "," + caste + "," + marital + "," + edu + "," + start + "," + limit)
            println(params)
            val request = ApproveUtils.Get.search(religion,gender,agef,aget,caste,marital,edu,start,limit)

            request.enqueue(object : Callback<Search_model> {
                override fun onResponse(call: Call<Search_model>, response: Response<Search_model>) {
                    Log.e("getLogin responce", response.toString())
                    if (response.isSuccessful) {
                        // body()!! and getResponse()!! throw if the response has no body or no
                        // list.
                        val respose: Search_model = response.body()!!
                        // Only the exact text "Success" counts. Any other status shows the empty
                        // message instead.
                        if (respose.getStatus()=="Success") {
                            progressBar.visibility = View.GONE
                            val list = respose.getResponse()!!
                            val empty = findViewById<TextView>(R.id.textView29)
                            empty.visibility = android.view.View.GONE

                            if(list!=null) {
                                // The CentresData slots do not match the values: birthday goes in
                                // CMembers, caste in CStatus, age in time2, education in time1,
                                // place in CLocation and the image in CTotal. Anything reading
                                // these items must use the same slots.
                                for (i in list.indices) {
                                    var data= CentresData()
                                    data.CMembers = list.get(i).getBirthday();
                                    data.CStatus = list.get(i).getCaste().toString();
                                    data.time2 = list.get(i).getAge();
                                    data.CName = list.get(i).getName();
                                    data.time1 = list.get(i).getEducation();
                                    data.CLocation = list.get(i).getPlace()
                                    data.Cid = list.get(i).getId()
                                    data.cprofile = list.get(i).getProfile_id()
                                    data.CTotal = list.get(i).getImage()
                                    searcharr!!.add(data)
                                }
                                println("searcharrsize"+searcharr!!.size)
                                // The list is still empty after the copy only when the server
                                // returned no rows for the first page.
                                if (searcharr!!.size == 0) {
                                    empty.visibility = android.view.View.VISIBLE
                                }

                            }
                            // A new adapter is built over the same searcharr each time, and
                            // notifyDataSetChanged then redraws every row.
                            adp = MySearchAdap(searcharr, this@Search_Activity, click)
                            catlists.setAdapter(adp)
                            adp.notifyDataSetChanged()
                            progbar.dismiss()

                        } else {
                            Log.e("getLogin else", respose.getStatus().toString())
                            val empty = findViewById<TextView>(R.id.textView29)
                            empty.visibility = android.view.View.VISIBLE
                            progbar.dismiss()
                            val progressBar = findViewById<ProgressBar>(R.id.idPBLoading)
                            progressBar.visibility = View.GONE

                        }
                    } else {
                        progbar.dismiss()
                    }

                }

                override fun onFailure(call: Call<Search_model>, t: Throwable) {
                    Log.e("getLogin Fail response", t.toString())
                    progbar.dismiss()
                    val empty = findViewById<TextView>(R.id.textView29)
                    empty.visibility = android.view.View.VISIBLE
                    // Only throwables whose text contains "time", such as timeouts, get the
                    // network toast. Other failures show only the empty message.
                    if(t.toString().contains("time")){
                        Toast.makeText(this@Search_Activity, "Poor network connection", Toast.LENGTH_LONG).show()

                    }

                }
            })
        } else {
            // Offline, the dialog closes and no request is made, so searcharr stays empty and the
            // empty message keeps whatever visibility it had.
            progbar.dismiss()
            Toast.makeText(getApplicationContext(), "You're offline", Toast.LENGTH_SHORT).show();
        }
    }
    fun search_load(religion:String,gender:String,agef:String,aget:String,caste:String,marital:String,edu:String,start:String,limit:String) {
        // isLoading is cleared when this page is answered or fails, not when it is queued, so the
        // scroll listener asks for no other page while this one is in flight.
        if (Appconstants.net_status(this)) {
            val params = ("params" + religion + "," + gender + "," + agef + "," + aget + "," + caste + "," + marital + "," + edu + "," + start + "," + limit)
            println(params)
            val request = ApproveUtils.Get.search(religion,gender,agef,aget,caste,marital,edu,start,limit)
            request.enqueue(object : Callback<Search_model> {
                override fun onResponse(call: Call<Search_model>, response: Response<Search_model>) {
                    isLoading = false
                    Log.e("getLogin responce", response.toString())
                    if (response.isSuccessful) {
                        val respose: Search_model = response.body()!!
                        // Each page that comes back is appended below the rows already in
                        // searcharr.
                        if (respose.getStatus()=="Success") {
                            val progressBar = findViewById<ProgressBar>(R.id.idPBLoading)
                            progressBar.visibility = View.GONE
                            val list = respose.getResponse()!!
                            val empty = findViewById<TextView>(R.id.textView29)
                            empty.visibility = android.view.View.GONE
                            if(list!=null) {
                                // The field mapping is the same as in search.
                                for (i in list.indices) {
                                    var data = CentresData()
                                    data.CMembers = list.get(i).getBirthday();
                                    data.CStatus = list.get(i).getCaste().toString();
                                    data.time2 = list.get(i).getAge();
                                    data.CName = list.get(i).getName();
                                    data.time1 = list.get(i).getEducation();
                                    data.CLocation = list.get(i).getPlace()
                                    data.Cid = list.get(i).getId()
                                    data.cprofile = list.get(i).getProfile_id()
                                    data.CTotal = list.get(i).getImage()
                                    searcharr!!.add(data)
                                }
                                println("searcharrsize"+searcharr!!.size)
                                // This holds only if no earlier page had rows and this page is
                                // empty as well.
                                if (searcharr!!.size == 0) {
                                    empty.visibility = android.view.View.VISIBLE
                                }

                            }
                            adp = MySearchAdap(searcharr, this@Search_Activity, click)
                            catlists.setAdapter(adp)
                            adp.notifyDataSetChanged()
                            // Restores the position saved in loadMoreItems, so replacing the
                            // adapter leaves the user where they had scrolled.
                            catlists.getLayoutManager()!!.onRestoreInstanceState(recyclerViewState)

                        } else {
                            // Any non-Success status for a later page stops loadMoreItems from
                            // asking for more.
                            failure = "fail"
                            Log.e("getLogin else", respose.getStatus().toString())
                            // The empty message shows only when nothing has been loaded at all, so
                            // rows from earlier pages stay visible without it.
                            if (searcharr!!.size == 0) {
                                val empty = findViewById<TextView>(R.id.textView29)
                                empty.visibility = android.view.View.VISIBLE
                            }
                            val progressBar = findViewById<ProgressBar>(R.id.idPBLoading)
                            progressBar.visibility = View.GONE

                        }
                    } else {
                        // An HTTP error hides the progress bar and moves the offset back, so the
                        // next scroll asks for this page again.
                        findViewById<ProgressBar>(R.id.idPBLoading).visibility = View.GONE
                        startval = (startval.toInt() - 15).toString()
                    }

                }

                override fun onFailure(call: Call<Search_model>, t: Throwable) {
                    isLoading = false
                    // A network failure also stops paging. Unlike a non-Success status, it shows
                    // the empty message even when rows are already loaded.
                    failure = "fail"
                    Log.e("getLogin Fail response", t.toString())
                    val progressBar = findViewById<ProgressBar>(R.id.idPBLoading)
                    progressBar.visibility = View.GONE
                    val empty = findViewById<TextView>(R.id.textView29)
                    empty.visibility = android.view.View.VISIBLE
                    // As in search, only failures whose text contains "time" get the network
                    // toast.
                    if(t.toString().contains("time")){
                        Toast.makeText(this@Search_Activity, "Poor network connection", Toast.LENGTH_LONG).show()
                    }

                }
            })
        } else {
            // Offline, as on an HTTP error, the next scroll asks for this page again.
            isLoading = false
            findViewById<ProgressBar>(R.id.idPBLoading).visibility = View.GONE
            startval = (startval.toInt() - 15).toString()
            Toast.makeText(getApplicationContext(), "You're offline", Toast.LENGTH_SHORT).show();
        }
    }
}
