// Stand-in for the Play Core task API: told when a task has completed.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
