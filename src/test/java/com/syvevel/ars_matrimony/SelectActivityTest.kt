package com.syvevel.ars_matrimony

import android.os.Looper
import android.view.View
import androidx.cardview.widget.CardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectActivityTest {

    @Before
    fun setUp() {
        Server.reset()
    }

    @Test
    fun choosingAReligionStoresItsHeaderAndOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(SelectActivity::class.java).setup().get()
        val hindu = activity.findViewById<CardView>(R.id.cardview)
        assertEquals(View.VISIBLE, activity.findViewById<CardView>(R.id.cardview1).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<CardView>(R.id.cardview2).visibility)

        hindu.performClick()
        Server.waitFor { Server.prefs().getString("comm", "") != "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val prefs = Server.prefs()
        assertEquals("Hindu", prefs.getString("username", ""))
        assertEquals("18", prefs.getString("bride", ""))
        assertEquals("6", prefs.getString("groom", ""))
        assertEquals("3", prefs.getString("comm", ""))
        assertEquals("9000000011", prefs.getString("call", ""))
        assertTrue(Server.started(activity).contains(MainActivity::class.java.name))
    }
}
