/*
 * Collects a name, mobile number, password and gender and flags each missing one. Only when all
 * four are present does it post them with the stored religion. A parsed reply's message is
 * toasted, and a "Success" status also clears the three text fields, leaving the gender choice
 * unchanged. The text fields and radio buttons are bound in onCreateView, so register can only run
 * after that. With no connected network, a toast appears and no request is made.
 */
package com.syvevel.ars_matrimony.ui.register

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.syvevel.ars_matrimony.R
import com.syvevel.ars_matrimony.retrofit.Appconstants
import com.syvevel.ars_matrimony.retrofit.ApproveUtils
import com.syvevel.ars_matrimony.retrofit.Login_Resp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers a new member of the stored religion ("username") with name, mobile number, password
 * and gender; the member can then log in with that mobile number and password.
 */
class RegisterFragment : Fragment() {

    /**
     * Set in onCreateView; register reads it with !!, so it depends on that having run first.
     */
    internal var pref: SharedPreferences? = null
    lateinit var name: EditText
    lateinit var mobile: EditText
    lateinit var password: EditText
    lateinit var male: RadioButton
    lateinit var female: RadioButton

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_register, container, false)
        pref = activity!!.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        name = root.findViewById(R.id.reg_name)
        mobile = root.findViewById(R.id.reg_mobile)
        password = root.findViewById(R.id.reg_password)
        male = root.findViewById(R.id.reg_male)
        female = root.findViewById(R.id.reg_female)

        root.findViewById<Button>(R.id.reg_submit).setOnClickListener {
            // Male wins if both buttons were checked. With neither checked, gender is empty and
            // the error appears on the Female button.
            val gender = if (male.isChecked) "Male" else if (female.isChecked) "Female" else ""
            // Each blank field gets its own error, so several can be flagged at once.
            if (name.text.toString().trim().length == 0) {
                name.setError("Enter Name")
            }
            if (mobile.text.toString().trim().length == 0) {
                mobile.setError("Enter Mobile No.")
            }
            if (password.text.toString().trim().length == 0) {
                password.setError("Enter Password")
            }
            if (gender.isEmpty()) {
                female.setError("Select Gender")
            }
            // Re-checks all four conditions instead of tracking the errors above, so a single pass
            // decides whether to send.
            if (name.text.toString().trim().length > 0 && mobile.text.toString().trim().length > 0 &&
                    password.text.toString().trim().length > 0 && gender.isNotEmpty()) {
                register(gender)
            }
        }
        return root
    }

    fun register(gender: String) {
        if (Appconstants.net_status(activity!!)) {
            val religion = pref!!.getString("username", "").toString()
            // Name and mobile are trimmed, but the password is sent exactly as typed, spaces
            // included; it was trimmed only to test whether it is blank.
            ApproveUtils.Get.register(name.text.toString().trim(), mobile.text.toString().trim(),
                    password.text.toString(), gender, religion)
                    .enqueue(object : Callback<Login_Resp> {
                        override fun onResponse(call: Call<Login_Resp>, response: Response<Login_Resp>) {
                            Log.e("register responce", response.toString())
                            if (response.isSuccessful) {
                                val resp = response.body() as Login_Resp
                                Toast.makeText(activity!!, resp.response, Toast.LENGTH_SHORT).show()
                                // Only "Success" clears the form; on any other status the entries
                                // stay so they can be corrected.
                                if (resp.status == "Success") {
                                    name.setText("")
                                    mobile.setText("")
                                    password.setText("")
                                }
                            }
                        }

                        override fun onFailure(call: Call<Login_Resp>, t: Throwable) {
                            Log.e("register Fail response", t.toString())
                            // As in the other screens, only failures whose text contains "time"
                            // are toasted; the rest are only logged.
                            if (t.toString().contains("time")) {
                                Toast.makeText(activity!!, "Poor network connection", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
        } else {
            Toast.makeText(activity!!, "You're offline", Toast.LENGTH_LONG).show()
        }
    }
}
