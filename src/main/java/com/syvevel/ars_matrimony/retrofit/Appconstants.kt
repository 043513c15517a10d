package com.syvevel.ars_matrimony.retrofit

import android.content.Context
import android.net.ConnectivityManager

object Appconstants {

    /**
     * True when the device has a connected network.
     */
    fun net_status(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network (null) counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
