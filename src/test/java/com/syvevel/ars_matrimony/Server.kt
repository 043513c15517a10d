package com.syvevel.ars_matrimony

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.time.Duration

/** The server stand-in, started once and pointed at by the app's "server_url" setting, and the steps the tests share. */
object Server {
    /**
     * Started on first use. reset() in each test's setup makes that happen before any activity
     * reads "server_url".
     */
    val standIn: StandInServer by lazy {
        StandInServer().start().also { System.setProperty("server_url", it.url) }
    }

    /** Fresh data for a test. */
    fun reset(): StandInServer = standIn.apply { load(); down = null }

    /** Takes the device off the network; the step returned puts it back. */
    fun goOffline(): () -> Unit {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Kept so that the returned step can restore it; a null active network reads as no
        // connection.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        return { shadowOf(connectivity).setActiveNetworkInfo(network) }
    }

    fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)

    /** Runs the main looper, its clock too, until the condition holds; the server answers on other threads. */
    fun waitFor(condition: () -> Boolean) {
        // The wait lasts ten seconds at most. Each round advances the looper clock 10 ms so
        // delayed posts run, and the sleep gives the server's threads time.
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        // Checked once more so that a late success passes and a timeout fails the test.
        assertTrue("timed out", condition())
    }

    /** The intents of the activities that this one has started, newest first. */
    fun started(activity: Activity): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /** Starts the activity that `from` started last of the given type. */
    fun <T : Activity> open(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, started(from).first { it.component?.className == type.name }).setup().get()

    /** Does what a user does at the start: taps the religion's card on SelectActivity and opens the MainActivity that it starts. */
    fun chooseReligion(card: Int): MainActivity {
        val select = Robolectric.buildActivity(SelectActivity::class.java).setup().get()
        // With no stored login, all three cards must show.
        for (each in listOf(R.id.cardview, R.id.cardview1, R.id.cardview2)) {
            assertEquals(View.VISIBLE, select.findViewById<View>(each).visibility)
        }
        select.findViewById<View>(card).performClick()
        // "comm" is set once the header is stored, so it marks the choice as done.
        waitFor { prefs().getString("comm", "") != "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return open(select, MainActivity::class.java).also { main ->
            waitFor { main.homefrag?.view != null && main.homefrag!!.catlists.adapter!!.itemCount > 0 }
        }
    }

    /** Types the mobile number and password on LoginActivity and taps Login. */
    fun submit(login: Activity, mobile: String, password: String) {
        login.findViewById<EditText>(R.id.username).setText(mobile)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.button).performClick()
    }

    /** Chooses Hindu, logs the member in through the Profile tab and opens the main screen that the login reloads. */
    fun loggedIn(mobile: String, password: String): MainActivity {
        val main = chooseReligion(R.id.cardview)
        main.findViewById<View>(R.id.profile).performClick()
        // Peeked, not taken, because open below still needs the intent and receiveResult matches
        // it to the request.
        val request = shadowOf(main).peekNextStartedActivityForResult()
        // open drains every intent that main has started, so the next open sees only the
        // MainActivity that the result starts.
        val login = open(main, LoginActivity::class.java)
        submit(login, mobile, password)
        waitFor { login.isFinishing }
        // Robolectric does not pass results between activities, so login's result code is handed
        // to main here.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).resultCode, Intent())
        // The reloaded screen is ready once its search tab has a view.
        return open(main, MainActivity::class.java).also { again -> waitFor { again.searchfrag?.view != null } }
    }
}
