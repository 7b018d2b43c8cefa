package com.velnobex.meghagas.Retrofit.DataClass

/**
 * The consumer_execution reply under the name the execute dialog uses for it.
 */
typealias ConsumerexecutionResponse = ConsumerExecuteStatus
