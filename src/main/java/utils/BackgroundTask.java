/*
 * Hands each Runnable to one static cached pool, which starts threads as needed and reuses idle
 * ones; tasks run in no set order.
 */
package utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread on one shared pool.
 */
public class BackgroundTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
