/*
 * Runs a task's doInBackground on a shared thread pool and hands its result to onPostExecute
 * through a Handler on the main looper. onPreExecute runs first, on whichever thread calls
 * execute. status becomes RUNNING when execute starts and FINISHED once onPostExecute returns, and
 * the finally block sets FINISHED even if onPostExecute throws.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread; onPreExecute and onPostExecute run on the main thread.
 */
public abstract class BackgroundTask {
    /**
     * Shared by every task: a cached pool creates threads as needed and reuses idle ones, so
     * several tasks can run at once.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public volatile TaskStatus status = TaskStatus.PENDING;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }

    public final void execute(Void... params) {
        // Bound to the main looper explicitly, so the result is posted to the main thread
        // whichever thread called execute.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        status = TaskStatus.RUNNING;
        onPreExecute();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPostExecute(result);
                        } finally {
                            status = TaskStatus.FINISHED;
                        }
                    }
                });
            }
        });
    }
}
