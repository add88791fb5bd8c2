/*
 * Stand-in for Play services' OnCompleteListener (com.google.android.gms.tasks), which comes with
 * the Firebase stand-ins here.
 */
package com.google.android.gms.tasks;

/**
 * Told when a Task has finished.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
