// Stand-in for the Kotlin Android Extensions plugin's synthetic views of activity_login, which
// kotlin-maven-plugin cannot load: each property looks its view up by id on the Activity.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.syvevel.ars_matrimony.R

/**
 * Uncached here; the plugin caches each view per Activity.
 */
val Activity.imageView: ImageView get() = findViewById(R.id.imageView)
val Activity.imageView4: ImageView get() = findViewById(R.id.imageView4)
val Activity.imageView8: ImageView get() = findViewById(R.id.imageView8)
val Activity.home: TextView get() = findViewById(R.id.home)
val Activity.search: TextView get() = findViewById(R.id.search)
val Activity.register: TextView get() = findViewById(R.id.register)
val Activity.contact: TextView get() = findViewById(R.id.contact)
val Activity.button: Button get() = findViewById(R.id.button)
val Activity.username: EditText get() = findViewById(R.id.username)
val Activity.password: EditText get() = findViewById(R.id.password)
val Activity.textView: TextView get() = findViewById(R.id.textView)
val Activity.textView3: TextView get() = findViewById(R.id.textView3)
