// Stand-in for Firebase Remote Config's info (com.google.firebase:firebase-config), which no registry
// serves here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
