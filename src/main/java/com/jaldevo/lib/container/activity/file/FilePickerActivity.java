/*
 * Lets the user pick up to a limit of files from external storage and returns their paths.
 * onCreate reads the limit, file types, sort order and result key from the Intent, then walks the
 * storage tree on a background thread. The sorted list is handed to the adapter on the UI thread.
 * Taps add or remove absolute paths in the selected list. The adapter reads that list to tick
 * checkboxes, and the confirm button returns it. The selected list is only touched on the UI
 * thread.
 */
package com.jaldevo.lib.container.activity.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择文档：列出存储卡上的文档（默认 pdf、Word、Excel、PPT、txt），最多选 CUSTOM_MAX_COUNT 个，
 * 选中文件的路径以 ArrayList&lt;String&gt; 放在结果的 SELECTED_DOCS 中返回。
 * FileSelector 也用本页面，另传文件类型 FILE_TYPES、排序 SORT_TYPE 和结果键 RESULT_KEY。
 */
public class FilePickerActivity extends BaseActivity {

    /**
     * The limit is read as a String extra and parsed, not as an int extra.
     */
    public static final String EXTRA_MAX_COUNT = "CUSTOM_MAX_COUNT";
    public static final String EXTRA_FILE_TYPES = "FILE_TYPES";
    public static final String EXTRA_SORT_TYPE = "SORT_TYPE";
    public static final String EXTRA_RESULT_KEY = "RESULT_KEY";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    /** 按文件名排序 */
    public static final int SORT_BY_NAME = 0;
    /** 按修改时间排序，新的在前 */
    public static final int SORT_BY_TIME = 1;

    private static final String[] DOC_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
    /**
     * The root is depth 0, and a directory is listed only while its depth is at most 8, so nine
     * levels are searched.
     */
    private static final int MAX_DEPTH = 8;

    private int maxCount;
    private List<String> fileTypes;
    private int sortType;
    private String resultKey;
    /**
     * Absolute paths in tap order; the same list is put into the result Intent.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private CommonLvAdapter<File> adapter;
    private TextView confirmTv;
    private TextView emptyTv;

    @Override
    public int layoutID() {
        return R.layout.activity_file_pick;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            // A missing extra makes parseInt(null) throw, as does an int-typed extra or
            // non-numeric text, and all fall back to a limit of 1.
            maxCount = Integer.parseInt(intent.getStringExtra(EXTRA_MAX_COUNT));
        } catch (Exception e) {
            maxCount = 1;
        }
        // Zero or negative limits are raised to 1.
        if (maxCount < 1) {
            maxCount = 1;
        }
        String[] types = intent.getStringArrayExtra(EXTRA_FILE_TYPES);
        // Extensions are compared after lower-casing, so types must be given lower-case and
        // without a dot; "PDF" in the extra would never match.
        fileTypes = Arrays.asList(types == null || types.length == 0 ? DOC_TYPES : types);
        // Any value other than SORT_BY_NAME sorts by time, newest first.
        sortType = intent.getIntExtra(EXTRA_SORT_TYPE, SORT_BY_TIME);
        // A missing or empty key falls back to SELECTED_DOCS.
        resultKey = TextUtils.isEmpty(intent.getStringExtra(EXTRA_RESULT_KEY)) ? KEY_SELECTED_DOCS : intent.getStringExtra(EXTRA_RESULT_KEY);

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.common_toolbar_title)).setText("选择文件");
        emptyTv = findViewById(R.id.tv_file_empty);
        confirmTv = findViewById(R.id.tv_file_confirm);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing selected only shows a toast and keeps the page open.
                if (selected.isEmpty()) {
                    ToastUtil.showCenterToast("请选择文件");
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(resultKey, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_files);
        adapter = new CommonLvAdapter<File>(null, R.layout.item_file_pick) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, File file) {
                CheckBox cb = holder.getView(R.id.cb_file);
                TextView name = holder.getView(R.id.tv_file_name);
                TextView info = holder.getView(R.id.tv_file_info);
                // The checkbox is set from the selected list on every bind, so
                // notifyDataSetChanged is enough to refresh ticks after a tap.
                cb.setChecked(selected.contains(file.getAbsolutePath()));
                name.setText(file.getName());
                info.setText(Formatter.formatFileSize(FilePickerActivity.this, file.length()) + "  "
                        + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position).getAbsolutePath();
                // The limit only blocks adding. With maxCount 1 and one file chosen, tapping
                // another file only shows the toast, so the first must be unticked.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    ToastUtil.showCenterToast("最多只能选择" + maxCount + "个文件");
                    return;
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
                updateConfirm();
            }
        });
        // Shows 确定(0/max) before anything is chosen.
        updateConfirm();
        emptyTv.setText("正在查找文件…");
        // The recursive file walk runs off the main thread, and its result is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                collect(Environment.getExternalStorageDirectory(), 0, files);
                sort(files);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDatas(files, true);
                        // The text switches from the searching message to the no-files message. It
                        // is shown only when the list is empty.
                        emptyTv.setText("没有找到文件");
                        emptyTv.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    private void updateConfirm() {
        confirmTv.setText("确定(" + selected.size() + "/" + maxCount + ")");
    }

    /**
     * 查找 dir 下（不含隐藏目录）扩展名属于 fileTypes 的文件
     */
    private void collect(File dir, int depth, List<File> out) {
        // listFiles returns null for unreadable paths and non-directories, which ends this branch.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            // Any name starting with a dot is skipped, both hidden files and hidden directories.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, depth + 1, out);
            } else {
                int dot = child.getName().lastIndexOf('.');
                // Names without a dot are skipped. "Report.PDF" yields "pdf" and matches the
                // default types.
                if (dot > 0 && fileTypes.contains(child.getName().substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    out.add(child);
                }
            }
        }
    }

    private void sort(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (sortType == SORT_BY_NAME) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
                // Arguments are swapped so larger lastModified values, which are newer files, come
                // first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }
}
