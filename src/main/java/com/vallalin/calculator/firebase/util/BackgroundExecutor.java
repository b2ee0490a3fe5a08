package com.vallalin.calculator.firebase.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread that runs tasks in the order they come.
 */
public class BackgroundExecutor {

    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
