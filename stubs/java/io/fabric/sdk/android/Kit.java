// Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric), which no registry serves here.
package io.fabric.sdk.android;

/** A Fabric add-on such as Crashlytics or Answers. */
public abstract class Kit {
}
