package com.selmetor.sales.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales pictures to fit a wanted size, keeping their aspect ratio.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /** The whole picture fits inside the wanted size. */
        FIT
    }

    /**
     * Decodes the file at path, sampled down by a power of two while it stays at least as large as
     * the fitted size. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int[] size = fitSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        options.inSampleSize = ConstantUtils.calculateInSampleSize(options, size[0], size[1]);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the bitmap scaled to the largest size that fits dstWidth x dstHeight.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int[] size = fitSize(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
        return Bitmap.createScaledBitmap(unscaledBitmap, size[0], size[1], true);
    }

    private static int[] fitSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new int[]{dstWidth, dstHeight};
        }
        float scale = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        return new int[]{Math.max(1, Math.round(srcWidth * scale)), Math.max(1, Math.round(srcHeight * scale))};
    }
}
