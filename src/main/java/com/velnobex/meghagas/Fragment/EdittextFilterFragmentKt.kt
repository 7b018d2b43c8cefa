/*
 * Argument keys shared by EdittextFilterFragment's newInstance and onCreate.
 */
@file:JvmName("EdittextFilterFragmentKt")

package com.velnobex.meghagas.Fragment

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
