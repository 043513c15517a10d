package com.syvevel.ars_matrimony

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** The server stand-in, started once and pointed at by the app's "server_url" setting. */
object Server {
    val standIn: StandInServer by lazy {
        StandInServer().start().also { System.setProperty("server_url", it.url) }
    }

    /** Fresh data for a test. */
    fun reset(): StandInServer = standIn.apply { load() }

    fun prefs(): SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0)

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /** The class names of the activities that this one has started, oldest first. */
    fun started(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className ?: it.action!! }.toList()
}
