package com.selmetor.sales.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Path of a picked file (see FileUtils).
 */
public class FileUtilsNew {
    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPathFromLocalUri(context, uri);
    }
}
