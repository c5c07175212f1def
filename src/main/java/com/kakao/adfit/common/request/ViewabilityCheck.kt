package com.kakao.adfit.common.request

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Whether the view is shown, at least minWidth by minHeight, and at least minRatio of its area is on
 * screen and not covered by a view drawn above it whose alpha is over overlayMaxAlpha.
 */
fun viewabilityCheck(
    view: View,
    minWidth: Int,
    minHeight: Int,
    minRatio: Float,
    overlayMaxAlpha: Float,
): Boolean {
    if (!view.isShown || view.width < minWidth || view.height < minHeight) {
        return false
    }
    // Long, so that width times height of a large view cannot overflow Int.
    val area = view.width.toLong() * view.height
    val visible = Rect()
    if (area == 0L || !view.getGlobalVisibleRect(visible)) {
        return false
    }
    // Views drawn above the target: the later siblings of the view and of each of its ancestors.
    val covers = ArrayList<Rect>()
    var child: View = view
    var parent = view.parent
    while (parent is ViewGroup) {
        for (i in parent.indexOfChild(child) + 1 until parent.childCount) {
            val above = parent.getChildAt(i)
            val rect = Rect()
            // intersect clips rect to the visible part, so the union below never counts area
            // outside the target.
            if (above.isShown && above.alpha > overlayMaxAlpha &&
                above.getGlobalVisibleRect(rect) && rect.intersect(visible)
            ) {
                covers.add(rect)
            }
        }
        child = parent
        parent = parent.parent
    }
    // Example: a 100x50 visible rect with one 100x20 cover leaves 3000 seen.
    val seen = visible.width().toLong() * visible.height() - unionArea(covers)
    // Compared with the full area, not the visible part: an area of 10000 at minRatio 0.5 needs
    // 5000 seen.
    return seen >= minRatio * area
}

// Area of the union of the rectangles, strip by strip between their distinct x edges.
private fun unionArea(rects: List<Rect>): Long {
    val xs = rects.flatMap { listOf(it.left, it.right) }.distinct().sorted()
    var total = 0L
    for (i in 0 until xs.size - 1) {
        val spans = rects.filter { it.left <= xs[i] && it.right >= xs[i + 1] }.sortedBy { it.top }
        var covered = 0L
        var end = Int.MIN_VALUE
        for (rect in spans) {
            // Spans are sorted by top, and end is the lowest bottom so far, so overlapping heights
            // are counted once.
            if (rect.bottom > end) {
                covered += rect.bottom - maxOf(rect.top, end)
                end = rect.bottom
            }
        }
        total += covered * (xs[i + 1] - xs[i])
    }
    return total
}
