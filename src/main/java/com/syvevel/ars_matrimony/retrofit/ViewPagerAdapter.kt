package com.syvevel.ars_matrimony.retrofit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pager's pages, in the order they are added; the pager shows no titles.
 */
class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val fragments = ArrayList<Fragment>()

    /**
     * The title is accepted but not stored.
     */
    fun addFragment(fragment: Fragment, @Suppress("UNUSED_PARAMETER") title: String) {
        fragments.add(fragment)
    }

    /**
     * position runs from 0 to getCount() - 1, in the order of addFragment.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
