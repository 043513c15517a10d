/*
 * Covers SelectActivity, where a religion card is chosen. The tests check that choosing a card
 * stores the religion's header figures in MyPref and opens MainActivity, that a stored login hides
 * the cards and moves on by itself, and that the offline case gives a message. The server computes
 * the header counts from the data file reloaded in setUp.
 */
package com.syvevel.ars_matrimony

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectActivityTest {

    @Before
    fun setUp() {
        Server.reset()
    }

    @Test
    fun choosingAReligionStoresItsHeaderAndOpensTheMainScreen() {
        val main = Server.chooseReligion(R.id.cardview)

        val prefs = Server.prefs()
        assertEquals("Hindu", prefs.getString("username", ""))
        // Bride and groom are the counts of the religion's Female and Male members, and comm is
        // its caste count; 3 matches the Nadar, Pillai and Mudaliar list that SearchTest expects.
        assertEquals("18", prefs.getString("bride", ""))
        assertEquals("6", prefs.getString("groom", ""))
        assertEquals("3", prefs.getString("comm", ""))
        assertEquals("9000000011", prefs.getString("call", ""))
        assertEquals("Hindu", main.religion)
    }

    @Test
    fun withAStoredLoginTheCardsHideAndTheMainScreenOpensByItself() {
        // A stored logid is expected to hide the cards and start MainActivity after a delay, which
        // the 300 ms idle below lets pass.
        Server.prefs().edit().putString("logid", "3").commit()
        val select = Robolectric.buildActivity(SelectActivity::class.java).setup().get()

        assertEquals(View.GONE, select.findViewById<View>(R.id.cardview).visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(MainActivity::class.java.name, Server.started(select).first().component!!.className)
        assertEquals(true, select.isFinishing)
    }

    @Test
    fun offlineTheChoiceSaysSo() {
        Server.goOffline()
        val select = Robolectric.buildActivity(SelectActivity::class.java).setup().get()

        select.findViewById<View>(R.id.cardview2).performClick()
        Server.waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("You're offline", ShadowToast.getTextOfLatestToast())
        // Offline, the progress dialog is closed and no header is stored, so comm stays at the
        // empty default.
        assertEquals(false, select.dialog!!.isShowing)
        assertEquals("", Server.prefs().getString("comm", ""))
    }
}
