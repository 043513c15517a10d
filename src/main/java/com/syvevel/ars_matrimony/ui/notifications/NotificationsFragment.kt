/*
 * Reads MyPref each time its view is created and shows three entries, labelled Member ID, Gender
 * and Credits. Values stored later appear only when the view is created again.
 */
package com.syvevel.ars_matrimony.ui.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.syvevel.ars_matrimony.R

/**
 * The logged-in member's page: the member id, gender and credits stored at login.
 */
class NotificationsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_notifications, container, false)
        val pref = activity!!.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // LoginActivityTest expects a login to store these entries, for example "19", "Male" and
        // "0" for member 19.
        root.findViewById<TextView>(R.id.profile_logid).text = "Member ID: " + pref.getString("logid", "")
        root.findViewById<TextView>(R.id.profile_gender).text = "Gender: " + pref.getString("gender", "")
        root.findViewById<TextView>(R.id.profile_balance).text = "Credits: " + pref.getString("balance", "")
        return root
    }
}
