/*
 * Runs the app's main screen: a five-page pager with five tab TextViews whose page and highlight
 * colour are switched by hand. onCreate reads login state from the private "MyPref" preferences,
 * labels the profile tab, and starts the Pages task. Pages shows a welcome dialog, builds the
 * fragments and adapter, then attaches the adapter on the UI thread. Tab clicks, the *regs helpers
 * and the back key each pick a page and set all five tab colours. A login result returns through
 * onActivityResult with request code 0, which either restarts the activity or jumps to a page
 * chosen by the stored "reg" value.
 */
package com.syvevel.ars_matrimony

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.syvevel.ars_matrimony.DataClasses.CentresData
import com.syvevel.ars_matrimony.retrofit.ViewPagerAdapter
import com.syvevel.ars_matrimony.ui.contact.ContactFragment
import com.syvevel.ars_matrimony.ui.dashboard.DashboardFragment
import com.syvevel.ars_matrimony.ui.home.HomeFragment
import com.syvevel.ars_matrimony.ui.notifications.NotificationsFragment
import com.syvevel.ars_matrimony.ui.register.RegisterFragment
import java.util.ArrayList

/**
 * Hosts a five-page pager whose pages and tab highlights are switched by hand. The pages are added
 * in Pages in this order: 0 home, 1 search (DashboardFragment), 2 RegisterFragment, 3
 * NotificationsFragment, 4 contact. Every index used below depends on that order.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Set from pref in onCreate; both stay null before that, so every pref!! below needs onCreate
     * to have run first.
     */
    internal var editor: SharedPreferences.Editor? = null
    internal var pref: SharedPreferences? = null
    internal lateinit var progbar: Dialog
    internal var viewPager: ViewPager? = null
    internal var adapters: ViewPagerAdapter? = null
    /**
     * Holds the saved "username" only when it is non-empty; otherwise it stays "".
     */
    var religion: String = ""
    /**
     * These fragment fields stay null until Pages.doInBackground creates them.
     */
    internal var profilefrag: NotificationsFragment? = null
    internal var registerfrag: RegisterFragment? = null
    /**
     * Filled from pref only on a successful login result, just before newload restarts the
     * activity.
     */
    var logid = ""
    internal var homefrag: HomeFragment? = null
    internal var searchfrag: DashboardFragment? = null
    internal var contactfrag: ContactFragment? = null

    /**
     * One listener is held at a time; a second set replaces the first. This class only stores and
     * returns it.
     */
    interface FragmentRefreshListener {
        fun onRefresh()
    }

    private var fragmentRefreshListener: FragmentRefreshListener? = null

    fun getFragmentRefreshListener(): FragmentRefreshListener? {
        return fragmentRefreshListener
    }

    fun setFragmentRefreshListener(fragmentRefreshListener: FragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener
    }

    var searcharr = ArrayList<CentresData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_main)
        // Every preference read in this class goes through this store, so keys such as logid, reg
        // and sidelogo must be written to "MyPref" to be seen here.
        pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        editor = pref!!.edit()
        if (pref!!.getString("username", "")!!.length > 0) {
            religion = pref!!.getString("username", "").toString()
        }
        // An empty logid means logged out. The profile tab's text then acts as the login flag,
        // because its click handler below reads the text back rather than pref.
        if (pref!!.getString("logid", "").toString().length == 0) {
            findViewById<TextView>(R.id.profile).text = "Login"
        } else if (pref!!.getString("logid", "").toString().length > 0) {
            findViewById<TextView>(R.id.profile).text = "Profile"
        }




        // Until onPostExecute runs, the pager has no adapter, and the fragment fields and progbar
        // are not yet usable.
        Pages().execute()

        findViewById<TextView>(R.id.profile).setOnClickListener {
            val main = findViewById<TextView>(R.id.profile)
            // Request code 0 is what onActivityResult matches to handle the login result.
            if (main.text.toString() == "Login") {
                val loginIntent = Intent(this@MainActivity, LoginActivity::class.java)
                startActivityForResult(loginIntent, 0)
            } else {
                profilenav()
            }
        }


        // A limit of 5 pages on each side covers all five pages, so the pager keeps every fragment
        // attached instead of destroying distant ones.
        findViewById<Customviewpager>(R.id.view_pager).offscreenPageLimit = 5
        findViewById<TextView>(R.id.home).setOnClickListener {
            findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(0)
            // Each tab handler sets all five colours so that exactly one tab shows #FFFBE9E7 and
            // the rest are white; a new tab must be added to every such block.
            findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
            findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))


        }

        findViewById<TextView>(R.id.search).setOnClickListener {
            // Search maps to index 1 (DashboardFragment).
            findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(1)
            findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
            findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        findViewById<TextView>(R.id.register).setOnClickListener {
            findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(2)
            findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
            findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        findViewById<TextView>(R.id.contact).setOnClickListener {
            // Contact is index 4. Index 3 is reached only through the profile tab via profilenav.
            findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(4)
            findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
            findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
        }


    }


    /**
     * The profile tab opens page 3, which holds NotificationsFragment (profilefrag).
     */
    fun profilenav() {
        findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(3)
        findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
        findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Opens page 2, which holds RegisterFragment (registerfrag).
     */
    fun registerregs() {
        findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(2)
        findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
        findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Same effect as tapping the home tab. onActivityResult calls it when reg is "0".
     */
    fun homeregs() {
        findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(0)
        findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
        findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Same effect as tapping the search tab. onActivityResult calls it when reg is "1".
     */
    fun searchregs() {
        findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(1)
        findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
        findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Opens page 4 and highlights the contact tab.
     */
    fun contactregs() {
        findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(4)
        findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
    }

    /**
     * Must only run after Pages has created searchfrag and its view exists, or the !! throws.
     * An empty sidelogo leaves the placeholder shown.
     */
    fun profilehead() {
        val imageurl = pref!!.getString("sidelogo", "").toString()
        val thumbnail =
            Glide.with(this).load(imageurl).placeholder(R.mipmap.logo_imgs)
        // Glide loads asynchronously and shows logo_imgs until the image at imageurl arrives.
        thumbnail.into(searchfrag!!.sidelogo)


    }


    /**
     * The current instance finishes and a fresh one starts, so onCreate runs again. That relabels
     * the profile tab and rebuilds all pages with the new login state.
     */
    fun newload() {
        finish()
        startActivity(Intent(this@MainActivity, MainActivity::class.java))
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only the profile-tab login launch uses request code 0. resultCode is not checked;
            // the outcome is read from pref instead.
            if (requestCode == 0) {
                println("reg ss" + pref!!.getString("reg", "").toString())
                // A non-empty logid wins over reg. For example, logid "42" with reg "1" restarts
                // the activity, and reg is ignored.
                if (pref!!.getString("logid", "").toString().length > 0) {
                    val main = findViewById<View>(R.id.profile) as TextView
                    main.text = "Profile"
                    logid = pref!!.getString("logid", "").toString()
                    newload()

                } else if (pref!!.getString("reg", "").toString().length > 0) {
                    if (pref!!.getString("reg", "").toString() == "0") {
                        homeregs()

                    } else if (pref!!.getString("reg", "").toString() == "1") {
                        searchregs()
                    } else if (pref!!.getString("reg", "").toString() == "3") {
                        contactregs()
                    } else {
                        registerregs()

                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in this handler, including a null pref, is shown as a short toast
            // instead of propagating.
            Toast.makeText(this@MainActivity, e.toString(), Toast.LENGTH_SHORT).show()

        }
    }

    override fun onBackPressed() {

        // Back from any other page first returns to home and restores the home highlight. Only a
        // back press on home finishes the activity, and super.onBackPressed is not called.
        if (findViewById<Customviewpager>(R.id.view_pager).currentItem != 0) {
            findViewById<Customviewpager>(R.id.view_pager).setCurrentItem(0)

            findViewById<TextView>(R.id.home).setBackgroundColor(Color.parseColor("#FFFBE9E7"))
            findViewById<TextView>(R.id.profile).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.search).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.register).setBackgroundColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.contact).setBackgroundColor(Color.parseColor("#FFFFFF"))


        } else {
            finish()
        }


    }

    /**
     * progbar is lateinit and set only in Pages.onPreExecute, so calling this before that
     * point throws. Within this class, this is the only place the welcome dialog is dismissed,
     * because it is not cancelable.
     */
    fun setupViewPager() {


        // The dialog is dismissed only while it is still showing, so repeated calls do nothing
        // after the first.
        if (progbar.isShowing) {
            progbar.dismiss()
        }

    }



    /**
     * An inner class, so its callbacks can write the activity's fields directly. It runs once per
     * activity instance, from onCreate.
     */
    internal inner class Pages : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {


            // A new dialog is built on each run with no title bar and a transparent window
            // background. setCancelable(false) means the back key cannot close it; only
            // setupViewPager does.
            progbar = Dialog(this@MainActivity)
            progbar.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progbar.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progbar.setContentView(R.layout.welcome)
            progbar.setCancelable(false)
            progbar.show()
            Log.i("Pages", "started")

        }

        override fun doInBackground(vararg args: String): String? {

                // Fragments are added in this exact order, and that order fixes the page indices
                // used by every tab handler and helper. The second argument is each page's title.
                adapters = ViewPagerAdapter(supportFragmentManager)
                homefrag = HomeFragment()
                searchfrag = DashboardFragment()
                profilefrag = NotificationsFragment()
                registerfrag = RegisterFragment()
                contactfrag = ContactFragment()
                adapters!!.addFragment(homefrag as Fragment, "home")
                adapters!!.addFragment(searchfrag as Fragment, "searchfrag")
                adapters!!.addFragment(registerfrag as Fragment, "registerfrag")
                adapters!!.addFragment(profilefrag as Fragment, "profilefrag")
                adapters!!.addFragment(contactfrag as Fragment, "contactfrag")

            // The result is always null, and onPostExecute does not use it.
            return null

        }

        override fun onPostExecute(resp: String?) {

            // The adapter is attached here on the UI thread, then page 0 is selected. Tab colours
            // are not set here, so the layout's initial colours stay in place.
            findViewById<Customviewpager>(R.id.view_pager).adapter = adapters
            findViewById<Customviewpager>(R.id.view_pager).currentItem = 0


        }
    }
}
