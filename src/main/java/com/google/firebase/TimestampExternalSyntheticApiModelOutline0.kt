/*
 * Static helpers that each wrap a single call (a cast, two constructors or a view setter), next to
 * three methods with empty bodies.
 */
package com.google.firebase

import android.media.AudioRouting
import android.media.MediaCodecInfo
import com.google.android.material.appbar.AppBarLayout
import java.util.Comparator
import java.util.PriorityQueue

// Out-of-line wrappers around newer platform API calls.
object TimestampExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun asOnRoutingChangedListener(obj: Any?): AudioRouting.OnRoutingChangedListener? {
        // Unchecked cast: null comes back as null, but any other non-listener object throws
        // ClassCastException.
        return obj as AudioRouting.OnRoutingChangedListener?
    }

    @JvmStatic
    fun newPerformancePoint(width: Int, height: Int, frameRate: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint {
        return MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)
    }

    @JvmStatic
    fun newPriorityQueue(comparator: Comparator<Any?>?): PriorityQueue<Any?> {
        // A null comparator gives natural ordering, so the elements must then be mutually
        // Comparable.
        return PriorityQueue<Any?>(comparator)
    }

    /**
     * Empty bodies, like stub and placeholder, so calling it has no effect.
     */
    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun setKeyboardNavigationCluster(appBarLayout: AppBarLayout, isCluster: Boolean) {
        appBarLayout.setKeyboardNavigationCluster(isCluster)
    }

    @JvmStatic
    fun stub() {
    }

    @JvmStatic
    fun placeholder() {
    }
}
