// Stand-in for Fabric (io.fabric.sdk.android:fabric), which no registry serves here: its kits report
// nothing anywhere, so setting it up only hands back an instance.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    /** Sets up the shared instance on the first call; later calls return it unchanged. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Builder(context).kits(kits).build();
        }
        return singleton;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
