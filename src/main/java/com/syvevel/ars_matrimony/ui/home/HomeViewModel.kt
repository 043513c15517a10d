/*
 * A ViewModel that holds no state and declares no methods.
 */
package com.syvevel.ars_matrimony.ui.home

import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel()
