/*
 * Implements the nested scroll listener with an empty body, so scroll changes are received but
 * ignored.
 */
package com.velnobex.meghagas.Fragment

import android.support.v4.widget.NestedScrollView

class ConsumerDetailsScrollListener : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {}

}
