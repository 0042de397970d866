// Stand-in for the kbeanie image-chooser library's listener (com.kbeanie.imagechooser.api), which no
// registry serves here.
package com.kbeanie.imagechooser.api;

public interface FileChooserListener {
    void onFileChosen(ChosenFile file);

    void onError(String reason);
}
