/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid is left out of this build: see
 * FirebaseInstanceId), written from the app's callers: it carries the device token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
