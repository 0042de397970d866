// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper), which
// no registry serves here: it shows the picture and rotates it; no crop window is drawn, so the cropped
// picture is the whole (rotated) picture.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;

    public enum Guidelines {
        OFF
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    public void setShowCropOverlay(boolean show) {
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** A new bitmap of the picture as shown, or null when there is none. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }
}
