package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.PictureFormat;
import java.util.ArrayList;

/** Test-side: hands a JPEG to a CameraView's listeners as if its camera had taken the picture (Robolectric has none). */
public final class PictureFeed {
    public static void deliver(CameraView view, byte[] jpeg) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = jpeg;
        stub.facing = view.getFacing();
        stub.format = PictureFormat.JPEG;
        PictureResult result = new PictureResult(stub);
        for (CameraListener listener : new ArrayList<>(view.mListeners)) {
            listener.onPictureTaken(result);
        }
    }
}
