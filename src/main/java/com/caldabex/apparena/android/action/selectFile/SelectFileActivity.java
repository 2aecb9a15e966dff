/*
 * Lists the files on external storage whose extensions match extra "type" and returns the tapped
 * one. onCreate splits "type" into lower-case extensions (pdf by default) and asks for storage
 * permission, and only when it is granted does scanFile run on a background pool. The scan merges
 * MediaStore rows and a recursive directory walk by absolute path, sorts them newest first and
 * posts them to the main thread into mScanFileList. showFileList filters that list by the search
 * text after every edit and after the scan. selectFile returns the file directly, or uploads it
 * first and returns its URL.
 */
package com.caldabex.apparena.android.action.selectFile;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.basis.pullrefresh.RecyclerViewAdapter;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.PermissionTool;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择文件
 * Lists the phone's files with one of the extensions in extra "type" (e.g. "pdf" or
 * "docx,doc,pdf"), newest first. The tapped file is returned as JSON ScanFileItem under "data"
 * with RESULT_OK; with extra "upload" true it is uploaded first and path holds its URL.
 */
@Route(path = "/nativeAction/SelectFile")
public class SelectFileActivity extends ArenaBaseActivity {
    private String mType;
    private boolean mUpload;
    private String[] mExtNames;
    /**
     * The full scan result, replaced only on the main thread; the adapter gets a filtered copy
     * from showFileList.
     */
    private final List<ScanFileItem> mScanFileList = new ArrayList<>();
    private RecyclerViewAdapter<ScanFileItem> mAdapter;
    private TextView mTvFileNumber;
    private EditText mEtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        configTitleAndBackBtn("选择文件");
        mType = getIntent().getStringExtra("type");
        mUpload = getIntent().getBooleanExtra("upload", false);
        if (TextUtils.isEmpty(mType)) {
            mType = "pdf";
        }
        // For example, "docx,doc,pdf" becomes ["docx","doc","pdf"]; isSelectType trims spaces
        // around each entry.
        mExtNames = mType.toLowerCase(Locale.ROOT).split(",");
        mTvFileNumber = findViewById(R.id.tv_file_number);
        mEtSearch = findViewById(R.id.et_search);
        RecyclerView rvFileList = findViewById(R.id.rv_file_list);
        rvFileList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerViewAdapter<ScanFileItem>(new ArrayList<>(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup root) {
                ScanFileItemHolder holder = new ScanFileItemHolder(root);
                // holder.data is read at click time, so a recycled holder returns the item it
                // currently shows.
                holder.getRootView().setOnClickListener(v -> selectFile(holder.data));
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup root, BaseViewHolder holder) {
                return null;
            }
        };
        rvFileList.setAdapter(mAdapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering on each edit works on whatever has been scanned so far; before the
                // scan ends the list is empty.
                showFileList();
            }
        });
        // Scanning runs only after READ_EXTERNAL_STORAGE is granted. On refusal, only a toast
        // appears and the list stays empty.
        PermissionTool.checkPermission(this, "即将申请的权限是读取文件需要的", "本功能需要读写存储卡权限",
                this::scanFile, () -> UIUtils.showToastShort("未授权读取存储卡，无法选择文件"),
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void scanFile() {
        // This dialog is closed in the main-thread callback at the end of the scan.
        MessageManager.showProgressDialog("扫描文件中...");
        ThreadManager.getShortPool().execute(() -> {
            // 以路径去重 media store rows and files found on the storage itself
            Map<String, File> fileMap = new LinkedHashMap<>();
            queryMediaStore(fileMap);
            scanDirectory(Environment.getExternalStorageDirectory(), fileMap, 0);
            List<File> files = new ArrayList<>(fileMap.values());
            // Newest first by lastModified.
            Collections.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            List<ScanFileItem> scanFileList = new ArrayList<>(files.size());
            for (File file : files) {
                ScanFileItem item = new ScanFileItem();
                String fileName = file.getName();
                // isSelectType guarantees a dot with at least one character before it, so only the
                // last extension is cut off: "report.v2.pdf" gives "report.v2".
                item.name = fileName.substring(0, fileName.lastIndexOf('.'));
                item.path = file.getAbsolutePath();
                scanFileList.add(item);
            }
            UIUtils.runInMainThread(() -> {
                MessageManager.closeProgressDialog();
                // The dialog is closed even when the activity is finishing, but the results are
                // then dropped.
                if (isFinishing()) {
                    return;
                }
                mScanFileList.clear();
                mScanFileList.addAll(scanFileList);
                showFileList();
            });
        });
    }

    private void queryMediaStore(Map<String, File> fileMap) {
        Uri uri = MediaStore.Files.getContentUri("external");
        // Only the DATA column is read. A failed query or a bad row ends this step silently, and
        // the directory walk still runs afterwards.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && isSelectType(path)) {
                    File file = new File(path);
                    // Skips rows whose path no longer exists or points to a directory.
                    if (file.isFile()) {
                        fileMap.put(file.getAbsolutePath(), file);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void scanDirectory(File dir, Map<String, File> fileMap, int depth) {
        // 隐藏目录不扫描
        File[] files = dir == null || depth > 8 ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Files and directories whose names begin with a dot are skipped, together with
            // everything inside those directories.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDirectory(file, fileMap, depth + 1);
            } else if (isSelectType(file.getName())) {
                fileMap.put(file.getAbsolutePath(), file);
            }
        }
    }

    /**
     * True for a name or path whose file name is "something.ext" with ext in type.
     */
    private boolean isSelectType(String path) {
        // Takes the part after the last '/', so the same test works for a bare name and a full
        // path.
        String lowerName = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        for (String extName : mExtNames) {
            String ext = extName.trim();
            // Requires at least one character before the dot, so ".pdf" is rejected and "a.pdf"
            // accepted; empty entries such as in "pdf,,doc" are ignored.
            if (!ext.isEmpty() && lowerName.length() > ext.length() + 1 && lowerName.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the scanned files whose name contains the search text.
     */
    private void showFileList() {
        // Matching ignores case and uses the name without its extension.
        String search = mEtSearch.getText().toString().trim().toLowerCase(Locale.ROOT);
        List<ScanFileItem> showList = new ArrayList<>();
        for (ScanFileItem item : mScanFileList) {
            if (TextUtils.isEmpty(search) || item.name.toLowerCase(Locale.ROOT).contains(search)) {
                showList.add(item);
            }
        }
        // The count shows how many files pass the current filter, not the total scanned.
        mTvFileNumber.setText("共" + showList.size() + "个文件");
        mAdapter.updateData(showList);
    }

    private void selectFile(ScanFileItem scanFileItem) {
        if (scanFileItem == null) {
            return;
        }
        if (!mUpload) {
            returnResult(scanFileItem);
            return;
        }
        MessageManager.showProgressDialog("上传文件中...");
        // Both callbacks post to the main thread before they touch the dialog or finish the
        // activity.
        BizNetworkHelp.getInstance().uploadAsync(scanFileItem.path, false, false, new IUploadFileCallback() {
            @Override
            public void success(List<String> paths) {
                UIUtils.runInMainThread(() -> {
                    MessageManager.closeProgressDialog();
                    // An empty upload result shows a toast and keeps the list open so the user can
                    // tap again.
                    if (paths == null || paths.size() == 0) {
                        UIUtils.showToastShort("上传文件失败，请重试");
                        return;
                    }
                    // A new item is built so that the listed item keeps its local path while the
                    // result carries the URL.
                    ScanFileItem uploadItem = new ScanFileItem();
                    uploadItem.name = scanFileItem.name;
                    uploadItem.path = paths.get(0);
                    returnResult(uploadItem);
                });
            }

            @Override
            public void error(String msg) {
                UIUtils.runInMainThread(() -> {
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort(TextUtils.isEmpty(msg) ? "上传文件失败，请重试" : msg);
                });
            }
        });
    }

    private void returnResult(ScanFileItem scanFileItem) {
        Intent intent = new Intent();
        // Serialised as JSON with the public fields name and path.
        intent.putExtra("data", JSON.toJSONString(scanFileItem));
        setResult(RESULT_OK, intent);
        finish();
    }
}
