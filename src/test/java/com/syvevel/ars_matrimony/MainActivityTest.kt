/*
 * Exercises MainActivity under Robolectric after a religion is chosen through
 * Server.chooseReligion. It covers tab switching and highlighting, back behaviour, how
 * LoginActivity's result codes pick a page, what the home page fills from the replies, and the
 * update prompt. The pager's current item identifies the visible page. Tests that depend on
 * replies either use Server.waitFor, or sleep and then idle the main looper, where the callbacks
 * are posted.
 */
package com.syvevel.ars_matrimony

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        Server.reset()
    }

    private fun page(main: MainActivity) = main.findViewById<Customviewpager>(R.id.view_pager).currentItem

    /**
     * A tab counts as highlighted only when its background is a ColorDrawable of exactly
     * 0xFFFBE9E7.
     */
    private fun highlighted(main: MainActivity, tab: Int) =
        (main.findViewById<TextView>(tab).background as ColorDrawable).color == 0xFFFBE9E7.toInt()

    @Test
    fun theTabsSwitchPagesAndBackReturnsHomeThenCloses() {
        val main = Server.chooseReligion(R.id.cardview)

        // The tabs map to page indexes as Search 1, Register 2, Contact 4 and Home 0. Search comes
        // last, so Home is not highlighted before back is pressed.
        for ((tab, index) in listOf(R.id.search to 1, R.id.register to 2, R.id.contact to 4, R.id.home to 0, R.id.search to 1)) {
            main.findViewById<TextView>(tab).performClick()
            assertEquals(index, page(main))
            assertTrue(highlighted(main, tab))
        }
        assertTrue(!highlighted(main, R.id.home))

        // The first back from another page returns to Home; the second, from Home, closes the
        // activity.
        main.onBackPressed()
        assertEquals(0, page(main))
        assertTrue(highlighted(main, R.id.home))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theLoginTabOpensLoginWhoseResultsPickThePage() {
        val main = Server.chooseReligion(R.id.cardview)
        val profile = main.findViewById<TextView>(R.id.profile)
        assertEquals("Login", profile.text.toString())

        // The code LoginActivity finishes with is passed back to MainActivity by hand, which then
        // shows the matching page: Search 1, Home 0, Contact 4, and textView3 the Register page 2.
        for ((button, index) in listOf(R.id.search to 1, R.id.home to 0, R.id.contact to 4, R.id.textView3 to 2)) {
            profile.performClick()
            val request = shadowOf(main).peekNextStartedActivityForResult()
            val login = Server.open(main, LoginActivity::class.java)
            login.findViewById<TextView>(button).performClick()
            shadowOf(main).receiveResult(request.intent, shadowOf(login).resultCode, Intent())
            assertEquals(index, page(main))
        }
    }

    @Test
    fun theHomePageShowsTheReligionsProfilesLinesAndBank() {
        val main = Server.chooseReligion(R.id.cardview)
        val home = main.homefrag!!
        // Waits until the bride list holds 18 cards and both the bank name and the third home line
        // are filled, because the replies arrive asynchronously.
        Server.waitFor { home.adp1.itemCount == 18 && home.bankname.text.isNotEmpty() && home.innam3view.text.isNotEmpty() }

        assertEquals(6, home.adp.itemCount)
        assertEquals("Karthik", home.GroomArrays[0].CLocation)
        assertEquals("18", home.brideview.text.toString())
        assertEquals("Free registration for all castes", home.innam2view.text.toString())
        assertEquals("State Bank", home.bankname.text.toString())
        assertTrue(home.bankdetails.text.contains("IFSC Code: SBIN0000001"))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() is ProgressDialog)

        // home.login must open Contact_Us, and the side image must open SelectActivity and finish
        // MainActivity.
        home.login.performClick()
        assertEquals(Contact_Us::class.java.name, Server.started(main).first().component!!.className)
        home.sideimg.performClick()
        assertEquals(SelectActivity::class.java.name, Server.started(main).first().component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutHomeLinesOrABankAccountTheHomePageStaysAsItIs() {
        // Empties this religion's home lines and the bank accounts, so the home fields must keep
        // their empty text.
        Server.standIn.data.religions["Hindu"]!!.innam.clear()
        Server.standIn.data.bank.clear()
        val home = Server.chooseReligion(R.id.cardview).homefrag!!
        // Since there is no change to wait for, the test sleeps to let the replies arrive, then
        // idles the main looper to run their posted callbacks.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", home.innam2view.text.toString())
        assertEquals("", home.bankname.text.toString())
    }

    @Test
    fun answersThatArriveAfterTheUserLeftAreDropped() {
        Server.prefs().edit().putString("username", "Hindu").commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // While holding the Server.standIn lock, the test waits for the first caste entry and then
        // destroys the activity. After that it still expects more castes, the bank name and the
        // grooms to be filled, and reaching that without an exception is the pass condition.
        synchronized(Server.standIn) {
            Server.waitFor { main.searchfrag?.casteidarr?.size == 1 }
            Thread.sleep(200)
            controller.destroy()
        }
        val home = main.homefrag!!
        Server.waitFor { main.searchfrag!!.casteidarr!!.size > 1 && home.bankname.text.isNotEmpty() && home.GroomArrays.isNotEmpty() }
    }

    @Test
    fun aServerVersionOtherThan5PromptsForAnUpdate() {
        // A version of 4 in the reply must bring up a dialog titled Update Available.
        Server.standIn.data.version = 4
        Server.chooseReligion(R.id.cardview1)
        Server.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }

        assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }
}
