/*
 * Shows a login screen whose images come from stored preferences, then closes and hands the caller
 * a result code for the user's choice. Each navigation control writes a "reg" marker to the
 * "MyPref" preferences, commits it and finishes with its own code. The login button checks both
 * fields and starts a Login task, whose background thread calls load(). load() posts a progress
 * dialog to the UI thread and enqueues a Retrofit login call. On "Success" the returned id, gender
 * and balance are saved and the activity finishes with code 0; on any other outcome the dialog is
 * dismissed and the screen stays open.
 */
package com.syvevel.ars_matrimony

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Login_Resp
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Read in onCreate from the "username" preference key. It picks the top image and is sent as
     * the third login parameter.
     */
    var religion = ""
    /**
     * Created in load() by a runnable posted to the UI thread before the request is enqueued.
     * Every branch of the request dismisses it through a non-null assertion.
     */
    var dialog: ProgressDialog? = null
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    var sitelogo: String = ""

    var mainlogo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        pref = getSharedPreferences("MyPref",Context.MODE_PRIVATE )
        // This one editor is shared by all handlers and the login callback. commit() writes
        // synchronously before finish() runs.
        editor=pref.edit()
        religion=pref.getString("username","").toString()
        // The value must match exactly, for example "Christian" loads the chris image. Any other
        // value, including an empty string, falls through to select_logo.
        if (religion == "Hindu"){
            Glide.with(this).load(R.mipmap.log_hindu).into(imageView)
        }else if (religion == "Christian"){
            Glide.with(this).load(R.mipmap.chris).into(imageView)
        }else if (religion == "Muslim"){
            Glide.with(this).load(R.mipmap.muslim).into(imageView)
        }else{
            Glide.with(this).load(R.mipmap.select_logo).into(imageView)
        }

        sitelogo = pref.getString("sidelogo", "").toString()
        mainlogo = pref.getString("mainlogo", "").toString()
        // The placeholder images show while the stored URLs load.
        Glide.with(this).load(sitelogo).placeholder(R.mipmap.logo_imgs)
            .into(imageView4)
        Glide.with(this).load(mainlogo).placeholder(R.mipmap.select_logo)
            .into(imageView8)


        // The result codes and "reg" values per control are home 5/"0", search 6/"1", register
        // 7/"on", contact 9/"3", textView3 2/"on", back 1/"" and successful login 0/"".
        home.setOnClickListener(View.OnClickListener {
            editor.putString("reg","0")
            editor.commit()
            val intent = Intent()
            setResult(5, intent)
            finish()
        })
        search.setOnClickListener(View.OnClickListener {
            editor.putString("reg","1")
            editor.commit()
            val intent = Intent()
            setResult(6, intent)
            finish()
        })
        register.setOnClickListener(View.OnClickListener {
            editor.putString("reg","on")
            editor.commit()
            val intent = Intent()
            setResult(7, intent)
            finish()
        })
        contact.setOnClickListener(View.OnClickListener {
            editor.putString("reg","3")
            editor.commit()
            val intent = Intent()
            setResult(9, intent)
            finish()
        })

        // The request starts only when both fields are non-blank after trimming. Otherwise each
        // blank field gets its own error, so both can show at once.
        button.setOnClickListener(View.OnClickListener {
            val name = username.text.toString()
            if (name.trim().length > 0) {
                val password = password.text.toString()
                if (password.trim().length > 0) {
                    Login().execute();
                    return@OnClickListener
                }
            }
            if (username.text.toString().trim().length == 0) {
                username.setError("Enter Mobile No.")
            }
            if (password.text.toString().trim().length == 0) {
                password.setError("Enter Password")
            }
        })
        textView.setOnClickListener(View.OnClickListener {
            startActivity(Intent(this@LoginActivity, Forgot_Password::class.java))
        })
        textView3.setOnClickListener(View.OnClickListener {
            editor.putString("reg","on")
            editor.commit()
            val intent = Intent()
            setResult(2, intent)
            finish()
        })
    }
    /**
     * Runs on the Login task's background thread, which is why every dialog and toast change
     * inside it is posted with runOnUiThread.
     */
    fun load(){
        this.runOnUiThread(Runnable {
            dialog = ProgressDialog(this@LoginActivity)
            dialog!!.setMessage("Logging In...")
            dialog!!.show()
        })
        // When there is no network, no request is sent; the dialog is closed and the user told.
        if (Appconstants.net_status(this)) {
            Log.e("hj",username.text.toString().trim() + religion)
            // The username is trimmed, but the password is sent exactly as typed.
            ApproveUtils.Get.getLogin(username.text.toString().trim(), password.text.toString(),religion)
                .enqueue(object : Callback<Login_Resp> {
                    override fun onResponse(
                        call: Call<Login_Resp>,
                        response: Response<Login_Resp>
                    ) {
                        Log.e("getLogin responce", response.toString())
                        if (response.isSuccessful) {
                            val resp = response.body() as Login_Resp
                            Log.e("inside", resp.toString())
                            // Only the exact status string "Success" counts as a login. Any other
                            // status shows the server's response text as a toast and leaves the
                            // user on this screen.
                            if (resp.status == "Success") {
                                dialog!!.dismiss()
                                Log.e("inside", "in")
                                val response = resp.response!!
                                this@LoginActivity.runOnUiThread(Runnable {
                                    Toast.makeText(this@LoginActivity.applicationContext,
                                        response
                                            , Toast.LENGTH_SHORT).show() })

                                val id = resp.id
                                val balance = resp.balance
                                val gender = resp.gender
                                editor.putString("logid", id)
                                editor.putString("reg", "")
                                editor.putString("gender", gender)
                                // The balance is stored as text through toString(), so it must be
                                // parsed back by whatever reads "balance".
                                editor.putString("balance", balance.toString())
                                editor.commit()
                                val intent = Intent()
                                // Code 0 tells the caller that "logid" now holds the logged-in id
                                // and that "reg" was cleared.
                                setResult(0, intent)
                                finish()
                            } else {
                                val response = resp.response!!
                                this@LoginActivity.runOnUiThread(Runnable {
                                    Toast.makeText(this@LoginActivity.applicationContext,
                                        response
                                        , Toast.LENGTH_SHORT).show() })
                                this@LoginActivity.runOnUiThread(Runnable {
                                    dialog!!.dismiss()})
                            }

                        } else {
                            // A non-2xx HTTP response only closes the dialog and shows no message.
                            dialog!!.dismiss()
                        }
                    }

                    override fun onFailure(call: Call<Login_Resp>, t: Throwable) {
                        Log.e("getLogin Fail response", t.toString())
                        dialog!!.dismiss()
                        // Only failures whose text contains "time" get a toast. Every other
                        // failure just closes the dialog silently.
                        if (t.toString().contains("time")) {
                            Toast.makeText(this@LoginActivity, "Poor network connection",
                                Toast.LENGTH_LONG).show()
                        }
                    }
                })
        } else {
            this.runOnUiThread(Runnable {
                dialog!!.dismiss()
                Toast.makeText(this@LoginActivity, "You're offline", Toast.LENGTH_SHORT).show() })
        }
    }

    /**
     * Moves load() off the UI thread. Because the request is enqueued rather than executed,
     * doInBackground returns right after enqueueing, long before the response arrives.
     */
    inner class Login : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            Log.i("Login", "started")
        }

        override fun doInBackground(vararg param: String): String? {
            load()
            return null
        }

        override fun onPostExecute(resp: String?) {

        }
    }
    /**
     * Back clears "reg" and returns code 1 instead of simply closing the screen.
     */
    override fun onBackPressed() {
        editor.putString("reg","")
        editor.commit()
        val intent = Intent()
        setResult(1, intent)
        finish()
    }
}
