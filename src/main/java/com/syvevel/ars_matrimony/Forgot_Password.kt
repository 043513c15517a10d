/*
 * Sends a mobile number, together with the religion stored under "username", to the
 * forgot-password endpoint and shows the server's reply. A blank number is flagged on the field
 * and nothing is sent. With no connected network, a toast says the user is offline instead. The
 * screen closes only when the reply's status is "Success"; otherwise it stays open so the number
 * can be changed.
 */
package com.syvevel.ars_matrimony

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Login_Resp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the server to send the password of a mobile number registered for the stored religion.
 */
class Forgot_Password : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // This is the same MyPref file that RegisterFragment reads; its "username" entry is the
        // religion sent with the number.
        val pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val mobile = findViewById<EditText>(R.id.forgot_mobile)
        findViewById<Button>(R.id.forgot_submit).setOnClickListener {
            if (mobile.text.toString().trim().length == 0) {
                mobile.setError("Enter Mobile No.")
            } else if (Appconstants.net_status(this)) {
                // The blank check and the request both use the trimmed text, so " 9000001001 " is
                // sent as 9000001001.
                ApproveUtils.Get.forgotPassword(mobile.text.toString().trim(), pref.getString("username", "").toString())
                    .enqueue(object : Callback<Login_Resp> {
                        override fun onResponse(call: Call<Login_Resp>, response: Response<Login_Resp>) {
                            Log.e("forgot responce", response.toString())
                            // An HTTP error such as 503 is not successful, so it shows nothing to
                            // the user.
                            if (response.isSuccessful) {
                                val resp = response.body() as Login_Resp
                                Toast.makeText(this@Forgot_Password, resp.response, Toast.LENGTH_SHORT).show()
                                // The server's message is toasted whatever the status, but only an
                                // exact "Success" closes the screen.
                                if (resp.status == "Success") {
                                    finish()
                                }
                            }
                        }

                        override fun onFailure(call: Call<Login_Resp>, t: Throwable) {
                            Log.e("forgot Fail response", t.toString())
                            // Only failures whose text contains "time", such as a socket timeout,
                            // get a toast; other failures are only logged.
                            if (t.toString().contains("time")) {
                                Toast.makeText(this@Forgot_Password, "Poor network connection", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
            } else {
                Toast.makeText(this, "You're offline", Toast.LENGTH_LONG).show()
            }
        }
    }
}
