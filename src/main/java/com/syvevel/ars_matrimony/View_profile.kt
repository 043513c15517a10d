/*
 * Fetches one member by the id passed as the "idval" extra and fills the profile views from the
 * first row of the reply. The request runs only when a network is connected; otherwise a toast
 * says the user is offline. A "Success" reply shows the photo, with a placeholder chosen by
 * gender, and seven labelled fields. Any other status shows the server's message. ApproveUtils
 * posts callbacks to the main thread, so the views are set directly inside them.
 */
package com.syvevel.ars_matrimony

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Search_model
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the member whose id is the extra "idval".
 */
class View_profile : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_profile)
        // When the extra is absent, getStringExtra gives null, and Kotlin's toString turns it into
        // the text "null", which is then sent as the id.
        val id = intent.getStringExtra("idval").toString()
        if (Appconstants.net_status(this)) {
            ApproveUtils.Get.viewProfile(id).enqueue(object : Callback<Search_model> {
                override fun onResponse(call: Call<Search_model>, response: Response<Search_model>) {
                    Log.e("profile responce", response.toString())
                    if (response.isSuccessful) {
                        val resp = response.body() as Search_model
                        if (resp.getStatus() == "Success") {
                            // Only the first row is shown; any further rows in the reply are
                            // ignored.
                            val member = resp.getResponse().get(0)
                            // Without a photo the placeholder of the member's gender shows.
                            val placeholder = if (member.getGender() == "Female") R.mipmap.femalepro else R.mipmap.maleprofile
                            Glide.with(this@View_profile).load(member.getImage()).placeholder(placeholder)
                                .into(findViewById<ImageView>(R.id.view_image))
                            findViewById<TextView>(R.id.view_name).text = "Name: " + member.getName()
                            findViewById<TextView>(R.id.view_profile_id).text = "Profile Id: " + member.getProfile_id()
                            findViewById<TextView>(R.id.view_age).text = "Age: " + member.getAge()
                            findViewById<TextView>(R.id.view_birthday).text = "Birthday: " + member.getBirthday()
                            findViewById<TextView>(R.id.view_caste).text = "Caste: " + member.getCaste()
                            findViewById<TextView>(R.id.view_education).text = "Education: " + member.getEducation()
                            findViewById<TextView>(R.id.view_place).text = "Place: " + member.getPlace()
                        } else {
                            // Search_model carries the reason in getMessage, whereas Login_Resp
                            // replies put their text in response.
                            Toast.makeText(this@View_profile, resp.getMessage(), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<Search_model>, t: Throwable) {
                    Log.e("profile Fail response", t.toString())
                    // This is the same rule as the other screens: only failure text containing
                    // "time" is toasted, and the rest is only logged.
                    if (t.toString().contains("time")) {
                        Toast.makeText(this@View_profile, "Poor network connection", Toast.LENGTH_LONG).show()
                    }
                }
            })
        } else {
            Toast.makeText(this, "You're offline", Toast.LENGTH_LONG).show()
        }
    }
}
