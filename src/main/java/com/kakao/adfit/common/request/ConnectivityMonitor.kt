/*
 * Shares one connectivity broadcast receiver among any number of subscribers and tells each
 * whether the device is connected. observe wraps the callback in an observer that holds the
 * application context. The first observer registers the receiver. Each broadcast recomputes the
 * state, stores it and pushes it only to observers whose last seen value differs. Disposing the
 * last observer unregisters the receiver, and a broadcast that arrives with no observers
 * unregisters it as well.
 */
package com.kakao.adfit.common.request

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArrayList

object ConnectivityMonitor {
    private val listeners = CopyOnWriteArrayList<ConnectivityObserver>()
    /**
     * Last state computed by dispatchConnected; a newly added observer is handed this value right
     * after it joins the list.
     */
    private var connected = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Handles a broadcast delivered after the last observer left: the receiver removes
            // itself instead of dispatching.
            if (listeners.isEmpty()) {
                context.unregister(this)
                return
            }

            dispatchConnected(NetworkStatus.isConnected(context))
        }
    }

    fun observe(context: Context, onNext: (Boolean) -> Unit): Disposable =
        ConnectivityObserver(context.applicationContext, this, onNext).also(::addListener)

    private fun addListener(observer: ConnectivityObserver) {
        // Only the first observer registers the receiver; the state is refreshed before the add,
        // so the notify below reports a current value and not a stale false.
        if (listeners.isEmpty()) {
            val context = observer.context
            dispatchConnected(NetworkStatus.isConnected(context))
            context.registerReceiver(
                receiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            )
        }

        listeners.add(observer)
        observer.notify(connected)
    }

    private fun removeListener(observer: ConnectivityObserver) {
        // Returning on an empty list stops a removal with nothing registered from unregistering
        // the receiver again.
        if (listeners.isEmpty()) {
            return
        }

        listeners.remove(observer)
        if (listeners.isEmpty()) {
            observer.context.unregister(receiver)
        }
    }

    private fun Context.unregister(receiver: BroadcastReceiver) {
        // Failures such as unregistering a receiver that is not registered are swallowed, so both
        // removal paths can call this freely.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    private fun dispatchConnected(connected: Boolean) {
        this.connected = connected

        for (observer in listeners) {
            observer.notifyIfChanged(connected)
        }
    }

    private class ConnectivityObserver(
        val context: Context,
        private val monitor: ConnectivityMonitor,
        private val callback: (Boolean) -> Unit,
    ) : Disposable {
        private var disposed = false
        /**
         * Starts false and is overwritten by notify, so it tracks the last value this observer's
         * callback received.
         */
        private var connected = false

        override fun isDisposed(): Boolean = disposed

        override fun dispose() {
            if (disposed) {
                return
            }

            // Removal happens before the flag is set; a second dispose returns early and leaves
            // the list alone.
            monitor.removeListener(this)
            disposed = true
        }

        fun notify(connected: Boolean) {
            if (disposed) {
                return
            }

            this.connected = connected
            callback(connected)
        }

        fun notifyIfChanged(connected: Boolean) {
            if (disposed) {
                return
            }

            // Example: an observer given true on subscribe ignores a later broadcast that also
            // reports true, and is called again only when false arrives.
            if (this.connected != connected) {
                this.connected = connected
                callback(connected)
            }
        }
    }
}
