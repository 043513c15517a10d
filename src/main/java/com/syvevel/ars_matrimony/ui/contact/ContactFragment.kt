/*
 * Fills three text views from MyPref's "call", "whatsapp" and "mail" entries each time its view is
 * created. It therefore shows whatever is stored at that moment, and a missing entry leaves only
 * the label.
 */
package com.syvevel.ars_matrimony.ui.contact

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.syvevel.ars_matrimony.R

/**
 * The contact details that SelectActivity stores from the religion's header.
 */
class ContactFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_contact, container, false)
        // activity!! needs the fragment to be attached, which is the case while onCreateView runs.
        val pref = activity!!.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        root.findViewById<TextView>(R.id.contact_call).text = "Call: " + pref.getString("call", "")
        root.findViewById<TextView>(R.id.contact_whatsapp).text = "WhatsApp: " + pref.getString("whatsapp", "")
        root.findViewById<TextView>(R.id.contact_mail).text = "Mail: " + pref.getString("mail", "")
        return root
    }
}
