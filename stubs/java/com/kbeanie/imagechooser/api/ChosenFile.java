// Stand-in for the kbeanie image-chooser library's chosen file (com.kbeanie.imagechooser.api), which no
// registry serves here.
package com.kbeanie.imagechooser.api;

public class ChosenFile {
    private final String filePath;

    ChosenFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
