/*
 * Hosts ContactFragment in R.id.contact_container. The fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the one already there.
 */
package com.syvevel.ars_matrimony

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syvevel.ars_matrimony.ui.contact.ContactFragment

/**
 * Shows the contact details through ContactFragment.
 */
class Contact_Us : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.contact_container, ContactFragment()).commit()
        }
    }
}
