package com.velnobex.meghagas.Retrofit.DataClass

import java.io.Serializable

/**
 * A price slab past 50 units in PriceConsumption. No caller reads a field of it.
 */
class AfterFifty : Serializable
