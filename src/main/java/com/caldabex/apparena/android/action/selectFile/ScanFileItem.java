package com.caldabex.apparena.android.action.selectFile;

/**
 * 扫描到的文件
 * name is the file name without its extension; path is the local path, or the URL after an
 * upload.
 */
public class ScanFileItem {
    public String name;
    public String path;
}
