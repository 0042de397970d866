// Stand-in for the kbeanie image-chooser library's file chooser (com.kbeanie.imagechooser.api), which no
// registry serves here: choose() asks the device for any file (request code 500, which the callers
// check), and submit() copies the picked content into the app's files folder and hands on that copy.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileChooserManager {
    private static final int REQUEST_PICK_FILE = 500;

    private final Activity activity;
    private final Fragment fragment;
    private FileChooserListener listener;

    public FileChooserManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public FileChooserManager(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setFileChooserListener(FileChooserListener listener) {
        this.listener = listener;
    }

    public void choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PICK_FILE);
        } else {
            activity.startActivityForResult(intent, REQUEST_PICK_FILE);
        }
    }

    /** Takes the result of choose(): copies the picked file and passes the copy to the listener. */
    public void submit(int requestCode, Intent data) {
        if (requestCode != REQUEST_PICK_FILE || listener == null) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onError("No file was chosen");
            return;
        }
        Context context = fragment != null ? fragment.requireContext() : activity;
        File copy = new File(context.getFilesDir(), displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onFileChosen(new ChosenFile(copy.getAbsolutePath()));
    }

    /** The picked file's own name (with its extension), as the provider or the Uri tells it. */
    private static String displayName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "chosen_file";
        }
        return name.replace('/', '_');
    }
}
