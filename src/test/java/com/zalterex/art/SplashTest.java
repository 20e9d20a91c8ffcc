/*
 * Checks the splash screen's timed hand-off by driving the main looper's clock. Nothing starts
 * before three seconds. At three seconds MainActivity starts and the splash finishes. Pausing
 * drops the pending jump, and resuming begins a fresh full wait.
 */
package com.zalterex.art;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.serialdeveloper.nailarttutorial.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void opensTheMainGridAfterThreeSeconds() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // 2900 ms is just short of the delay, so no activity may have started yet; the next 100 ms
        // reaches it.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.imagelist);
        assertEquals(60, grid.getAdapter().getItemCount());
    }

    @Test
    public void pausingCancelsTheJumpAndResumingWaitsAgain() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        ShadowLooper.idleMainLooper(2, SECONDS);
        splash.pause();
        // Five paused seconds pass the first deadline, so a jump that was still pending would have
        // fired here.
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        splash.resume();
        // After resuming, the earlier 2 seconds no longer count, and the jump needs another full 3
        // seconds.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
