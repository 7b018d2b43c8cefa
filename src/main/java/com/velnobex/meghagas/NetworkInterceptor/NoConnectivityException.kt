package com.velnobex.meghagas.NetworkInterceptor

import java.io.IOException

/**
 * Thrown by ConnectivityInterceptor when no network is connected. It is an IOException, so
 * Retrofit hands it to the callback's onFailure.
 */
class NoConnectivityException : IOException("No internet connection")
