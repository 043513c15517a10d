/*
 * A ViewModel with no state or methods of its own.
 */
package com.syvevel.ars_matrimony.ui.contact

import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel()
