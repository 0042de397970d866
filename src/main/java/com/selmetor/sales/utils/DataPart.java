package com.selmetor.sales.utils;

/**
 * A file sent as one part of a multipart request: its name and its bytes.
 */
public class DataPart {
    private String fileName;
    private byte[] content;

    public DataPart(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }
}
