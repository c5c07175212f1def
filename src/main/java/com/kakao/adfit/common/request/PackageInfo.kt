package com.kakao.adfit.common.request

import android.content.Context
import android.content.pm.PackageManager

object PackageInfo {
    // Hash of the installed package's first signature; null when the package is not installed.
    @Suppress("DEPRECATION")
    fun getSignatureHash(context: Context, packageName: String): Int? = try {
        // A package with no signatures also gives null; only NameNotFoundException is caught.
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            .signatures?.firstOrNull()?.hashCode()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
