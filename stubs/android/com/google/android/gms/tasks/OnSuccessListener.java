// Stand-in for the Google Play services Task listener. Only the members that the app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
