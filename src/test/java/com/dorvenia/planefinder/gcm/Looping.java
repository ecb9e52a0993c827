package com.dorvenia.planefinder.gcm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits, bounded, for work that AsyncTasks finish on the main looper. */
final class Looping {

    private Looping() {
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Bounded at 20 s so stuck work fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs pending main-looper work, such as AsyncTask results, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // A short pause lets the worker thread make progress between idles.
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs a service's work on a thread of its own, as the host does, until the work returns. */
    static boolean runAsHost(Runnable work) throws InterruptedException {
        // The work runs off the main thread, which idleUntil keeps idling until the thread ends.
        Thread host = new Thread(work);
        host.start();
        return idleUntil(() -> !host.isAlive());
    }
}
