/*
 * Lets a test wait for work done on other threads while still running what they post to the main
 * looper, failing once the bound passes.
 */
package jp.co.fenrovex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits as an app's main thread does: idling the main looper until a condition holds, with a bound. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done, int seconds) throws InterruptedException {
        // The L suffix makes the product a long; as an int, 3 seconds or more would overflow.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out after " + seconds + " s", System.nanoTime() < end);
            // Advances the looper clock by 100 ms and also sleeps real time, so that background
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs whatever the last callback posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
