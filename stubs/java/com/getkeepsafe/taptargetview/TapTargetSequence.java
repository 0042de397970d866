// Stand-in for TapTargetView's sequence (com.getkeepsafe.taptargetview), an on-screen guide that no
// registry serves here: nothing is shown, so start() finishes the sequence at once.
package com.getkeepsafe.taptargetview;

import android.app.Activity;

public class TapTargetSequence {
    private Listener listener;

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    public TapTargetSequence(Activity activity) {
    }

    public TapTargetSequence targets(TapTarget... targets) {
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (listener != null) {
            listener.onSequenceFinish();
        }
    }
}
