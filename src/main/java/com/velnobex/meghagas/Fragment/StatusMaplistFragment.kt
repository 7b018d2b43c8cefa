package com.velnobex.meghagas.Fragment

/**
 * Bundle keys for the status history and the position arguments.
 */
private const val ARG_PARAM1 = "status_history"
private const val ARG_PARAM2 = "position"
