// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config), which no registry
// serves here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    /** No caller turns developer mode on. */
    public boolean isDeveloperModeEnabled() {
        return false;
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
