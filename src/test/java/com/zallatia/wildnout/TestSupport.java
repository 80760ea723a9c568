/*
 * Static helpers shared by the tests. startBackend runs stubs/backend/Backend.java in a child JVM,
 * then polls TCP port 443 until the server accepts connections; stopBackend kills that process and
 * waits for it to exit. One static field holds the running process between these calls. await
 * drives Robolectric's main looper by hand, because network replies are delivered as tasks posted
 * to that looper. pullToRefresh fires a SwipeRefreshLayout's listener without simulating a
 * gesture.
 */
package com.zallatia.wildnout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts and stops the backend stand-in (stubs/backend) in its own JVM, and waits on the main looper. */
public final class TestSupport {
    /**
     * Set by startBackend and cleared by stopBackend.
     */
    private static Process backend;

    public static void startBackend() throws Exception {
        startBackend("stubs/backend/data.json");
    }

    public static void startBackend(String dataFile) throws Exception {
        // For a class loaded from a jar, the URL path looks like
        // "file:/libs/gson.jar!/com/google/gson/Gson.class". The text between "file:" and "!" is
        // then "/libs/gson.jar". If Gson is not loaded from a jar, indexOf returns -1 and
        // substring throws.
        String gson = ClassLoader.getSystemResource("com/google/gson/Gson.class").getPath();
        gson = gson.substring("file:".length(), gson.indexOf('!'));
        // Uses the java launcher of the JVM running the tests, in single-file source mode. The
        // relative paths only resolve if the working directory is the project root. inheritIO
        // sends the server's output to the test console.
        backend = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", gson, "stubs/backend/Backend.java", dataFile).inheritIO().start();
        // Kills the child process if the JVM exits without stopBackend being called.
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        // Tries to connect every 100 ms. It gives up after 30 s, or as soon as the process has
        // exited, and attaches the last connection error as the cause.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                if (!backend.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
                Thread.sleep(100);
            }
        }
    }

    public static void stopBackend() throws InterruptedException {
        if (backend != null) {
            backend.destroy();
            // Waiting for the process to exit frees port 443 before the next start. Clearing the
            // field makes a repeated call do nothing.
            backend.waitFor();
            backend = null;
        }
    }

    /** Runs the main looper until the condition holds, as replies from other threads arrive. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task currently queued on the main looper, including callbacks that
            // network threads have posted. The condition is checked only after this runs.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 15 s");
            }
            // Sleeps between rounds so that other threads can deliver their replies. The test
            // fails once 15 s have passed.
            Thread.sleep(50);
        }
    }

    /** Calls the refresh listener that the fragment set, as a finished pull does. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection. This throws NoSuchFieldException if the
        // field does not exist, and the call below throws NullPointerException if no listener has
        // been set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
