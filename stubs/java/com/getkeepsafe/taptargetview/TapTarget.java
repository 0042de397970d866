// Stand-in for TapTargetView (com.getkeepsafe.taptargetview), an on-screen guide that no registry serves
// here: nothing is drawn, so a target keeps nothing.
package com.getkeepsafe.taptargetview;

import android.graphics.Typeface;
import android.view.View;

public class TapTarget {

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget();
    }

    public TapTarget dimColor(int color) {
        return this;
    }

    public TapTarget outerCircleColor(int color) {
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        return this;
    }

    public TapTarget targetCircleColor(int color) {
        return this;
    }

    public TapTarget textColor(int color) {
        return this;
    }

    public TapTarget textTypeface(Typeface typeface) {
        return this;
    }

    public TapTarget transparentTarget(boolean transparent) {
        return this;
    }
}
