/*
 * Wraps an AsyncTask built around this object, plus a ProgressDialog that exists only when the
 * three-argument constructor is used. Subclasses implement doWork and may override the empty
 * onBeforeWork and onAfterWork hooks. startTask launches the wrapped task.
 */
package com.bridefen.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncProgressTask {

    // Private protected fields
    //

    AsyncTask task = new ProgressTask(this);

    /**
     * Stays null with the no-argument constructor; only the context, title and message constructor
     * creates and configures it.
     */
    ProgressDialog progressDialog = null;

    // Protected methods
    //

    protected abstract void doWork();

    protected void onBeforeWork() {
    }

    protected void onAfterWork() {
    }

    // Public methods
    //

    public AsyncProgressTask() {
    }

    public AsyncTask startTask() {
        // The task is created once per instance and an AsyncTask can run only once, so a second
        // startTask call on the same object throws IllegalStateException.
        return task.execute(new Void[0]);
    }

    public AsyncProgressTask(final Context context,
                             final String title,
                             final String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
    }

}
