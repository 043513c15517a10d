/*
 * Drives the member-facing screens under Robolectric against the in-process test server that
 * Server starts. The tests cover registration with its field checks and duplicate refusal, the
 * Profile tab after login, the Contact tab and Contact_Us for one religion, and View_profile for
 * an unknown id. Each test starts from server data reloaded in setUp and builds its activities
 * through the Server helpers. Server.waitFor polls for results because the server answers on other
 * threads. Toasts are read through ShadowToast, so a test resets it before waiting for the next
 * one.
 */
package com.syvevel.ars_matrimony

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemberPagesTest {

    @Before
    fun setUp() {
        // Reloading the data file undoes members registered and credits given by earlier tests and
        // clears any down setting; the first call also starts the server and sets the server_url
        // property.
        Server.reset()
    }

    private fun text(page: android.view.View, id: Int) = page.findViewById<TextView>(id).text.toString()

    @Test
    fun registeringOnTheRegisterTabListsTheNewMemberAndLetsHerLogIn() {
        // The server refuses a duplicate mobile number only within the same religion, so this
        // card's religion must already have a member with the first number used below.
        val main = Server.chooseReligion(R.id.cardview2)
        main.findViewById<TextView>(R.id.register).performClick()
        val page = main.registerfrag!!.view!!
        val submit = page.findViewById<TextView>(R.id.reg_submit)

        // Submitting the empty form must set an error on every required field and send nothing, so
        // no toast appears.
        submit.performClick()
        assertEquals("Enter Name", page.findViewById<EditText>(R.id.reg_name).error)
        assertEquals("Enter Mobile No.", page.findViewById<EditText>(R.id.reg_mobile).error)
        assertEquals("Enter Password", page.findViewById<EditText>(R.id.reg_password).error)
        assertEquals("Select Gender", page.findViewById<RadioButton>(R.id.reg_female).error)
        assertNull(ShadowToast.getTextOfLatestToast())

        // The first number is refused as already registered; the second is new and registers, so
        // the search below finds one more bride.
        for (mobile in listOf("9000001033", "9000002000")) {
            page.findViewById<EditText>(R.id.reg_name).setText("Salma")
            page.findViewById<EditText>(R.id.reg_mobile).setText(mobile)
            page.findViewById<EditText>(R.id.reg_password).setText("salma1")
            page.findViewById<RadioButton>(R.id.reg_female).performClick()
            submit.performClick()
            // Each submit is answered on another thread, so the loop waits for its toast and then
            // resets ShadowToast; otherwise the second pass would see the first toast at once.
            Server.waitFor { ShadowToast.getTextOfLatestToast() != null }
            if (mobile == "9000001033") assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
        }
        // After the successful second submit, the form is expected to have cleared its mobile
        // field.
        assertEquals("", text(page, R.id.reg_mobile))

        main.findViewById<TextView>(R.id.search).performClick()
        val search = main.searchfrag!!
        // The caste spinner starts with only its placeholder entry, so more than one item means
        // the castes have arrived from the server.
        Server.waitFor { search.castespinner.adapter?.count ?: 0 > 1 }
        search.female.performClick()
        search.searchbutt.performClick()
        val results = Server.open(main, Search_Activity::class.java)
        Server.waitFor { results.searcharr.size == 3 }
        // The server's row looks up the caste name by caste_id, and the new member was registered
        // without a caste, so her caste reads as an empty string.
        assertEquals("", results.searcharr.single { it.CName == "Salma" }.CStatus)

        // Logging in with the new number shows that the server kept her gender and a zero balance,
        // which the login stores in MyPref.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Server.submit(login, "9000002000", "salma1")
        Server.waitFor { login.isFinishing }
        assertEquals("Female", Server.prefs().getString("gender", ""))
        assertEquals("0", Server.prefs().getString("balance", ""))
    }

    @Test
    fun theProfileTabShowsTheLoggedInMember() {
        // Credits are added to the data that setUp reloaded, so the tab should show the file's
        // balance plus these 2.
        Server.standIn.giveCredits("9000001019", "Hindu", 2)
        val main = Server.loggedIn("9000001019", "pass19")
        val profile = main.findViewById<TextView>(R.id.profile)
        assertEquals("Profile", profile.text.toString())

        profile.performClick()
        // Index 3 of the custom view pager is the profile page.
        assertEquals(3, main.findViewById<Customviewpager>(R.id.view_pager).currentItem)
        val page = main.profilefrag!!.view!!
        assertEquals("Member ID: 19", text(page, R.id.profile_logid))
        assertEquals("Gender: Male", text(page, R.id.profile_gender))
        assertEquals("Credits: 2", text(page, R.id.profile_balance))
    }

    @Test
    fun theContactTabAndContactUsShowTheReligionsDetails() {
        val main = Server.chooseReligion(R.id.cardview1)
        main.findViewById<TextView>(R.id.contact).performClick()
        val page = main.contactfrag!!.view!!
        // The call, WhatsApp and mail values come from the home header request for this card's
        // religion.
        assertEquals("Call: 9000000012", text(page, R.id.contact_call))
        assertEquals("WhatsApp: 9000000002", text(page, R.id.contact_whatsapp))
        assertEquals("Mail: christian@example.com", text(page, R.id.contact_mail))

        // Tapping the home page's login view is expected to start Contact_Us, whose page repeats
        // the religion's mail.
        main.homefrag!!.login.performClick()
        val contactUs = Server.open(main, Contact_Us::class.java)
        assertEquals("Mail: christian@example.com", text(contactUs.window.decorView, R.id.contact_mail))
    }

    @Test
    fun anUnknownProfileIdShowsTheServersMessage() {
        // view_profile.php looks the id up across all members regardless of religion, so an id
        // that no member has gives the failure message, which the activity shows as a toast.
        val intent = android.content.Intent().putExtra("idval", "999")
        Robolectric.buildActivity(View_profile::class.java, intent).setup()
        Server.waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("No such profile", ShadowToast.getTextOfLatestToast())
    }
}
