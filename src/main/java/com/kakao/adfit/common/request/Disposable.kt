package com.kakao.adfit.common.request

/**
 * 구독 해지 핸들
 */
interface Disposable {
    /**
     * The tests expect true right after dispose() returns.
     */
    fun isDisposed(): Boolean

    fun dispose()
}
