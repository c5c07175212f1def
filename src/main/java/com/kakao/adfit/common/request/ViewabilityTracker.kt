/*
 * Polls whether a view counts as visible and reports the result to subscribers on the main thread.
 * The first subscription posts a task to the main looper that ties polling to the lifecycle.
 * Entering the foreground starts a loop that checks window focus and size every checkInterval
 * milliseconds and pushes the result to every observer. Going to the background reports false and
 * cancels the loop. Disposing the last observer drops the lifecycle subscription and stops
 * polling.
 */
package com.kakao.adfit.common.request

import android.arch.lifecycle.Lifecycle
import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 뷰어빌리티 트래킹을 관장하는 트래커입니다.
 *
 */
class ViewabilityTracker(
    private val lifecycle: Lifecycle,
    private val targetView: View,
    private val minWidth: Int = 0,
    private val minHeight: Int = 0,
    private val minRatio: Float = 0.5f,
    private val overlayMaxAlpha: Float =
        DisplayMetricsHelper.densityProvider.getOverlayMaxAlpha(targetView.context),
    private val checkInterval: Long = 500L,
) {
    private val observers = CopyOnWriteArrayList<ViewabilityObserver>()
    /**
     * Bound to the main looper so checks and callbacks run on the main thread; stop clears
     * everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var subscription: LifecycleForegroundObserver? = null

    fun observe(onNext: (Boolean) -> Unit): Disposable =
        ViewabilityObserver(this, onNext).also {
            addObserver(it)
        }

    private fun addObserver(observer: ViewabilityObserver) {
        if (observers.isEmpty()) {
            // Subscription is deferred to the main thread; the add below has already run by then,
            // so the check skips the work only if every observer was removed in between.
            handler.post {
                if (observers.isEmpty()) {
                    return@post
                }
                subscription =
                    observeForeground(lifecycle, onForeground = { updateViewable() }, onBackground = { stop() })
            }
        }
        observers.add(observer)
    }

    private fun removeObserver(observer: ViewabilityObserver) {
        if (observers.isEmpty()) {
            return
        }
        observers.remove(observer)
        if (observers.isEmpty()) {
            subscription?.destroy()
            // No observers remain to receive false here, so this call mainly cancels queued checks
            // and any pending subscription post.
            stop()
        }
    }

    private fun isViewable(): Boolean {
        if (!targetView.hasWindowFocus()) {
            // 화면이 focus를 잃은 경우 유효 노출로 인식하지 않는다.
            return false
        }
        if (!isSizeSatisfied()) {
            // 뷰의 사이즈가 유효 노출이 인식 가능할만큼 충분하지 않은 경우 유효 노출로 인식하지 않는다.
            return false
        }
        return true
    }

    private fun isSizeSatisfied(): Boolean = viewabilityCheck(
        targetView,
        minWidth,
        minHeight,
        minRatio,
        overlayMaxAlpha,
    )

    private fun updateViewable() {
        val viewable = isViewable()
        // The result is sent on every tick, not only when it changes; with the default 500 ms
        // interval an observer is called about twice a second while in the foreground.
        for (observer in observers) {
            observer.dispatchViewable(viewable)
        }
        // The loop reschedules itself only while someone listens, so removing the last observer
        // ends it even without stop.
        if (observers.isNotEmpty()) {
            handler.postDelayed(::updateViewable, checkInterval)
        }
    }

    private fun stop() {
        for (observer in observers) {
            observer.dispatchViewable(false)
        }
        // A null token removes every pending callback and message on this handler, including the
        // next updateViewable and a subscription post that has not run yet.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 뷰어빌리티 변화를 구독하는 옵저버입니다.
     * [ViewabilityTracker.observe]로 생성하며, [dispose]를 호출하여 구독을 해지합니다.
     *
     */
    private class ViewabilityObserver(
        private val parent: ViewabilityTracker,
        private val callback: (Boolean) -> Unit,
    ) : Disposable {

        private var disposed = false

        override fun isDisposed(): Boolean = disposed

        override fun dispose() {
            if (disposed) {
                return
            }
            // Removal happens before the flag is set; repeat calls return early.
            parent.removeObserver(this)
            disposed = true
        }

        fun dispatchViewable(viewable: Boolean) {
            if (disposed) {
                return
            }

            callback(viewable)
        }
    }
}
