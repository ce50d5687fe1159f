/*
 * Callback reporting a tapped row's view with a name and value.
 */
package com.beltavex.common

import android.view.View

interface SelectLoaClickValue {

    fun  loadItemClicked(v: View, name: String, value:String)
}
