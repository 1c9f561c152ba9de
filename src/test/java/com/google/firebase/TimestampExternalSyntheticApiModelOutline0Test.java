/*
 * Checks under Robolectric that each static helper of TimestampExternalSyntheticApiModelOutline0
 * passes its arguments straight through to the platform: the cast to a routing listener, the
 * performance-point and priority-queue constructors and the keyboard-navigation-cluster setter.
 */
package com.google.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioRouting;
import android.media.MediaCodecInfo;
import android.view.ContextThemeWrapper;

import com.af.rastreio.R;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Comparator;
import java.util.PriorityQueue;

/** Each platform wrapper does what it says. */
@RunWith(RobolectricTestRunner.class)
public class TimestampExternalSyntheticApiModelOutline0Test {
    @Test
    public void wrappersChamamAPlataforma() {
        AudioRouting.OnRoutingChangedListener listener = router -> { };
        // The helper returns the same object and lets null through, but a String throws
        // ClassCastException, so it casts rather than wraps.
        assertSame(listener, TimestampExternalSyntheticApiModelOutline0.asOnRoutingChangedListener(listener));
        assertNull(TimestampExternalSyntheticApiModelOutline0.asOnRoutingChangedListener(null));
        assertThrows(ClassCastException.class, () -> TimestampExternalSyntheticApiModelOutline0.asOnRoutingChangedListener("x"));

        // PerformancePoint equality compares width, height and frame rate, so an equal result
        // shows the three arguments arrived in order.
        assertEquals(new MediaCodecInfo.VideoCapabilities.PerformancePoint(1920, 1080, 30),
                TimestampExternalSyntheticApiModelOutline0.newPerformancePoint(1920, 1080, 30));

        // A null comparator gives natural order: 3 and 1 are added and 1 comes out first; with the
        // negating comparator, 3 comes out first.
        PriorityQueue<Object> natural = TimestampExternalSyntheticApiModelOutline0.newPriorityQueue(null);
        natural.add(3);
        natural.add(1);
        assertEquals(1, natural.poll());
        PriorityQueue<Object> reversa = TimestampExternalSyntheticApiModelOutline0.newPriorityQueue(Comparator.comparing(o -> -(Integer) o));
        reversa.add(1);
        reversa.add(3);
        assertEquals(3, reversa.poll());

        // The AppBarLayout is built on the application context wrapped in the app's theme, since
        // Material views read theme attributes when they are constructed.
        AppBarLayout appBarLayout = new AppBarLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        TimestampExternalSyntheticApiModelOutline0.setKeyboardNavigationCluster(appBarLayout, true);
        assertTrue(appBarLayout.isKeyboardNavigationCluster());
    }
}
