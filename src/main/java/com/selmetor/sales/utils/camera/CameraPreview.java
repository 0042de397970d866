package com.selmetor.sales.utils.camera;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Surface for a camera preview. Only the type of an unused field in OnboaringDocUploadActivity.
 */
public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context) {
        super(context);
    }
}
