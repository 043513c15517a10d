// Stand-in for the Kotlin Android Extensions plugin's synthetic views of activity_search_, which
// kotlin-maven-plugin cannot load: the property looks its view up by id on the Activity.
package kotlinx.android.synthetic.main.activity_search_

import android.app.Activity
import android.widget.TextView
import com.syvevel.ars_matrimony.R

/**
 * Uncached, unlike the plugin's per-Activity cache.
 */
val Activity.amount: TextView get() = findViewById(R.id.amount)
