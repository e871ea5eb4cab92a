// Stand-in for Google Play services (play-services-tasks), which needs the Play services app of a
// phone: hears a task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
