/*
 * Exercises the Search tab and Search_Activity: search by details with paging and filters, the
 * offline case, a logged-in member's fixed gender, and search by profile ID with its credit check.
 * searchPage prepares the tab for a visitor by choosing a religion and waiting for the castes. The
 * logged-in tests go through Server.loggedIn, which returns the reloaded main screen. Each result
 * screen is built from the intent the main screen started, then polled with Server.waitFor until
 * the server's rows arrive. Expected counts come from the data file that setUp reloads before each
 * test.
 */
package com.syvevel.ars_matrimony

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog
import com.syvevel.ars_matrimony.ui.dashboard.DashboardFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() {
        // Reloads the server data and clears down, so the down = 0 and the credits set by one test
        // do not reach the next.
        Server.reset()
    }

    /** The Search tab of the religion's main screen, once its castes are loaded. */
    private fun searchPage(card: Int): Pair<MainActivity, DashboardFragment> {
        val main = Server.chooseReligion(card)
        main.findViewById<TextView>(R.id.search).performClick()
        val page = main.searchfrag!!
        // The spinner holds only its placeholder until the castes arrive, so waiting here lets
        // setSelection calls pick real castes.
        Server.waitFor { page.castespinner.adapter?.count ?: 0 > 1 }
        return main to page
    }

    @Test
    fun searchByDetailsListsTheMatches15AtATime() {
        val (main, page) = searchPage(R.id.cardview)
        // The placeholder comes first, then the religion's castes in data order; this fixes the
        // indexes used with setSelection in the filter test.
        assertEquals(listOf("-SELECT-", "Nadar", "Pillai", "Mudaliar"), page.castenmarr)

        page.female.performClick()
        page.searchbutt.performClick()
        val search = Server.open(main, Search_Activity::class.java)
        // The server sends 15 rows per page by default, ordered by numeric member id, so the first
        // page fills the list and Priya, the lowest matching id, comes first.
        Server.waitFor { search.searcharr.size == 15 }
        // For a visitor the amount view is shown, unlike the logged-in test, where it is gone.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.amount).visibility)
        assertEquals("Priya", search.searcharr[0].CName)
        assertEquals("Nadar", search.searcharr[0].CStatus)

        // Offline, scrolling to the end must not start loading the next page, so the progress bar
        // stays hidden; goOffline returns the step that restores the network.
        val online = Server.goOffline()
        search.catlists.scrollBy(0, 100000)
        assertEquals(View.GONE, search.findViewById<View>(R.id.idPBLoading).visibility)
        online()
        // Scrolling back and forth runs the end-of-list check again now that the device is online.
        search.catlists.scrollBy(0, -10)
        search.catlists.scrollBy(0, 10)
        // The next request starts at offset 15, the number of rows already shown.
        assertEquals("15", search.startval)
        // The second page is the matches from 15 onward, here 3 more, making 18 in all.
        Server.waitFor { search.searcharr.size == 18 }
        search.catlists.scrollBy(0, 100000)
        // Offset 18 skips every match, so the server answers Failed with "No profiles found" and
        // the activity records "fail" while keeping the 18 rows.
        Server.waitFor { search.failure == "fail" }
        assertEquals(18, search.catlists.adapter!!.itemCount)
        // textView29 appears only when a search has no rows, as the next test shows, so with 18
        // rows it stays gone.
        assertEquals(View.GONE, search.findViewById<View>(R.id.textView29).visibility)
    }

    @Test
    fun theFiltersNarrowTheSearchAndNoMatchSaysSo() {
        val (main, page) = searchPage(R.id.cardview)
        page.female.performClick()
        // Index 2 of the caste list is Pillai.
        page.castespinner.setSelection(2)
        page.eduspinner.setSelection(4)
        page.searchbutt.performClick()
        val search = Server.open(main, Search_Activity::class.java)
        Server.waitFor { search.searcharr.size > 0 }
        // The server keeps only members whose gender, caste, marital status and education equal
        // the values sent, with an empty value matching anything; time1 is expected to carry the
        // education.
        assertTrue(search.searcharr.all { it.CStatus == "Pillai" && it.time1 == "UG" })

        // Adding a marital status to the same filters leaves no match, so the server fails the
        // search and the new screen shows its empty-result text with no rows.
        page.mrgspinner.setSelection(2)
        page.searchbutt.performClick()
        val none = Server.open(main, Search_Activity::class.java)
        Server.waitFor { none.findViewById<View>(R.id.textView29).visibility == View.VISIBLE }
        assertEquals(0, none.searcharr.size)
    }

    @Test
    fun offlineTheSearchStillOpensWithoutCastesAndLetsGo() {
        // A stored religion name lets MainActivity open without SelectActivity, and the network is
        // cut before it starts, so the caste request cannot succeed.
        Server.prefs().edit().putString("username", "Hindu").commit()
        Server.goOffline()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Server.waitFor { main.searchfrag?.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        main.searchfrag!!.searchbutt.performClick()
        val search = Server.open(main, Search_Activity::class.java)

        // With no castes loaded, the search is expected to send caste "0".
        assertEquals("0", search.intent.getStringExtra("caste"))
        // The progress dialog must be closed even though the castes never came.
        assertFalse(search.progbar.isShowing)
    }

    @Test
    fun aStoredGenderSearchesTheOtherOne() {
        Server.standIn.giveCredits("9000001002", "Hindu", 2)
        val main = Server.loggedIn("9000001002", "pass2")
        val page = main.searchfrag!!
        Server.waitFor { page.castespinner.adapter?.count ?: 0 > 1 }

        // The logged-in member's stored gender fixes the search to the other gender: male is
        // checked and female cannot be chosen.
        assertTrue(page.male.isChecked)
        assertFalse(page.female.isEnabled)
        page.searchbutt.performClick()
        val search = Server.open(main, Search_Activity::class.java)
        // With no other filter set, six is every Hindu groom, the same count that
        // SelectActivityTest expects in the groom header.
        Server.waitFor { search.searcharr.size == 6 }
        // For a logged-in member the amount view is hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.amount).visibility)
    }

    @Test
    fun searchByIdOpensTheProfileWhenTheMemberHasCredits() {
        Server.standIn.giveCredits("9000001019", "Hindu", 3)
        val main = Server.loggedIn("9000001019", "pass19")
        val page = main.searchfrag!!
        assertEquals(View.VISIBLE, page.cardView_menu.visibility)

        page.idsearch.performClick()
        assertEquals(View.VISIBLE, page.cardView_id.visibility)
        // id_search.php matches the profile ID, ignoring case, among the religion's members and
        // answers with the internal id, so H103 leads to idval "3" below.
        page.regtext.setText("H103")
        page.reg_search.performClick()
        // The button stays disabled while the lookup runs and is enabled again once the answer is
        // handled, which is what the wait keys on.
        assertFalse(page.reg_search.isEnabled)
        Server.waitFor { page.reg_search.isEnabled }

        val profile = Server.open(main, View_profile::class.java)
        assertEquals("3", profile.intent.getStringExtra("idval"))
        Server.waitFor { profile.findViewById<TextView>(R.id.view_name).text.isNotEmpty() }
        assertEquals("Name: Divya", profile.findViewById<TextView>(R.id.view_name).text.toString())
        assertEquals("Caste: Mudaliar", profile.findViewById<TextView>(R.id.view_caste).text.toString())
    }

    @Test
    fun anUnknownIdOrAFailedLookupOpensNothingAndReenablesTheButton() {
        Server.standIn.giveCredits("9000001019", "Hindu", 1)
        val main = Server.loggedIn("9000001019", "pass19")
        val page = main.searchfrag!!
        page.idsearch.performClick()
        // No Hindu member has this profile ID, so the server answers Failed.
        page.regtext.setText("C119")
        page.reg_search.performClick()
        Server.waitFor { page.reg_search.isEnabled }
        page.regtext.setText("H103")
        // With down set to 0, the server closes each connection without a response.
        Server.standIn.down = 0
        page.reg_search.performClick()
        Server.waitFor { page.reg_search.isEnabled }
        // A third attempt made offline never reaches the server.
        Server.goOffline()
        page.reg_search.performClick()
        Server.waitFor { page.reg_search.isEnabled }

        // started drains the intents that the main screen started, and none of them may open
        // View_profile.
        assertTrue(Server.started(main).none { it.component?.className == View_profile::class.java.name })
    }

    @Test
    fun withoutCreditsTheIdSearchIsRefused() {
        // No credits are given here, so the refusal relies on the data file giving this member
        // none.
        val page = Server.loggedIn("9000001019", "pass19").searchfrag!!
        page.idsearch.performClick()

        // The refusal is an AlertDialog, and the ID card stays hidden.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertEquals(View.GONE, page.cardView_id.visibility)
    }
}
