/*
 * Wraps two callbacks as one lifecycle observer. observeForeground builds it and registers it in a
 * single step. The caller keeps the returned object so that destroy can unregister it later.
 */
package com.kakao.adfit.common.request

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

/**
 * Calls onForeground on ON_RESUME (at once when the lifecycle is already resumed) and onBackground
 * on ON_PAUSE, until destroy().
 */
class LifecycleForegroundObserver(
    private val lifecycle: Lifecycle,
    private val onForeground: () -> Unit,
    private val onBackground: () -> Unit,
) : GenericLifecycleObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onForeground()
            Lifecycle.Event.ON_PAUSE -> onBackground()
            else -> {}
        }
    }

    fun destroy() {
        lifecycle.removeObserver(this)
    }
}

/**
 * Registering through addObserver makes the lifecycle replay events up to its current state, which
 * is where the immediate call comes from.
 */
fun observeForeground(
    lifecycle: Lifecycle,
    onForeground: () -> Unit,
    onBackground: () -> Unit,
): LifecycleForegroundObserver =
    LifecycleForegroundObserver(lifecycle, onForeground, onBackground).also { lifecycle.addObserver(it) }
