package com.syvevel.ars_matrimony

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that does not page by swiping; MainActivity's tabs switch its pages.
 */
class Customviewpager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Consumes no touches, so a swipe never turns the page; setCurrentItem still does.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean = false

    /**
     * Never intercepts, so child views still receive their touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false
}
