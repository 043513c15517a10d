/*
 * Lets the user pick one of three religions, saves the choice, fetches header data for it and then
 * opens MainActivity. A stored "logid" skips the choice and goes straight to MainActivity.
 * onCreate wires each card to Header, an AsyncTask whose background step calls load(). load() only
 * enqueues a Retrofit request, so the result arrives later in its callbacks. All of these share
 * pref and its editor, plus the ProgressDialog field that Header creates and load's callbacks
 * dismiss; a Header must therefore run before anything dismisses the dialog.
 */
package com.syvevel.ars_matrimony

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Resp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectActivity : AppCompatActivity() {
    /**
     * Set by Header.onPreExecute on each card tap, so load() and setupViewPager() rely on a Header
     * having run first.
     */
    var dialog: ProgressDialog? = null
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    /**
     * Passed with the permission request; this class does not override a result callback to read
     * it back.
     */
    val RequestPermissionCode = 7
    internal lateinit var progbar: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref.edit()

        // The request starts only when any of the three permissions is missing, and onCreate
        // carries on without waiting for the user's answer.
        if (!CheckingPermissionIsEnabledOrNot()) {
            RequestMultiplePermission()
        }
        // A non-empty "logid" hides the three cards and shows the spinner. MainActivity then opens
        // after 300 ms and this activity finishes, so back does not return here.
        val mem_code = "" + pref!!.getString("logid", "")


        if (mem_code.isNotEmpty()) {
            val mm = "" + pref!!.getString("logid", "")
            if (mm.length > 0){
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.VISIBLE
                val view = findViewById<CardView>(R.id.cardview)
                view.visibility=View.GONE
                val view1 = findViewById<CardView>(R.id.cardview1)
                view1.visibility=View.GONE
                val view2 = findViewById<CardView>(R.id.cardview2)
                view2.visibility=View.GONE

                // The rest of onCreate still runs during this delay, so card listeners and scroll
                // threads are set up even when the screen is about to close.
                Handler().postDelayed({
                    val intent = Intent(this@SelectActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }, 300)
            }
        }


        val hindu = findViewById<CardView>(R.id.cardview)
        hindu.setOnClickListener {
            // commit() writes synchronously before the task starts, so load() reads this religion
            // back from "username".
            editor!!.putString("username","Hindu")
            editor!!.commit()
            // THREAD_POOL_EXECUTOR lets tasks run in parallel, so repeated taps start separate
            // requests, each creating a dialog and overwriting the dialog field.
            Header().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        val christ = findViewById<CardView>(R.id.cardview1)
        christ.setOnClickListener {
            editor!!.putString("username","Christian")
            editor!!.commit()
            Header().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        val muslim = findViewById<CardView>(R.id.cardview2)
        muslim.setOnClickListener {
            editor!!.putString("username","Muslim")
            editor!!.commit()
            Header().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        // Both calls target the same ScrollView; their threads sleep independently, so it scrolls
        // to the bottom after 3 s and back to the top after 5 s.
        val scroll = findViewById<ScrollView>(R.id.scrollView2)
        sendScroll(scroll)

        val scroll1 = findViewById<ScrollView>(R.id.scrollView2)
        sendScroll1(scroll1)
    }

    /**
     * The Handler is created on the calling thread's looper, here the main thread, so the scroll
     * posted after the background sleep touches the view on the UI thread. An interruption only
     * shortens the wait.
     */
    private fun sendScroll(scrollView: ScrollView) {
        val handler = Handler()
        Thread {
            try {
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
            }

            handler.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }.start()
    }
    private fun sendScroll1(scrollView: ScrollView) {
        val handler = Handler()
        Thread {
            try {
                Thread.sleep(5000)
            } catch (e: InterruptedException) {
            }

            handler.post { scrollView.fullScroll(View.FOCUS_UP) }
        }.start()
    }


    /**
     * doInBackground returns almost at once because load() only enqueues the request.
     * onPostExecute therefore usually runs before the response arrives and prints the previously
     * stored "sidelogo", or an empty value on first use.
     */
    internal inner class Header : AsyncTask<String,Void,String>() {
        protected override fun onPreExecute() {
            dialog = ProgressDialog(this@SelectActivity)
            dialog!!.setMessage("Processing...")
            dialog!!.show()
            Log.i("Header", "started")
        }

        protected override fun doInBackground(vararg param: String): String? {
            load()
            return null
        }

        protected override fun onPostExecute(aVoid: String?) {
            val stri = "gloog " + pref.getString("sidelogo", "")
            println(stri)

        }
    }

    /**
     * Checks connectivity first, then requests header data for the stored religion, which is
     * appended to the query string as is. Only when the body's status is "Success" does it copy
     * fields from element 0 of the response list into preferences, under the keys shown.
     */
    fun load() {
        if (Appconstants.net_status(this)) {
            val religion = ""+pref.getString("username", "")
            ApproveUtils.Get.getMem("home_header.php?religion="+religion)
                .enqueue(object : Callback<Resp> {
                    override fun onResponse(call: Call<Resp>, response: Response<Resp>) {
                        Log.e("getLogin responce", response.toString())
                        if (response.isSuccessful) {
                            val result = response.body() as Resp
                            if (result.status == "Success") {
                                val response = result.response
                                val sidelogo = response!![0].site_logo
                                val mainlogo = response!![0].main_logo
                                val whatsapp = response!![0].whatsapp
                                val call = response!![0].call_us
                                val mail = response!![0].mail
                                val bride = response!![0].total_brides
                                val groom = response!![0].total_grooms
                                val comm = response!![0].total_caste

                                editor!!.putString("sidelogo", sidelogo)
                                editor!!.putString("mainlogo", mainlogo)
                                editor!!.putString("whatsapp", whatsapp)
                                editor!!.putString("call", call)
                                editor!!.putString("mail", mail)
                                editor!!.putString("bride", bride)
                                editor!!.putString("groom", groom)
                                editor!!.putString("comm", comm)
                                // The values are committed before MainActivity starts, so the next
                                // screen can read them from the same "MyPref" file.
                                editor!!.commit()

                                // MainActivity starts after 100 ms while the dialog stays up until
                                // 1000 ms, so it covers the screen change. Any other outcome,
                                // failure included, closes the dialog at once.
                                Handler().postDelayed({
                                    val intent  = Intent(this@SelectActivity, MainActivity::class.java)
                                    startActivity(intent)
                                },(100))
                                Handler().postDelayed({
                                    dialog!!.dismiss()
                                },(1000))

                            } else {
                                dialog!!.dismiss()
                            }
                        } else {
                            dialog!!.dismiss()
                        }
                    }

                    // Retrofit calls this when the request could not complete; the dialog is
                    // always closed here.
                    override fun onFailure(call: Call<Resp>, t: Throwable) {
                        Log.e("getLogin Fail response", t.toString())
                        dialog!!.dismiss()
                        // A toast appears only when the throwable's text contains "time"; any
                        // other failure just closes the dialog silently.
                        if (t.toString().contains("time")) {
                            Toast.makeText(this@SelectActivity, "Poor network connection", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                })
        } else {
            // This branch runs inside doInBackground on a worker thread, so dismissing the dialog
            // and showing the toast are posted to the UI thread.
            runOnUiThread {
                dialog!!.dismiss()
                Toast.makeText(applicationContext, "You're offline", Toast.LENGTH_LONG).show() }
        }
    }


    /**
     * Returns true only when all three permissions are granted; one denial is enough to trigger
     * the request in onCreate.
     */
    fun CheckingPermissionIsEnabledOrNot(): Boolean {

        val firstPermissionResult =
            ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
        val SecondPermissionResult: Int =
            ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
        val ThirdPermissionResult = ContextCompat.checkSelfPermission(this, CAMERA)
        return firstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED
    }

    private fun RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(
            this, arrayOf(
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                CAMERA
            ), RequestPermissionCode
        )
    }

    fun setupViewPager() {
        // Throws if called before any Header task has created the dialog.
        if (dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
    }


    /**
     * Without a "logid" the activity finishes. With one, it launches the home screen as a new task
     * instead, leaving this activity in the back stack.
     */
    override fun onBackPressed() {
        val mem_code = "" + pref!!.getString("logid", "")
        if (mem_code.isEmpty()){
            finish()
        }else{
            val mm = "" + pref!!.getString("logid", "")
            if (mm.length > 0)
            {
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(homeIntent)
            }

        }

    }

}
