package com.velnobex.meghagas.Retrofit.DataClass

import java.io.Serializable

/**
 * Reply to consumers_count. No caller reads a field of it.
 */
class ConsumerCount : Serializable
