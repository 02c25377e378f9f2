/*
 * Builder that collects picker options and launches FilePickerActivity for a result, and the
 * caller's onActivityResult receives the chosen paths. The setters only store fields and can be
 * called in any order. start must come last, since it copies the fields into the Intent at that
 * moment.
 */
package com.jaldevo.lib.container.fileselectorlib;

import android.app.Activity;
import android.content.Intent;

import com.jaldevo.lib.container.activity.file.FilePickerActivity;

/**
 * 选择文件：FileSelector.from(activity).setMaxCount(n).setFileTypes(types).setSortType(0).requestCode(code).start()，
 * 选中文件的路径以 ArrayList&lt;String&gt; 放在结果的 extra_result_selection 中返回。
 */
public class FileSelector {

    /**
     * Sent as EXTRA_RESULT_KEY, so the picker knows which extra to fill.
     */
    public static final String RESULT_SELECTION = "extra_result_selection";

    private final Activity activity;
    /**
     * Defaults are one file, no type filter (null fileTypes), sorting by name and request code 0.
     */
    private int maxCount = 1;
    private String[] fileTypes;
    private int sortType = FilePickerActivity.SORT_BY_NAME;
    private int requestCode;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static FileSelector from(Activity activity) {
        return new FileSelector(activity);
    }

    public FileSelector setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 扩展名，不带点，如 "pdf"
     */
    public FileSelector setFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
        return this;
    }

    /**
     * 0 按文件名，1 按修改时间（新的在前）
     */
    public FileSelector setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        // The count travels as text, e.g. 3 becomes "3", not as an int extra.
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, String.valueOf(maxCount));
        intent.putExtra(FilePickerActivity.EXTRA_FILE_TYPES, fileTypes);
        intent.putExtra(FilePickerActivity.EXTRA_SORT_TYPE, sortType);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, RESULT_SELECTION);
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
