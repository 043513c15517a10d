package com.syvevel.ars_matrimony

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): the server stand-in, then the manifest's launcher activity under Robolectric,
 * printing the text that its first screen shows. Not one of the tests: run by name.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        println("server stand-in: " + Server.reset().url)
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher activity; !! fails the run if the package declares none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println(type.simpleName + " shows:")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A view that is not visible is skipped along with all its children.
        if (view.visibility != View.VISIBLE) return
        // Every visible TextView with text prints, buttons included, indented two spaces.
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
