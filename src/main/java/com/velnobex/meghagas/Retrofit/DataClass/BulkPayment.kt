package com.velnobex.meghagas.Retrofit.DataClass

/**
 * The consumer_balances reply under the name the consumer details screen uses for it.
 */
typealias BulkPayment = CustomBalanceAmountResponse
