/*
 * A LinearLayoutManager that adds nothing; its three arguments pass unchanged to the parent
 * constructor.
 */
package com.syvevel.ars_matrimony

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
