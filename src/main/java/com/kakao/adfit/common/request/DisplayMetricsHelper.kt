package com.kakao.adfit.common.request

import android.content.Context
import android.hardware.input.InputManager
import android.os.Build

object DisplayMetricsHelper {
    val densityProvider = DensityProvider()

    class DensityProvider {
        // The largest alpha a view drawn over the target may have and leave it seen: the platform's
        // maximum obscuring opacity for touch from API 31 on, else 1.
        fun getOverlayMaxAlpha(context: Context): Float =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // If the service is missing, the alpha falls back to 1, and since no alpha exceeds
                // 1, no overlay then counts as covering.
                context.getSystemService(InputManager::class.java)?.maximumObscuringOpacityForTouch ?: 1f
            } else {
                1f
            }
    }
}
