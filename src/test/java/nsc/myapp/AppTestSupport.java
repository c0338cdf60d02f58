package nsc.myapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Shared test helper: the backend stand-in (stubs/backend) and waiting for the app's replies. */
public class AppTestSupport {

    /** Starts the backend stand-in once per JVM and gives it a fresh store (one shop, its admin, the programs). */
    public static void startBackend() {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Store.reset();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
