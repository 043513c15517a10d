/*
 * Drives LoginActivity and Forgot_Password under Robolectric against the Server helper, after
 * resetting it for each test. A login screen is built once the religion is stored under
 * "username". The tests check what the screens store in MyPref, the errors and toasts they show,
 * whether they finish, and which result codes the navigation buttons return. Replies arrive
 * asynchronously, so checks that depend on them first wait with Server.waitFor.
 */
package com.syvevel.ars_matrimony

import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        Server.reset()
    }

    /**
     * Stores the religion first so the request that follows carries it, then builds and fully
     * starts the screen.
     */
    private fun login(religion: String): LoginActivity {
        Server.prefs().edit().putString("username", religion).commit()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @Test
    fun aMemberLogsInFromTheProfileTabAndTheTabThenReadsProfile() {
        // In the server's data, member 19 is Male with 0 credits. After login, the tab's label
        // changes from Login to Profile.
        val main = Server.loggedIn("9000001019", "pass19")

        assertEquals("19", Server.prefs().getString("logid", ""))
        assertEquals("Male", Server.prefs().getString("gender", ""))
        assertEquals("0", Server.prefs().getString("balance", ""))
        assertEquals("Profile", main.findViewById<TextView>(R.id.profile).text.toString())
    }

    @Test
    fun emptyFieldsAreFlaggedAndNothingIsSent() {
        val login = login("Hindu")
        // A mobile made of a single space counts as blank, because the screen trims before
        // checking.
        Server.submit(login, " ", "")

        assertEquals("Enter Mobile No.", login.findViewById<EditText>(R.id.username).error)
        assertEquals("Enter Password", login.findViewById<EditText>(R.id.password).error)
        assertFalse(login.isFinishing)
    }

    @Test
    fun aWrongPasswordOrReligionShowsTheServersMessageAndStays() {
        // A wrong password and a right password under another religion get the same message, so
        // the religion is part of the check.
        for ((religion, password) in listOf("Hindu" to "wrong", "Christian" to "pass19")) {
            val login = login(religion)
            Server.submit(login, "9000001019", password)
            // The toast appears only after the asynchronous reply, so the test waits for it.
            // ShadowToast.reset at the end of each pass stops the next wait from seeing this
            // toast.
            Server.waitFor { ShadowToast.getTextOfLatestToast() != null }

            assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast())
            assertFalse(login.isFinishing)
            assertEquals("", Server.prefs().getString("logid", ""))
            ShadowToast.reset()
        }
    }

    @Test
    fun aLoginTheServerCannotAnswerClosesItsDialog() {
        // Each of the two down values, 503 and 0, must still close the progress dialog and leave
        // the screen open.
        for (down in listOf(503, 0)) {
            Server.standIn.down = down
            val login = login("Hindu")
            Server.submit(login, "9000001019", "pass19")
            Server.waitFor { login.dialog?.isShowing == false }
            assertFalse(login.isFinishing)
        }
        Server.standIn.down = null
        // With no network, nothing is sent, yet the dialog must still close and the offline toast
        // must appear.
        Server.goOffline()
        val login = login("Hindu")
        Server.submit(login, "9000001019", "pass19")
        Server.waitFor { login.dialog?.isShowing == false }
        assertEquals("You're offline", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNavigationButtonsAndBackStoreRegAndReturnTheirCodes() {
        // Each triple is a button, the "reg" value it stores and the result code it finishes with;
        // for example, Search stores "1" and returns 6.
        for ((button, reg, code) in listOf(Triple(R.id.home, "0", 5), Triple(R.id.search, "1", 6),
                Triple(R.id.register, "on", 7), Triple(R.id.contact, "3", 9), Triple(R.id.textView3, "on", 2))) {
            val login = login("Hindu")
            login.findViewById<TextView>(button).performClick()
            assertEquals(reg, Server.prefs().getString("reg", ""))
            assertEquals(code, shadowOf(login).resultCode)
            assertTrue(login.isFinishing)
        }
        val login = login("Hindu")
        login.onBackPressed()
        assertEquals(1, shadowOf(login).resultCode)
        assertEquals("", Server.prefs().getString("reg", ""))
    }

    @Test
    fun forgotPasswordChecksTheNumberForTheReligion() {
        val login = login("Hindu")
        login.findViewById<TextView>(R.id.textView).performClick()
        val forgot = Server.open(login, Forgot_Password::class.java)
        val mobile = forgot.findViewById<EditText>(R.id.forgot_mobile)
        val send = forgot.findViewById<TextView>(R.id.forgot_submit)

        send.performClick()
        assertEquals("Enter Mobile No.", mobile.error)

        // 9000001025 is not registered for Hindu, so the server's message shows and the screen
        // stays. The registered 9000001001 finishes the screen.
        mobile.setText("9000001025")
        send.performClick()
        Server.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Mobile number not registered", ShadowToast.getTextOfLatestToast())
        assertFalse(forgot.isFinishing)

        mobile.setText("9000001001")
        send.performClick()
        Server.waitFor { forgot.isFinishing }
        assertEquals("Your password has been sent to your mobile number", ShadowToast.getTextOfLatestToast())
    }
}
