/*
 * Runs a rich-text HTML editor screen whose tool rows come from the action flags, and returns the
 * edited HTML to the caller. The image and video buttons first require some typed text, then open
 * a picker. The picked file is handled on a background pool and uploaded, and the returned URL is
 * inserted into the editor on the UI thread. mEditorText, updated by the editor's change listener,
 * is the shared state that gates media insertion and decides whether back asks to save. Saving
 * puts the editor's HTML under the TAG key with RESULT_OK, while the back arrow returns
 * RESULT_CANCELED.
 */
package com.caldabex.apparena.android.action.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.compress.Luban;
import com.caldabex.apparena.compress.bean.LocalMedia;
import com.caldabex.apparena.multimedia.picture.PictureSelectorConfig;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.network.v1.IUploadFileCallback;
import com.caldabex.apparena.thread.ThreadManager;
import com.caldabex.apparena.util.BasisToolFile;
import com.caldabex.apparena.util.MediaUtil;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.message.MyRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Screen opened through the router path. onCreate reads pageTitle, contentTitle, richText and
 * action, so they must already be filled when it runs; otherwise the layout's own title texts and
 * an empty toolbar are shown.
 */
@Route(path = "/nativeAction/RichTextEdit")
public class RichTextEditActivity extends ArenaBaseActivity {
    /**
     * Doubles as the result extra key that save() stores the HTML under, so callers read the
     * result with this name.
     */
    public static final String TAG = "RichTextEdit";

    public String pageTitle;

    public String contentTitle;

    /**
     * Initial HTML loaded into the editor, and the baseline that onKeyDown compares edits against.
     */
    public String richText;

    public int limitTextSize;

    /**
     * Per-position tool flags; RichTextEditConfig enables the tool at position i only when the
     * element there equals 1.
     */
    public ArrayList<Integer> action;

    private int mLimitSizeDefaultColor;

    /**
     * onActivityResult handles the results of these two request codes and of 188, the code the
     * video picker returns with.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 100;

    private final static int REQUEST_CODE_PICK_VIDEO = 101;

    private RichEditor mEditor;

    /**
     * Last text reported by the editor's change listener. It stays null until the listener first
     * fires, and while it is empty the media buttons only show a toast and back finishes without
     * asking.
     */
    private String mEditorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar tinting failures are printed and ignored, so the layout is still set.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_rich_text_edit);

        TextView tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        if (!TextUtils.isEmpty(pageTitle)) tv_page_title.setText(pageTitle);

        TextView tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        if (!TextUtils.isEmpty(contentTitle)) tv_content_title.setText(contentTitle);

        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(200);
        // Size 3 is the same size that the body-text font option applies, and RichTextEditConfig
        // marks that option as checked by default.
        mEditor.setFontSize(3);
        mEditor.setEditorFontColor(Color.parseColor("#333333"));
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("添加内容");
        if (!TextUtils.isEmpty(richText))
            mEditor.setHtml(richText);

        mLimitSizeDefaultColor = Color.parseColor("#CCCCCC");

        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                mEditorText = text;
                Log.i("mEditor", text);
            }
        });

        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Builds only the tools whose flags are set. The three runnables are the image, video and
        // insert-line actions, and both media actions check for typed text before asking for
        // permissions and opening the picker.
        List<ToolActionItem> items = RichTextEditConfig.config(action, this, new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mEditorText)) {
                    UIUtils.showToastShort("添加图片之前请输入文本");
                    return;
                }

                MediaUtil.checkPermission(RichTextEditActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        PictureSelectorConfig.initMultiConfigWithRequestCode(RichTextEditActivity.this, 1, new ArrayList<LocalMedia>(), REQUEST_CODE_PICK_IMAGE);
                    }
                }, null);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mEditorText)) {
                    UIUtils.showToastShort("添加视频之前请输入文本");
                    return;
                }

                MediaUtil.checkPermission(RichTextEditActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // 2: 视频选择模式
                        PictureSelectorConfig.initPhotoVideoConfig(RichTextEditActivity.this, 2, false, 0, false, 0, 0);
                    }
                }, null);
            }
        }, new Runnable() {
            public void run() {
                if (mEditor != null) mEditor.insertLine();
            }
        });

        RecyclerView rv_tool_1 = (RecyclerView) findViewById(R.id.rv_tool_1);

        // The second row's adapter is built first, with an empty list and the editor, because the
        // first row's adapter receives it as its target.
        RecyclerView rv_tool_2 = (RecyclerView) findViewById(R.id.rv_tool_2);
        LinearLayoutManager layoutManager_2 = new LinearLayoutManager(this);
        layoutManager_2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tool_2.setLayoutManager(layoutManager_2);
        ToolAdapter toolAdapter = new ToolAdapter(new ArrayList<ToolActionItem>(), mEditor);
        rv_tool_2.setAdapter(toolAdapter);

        LinearLayoutManager layoutManager_1 = new LinearLayoutManager(this);
        layoutManager_1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tool_1.setLayoutManager(layoutManager_1);
        rv_tool_1.setAdapter(new ToolAdapter(items, toolAdapter));
    }

    /**
     * The back key is always consumed here. With changed, non-empty text a dialog offers save or
     * discard; otherwise the screen finishes directly without setting a result. For example,
     * opening with richText and never editing leaves mEditorText null, so back just finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(mEditorText) && !mEditorText.equals(richText)) {
                MessageManager.showDialog(0, "编辑提示", "当前编辑内容有改动是否保存？", new MyRunnable() {
                    @Override
                    public void run() {
                        save();
                    }
                }, "保存", true, new MyRunnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, "放弃");
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the HTML from the editor itself rather than from mEditorText, hides the keyboard, then
     * finishes with RESULT_OK and the HTML under TAG.
     */
    private void save() {
        String html = mEditor.getHtml();

        UIUtils.hideIME(mEditor);

        Intent intent = new Intent();
        intent.putExtra(TAG, html);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void hint(String message) {
        UIUtils.showToastShort(message);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.0, so the result is 28.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and unrelated request codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_PICK_VIDEO || requestCode == 188)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            if (selectList != null) {
                // Code 188 is folded into REQUEST_CODE_PICK_VIDEO, so handleSelectMedia and the
                // upload callback only deal with the two local codes.
                handleSelectMedia(requestCode == 188 ? REQUEST_CODE_PICK_VIDEO : requestCode, selectList);
            }
        }
    }

    /**
     * Only the first selected item is used. Images are uploaded from an existing compressed file
     * when there is one, and are otherwise compressed here first; videos are uploaded from their
     * original path. Both branches run on the short thread pool, so compression and file checks
     * happen off the UI thread.
     */
    private void handleSelectMedia(final int requestCode, final List<LocalMedia> localMediaList) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<File> resultFiles = null;

                    LocalMedia localMedia = localMediaList.get(0);

                    if (!TextUtils.isEmpty(localMedia.compressPath)) {
                        File file = new File(localMedia.compressPath);

                        if (file.exists() && file.isFile()) {
                            // The compressed file is passed with deletion enabled, so it is
                            // removed once the upload succeeds or fails.
                            uploadFile(localMedia.compressPath, requestCode, true);

                            return;
                        }
                    }

                    try {
                        resultFiles = Luban.with(RichTextEditActivity.this).ignoreBy(100).setQuality(80).loadLocalMedia(localMediaList).get();

                        // No output from compression ends the work silently, with no progress
                        // dialog shown.
                        if (resultFiles == null || resultFiles.size() == 0) {
                            return;
                        }

                        uploadFile(resultFiles.get(0).getAbsolutePath(), requestCode, true);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(RichTextEditActivity.this, "系统内存不足！", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    // 忽略提示显示失败
                                }
                            }
                        });
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (localMediaList == null || localMediaList.size() == 0) {
                        return;
                    }

                    LocalMedia localMedia = localMediaList.get(0);
                    final String filepath = localMedia.getPath();

                    // Deletion is disabled so the user's original video file is kept.
                    uploadFile(filepath, requestCode, false);
                }
            });
        }
    }

    /**
     * Shows a progress dialog and uploads the file asynchronously. On success it inserts the first
     * returned URL as an image or a video 375 wide, chosen by requestCode; on error it closes the
     * dialog and toasts the message. UI work is posted with runOnUiThread because callers run on a
     * pool thread, and when needDeleteFile is set the local file is deleted after either outcome.
     */
    private void uploadFile(final String filepath, final int requestCode, final boolean needDeleteFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.showProgressDialog("上传中...");
            }
        });

        BizNetworkHelp.getInstance().uploadAsync(filepath, false, false, new IUploadFileCallback() {
            @Override
            public void success(final List<String> info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String src = info.get(0);

                        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                            mEditor.insertImage(src, "文章图片", 375);
                            hint("添加文章图片成功");
                        } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
                            mEditor.insertVideo(src, 375);
                            hint("添加文章视频成功");
                        }

                        MessageManager.closeProgressDialog();
                    }
                });

                if (needDeleteFile) {
                    BasisToolFile.deleteFile(new File(filepath));
                }
            }

            @Override
            public void error(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();

                        hint(error);
                    }
                });

                if (needDeleteFile) {
                    BasisToolFile.deleteFile(new File(filepath));
                }
            }
        });
    }

    /**
     * Looks up a file path for a content URI. With no cursor it falls back to the URI's own path;
     * otherwise it reads the image DATA column of the first row. Any exception is printed and
     * yields null, and a non-null cursor is always closed.
     */
    public String getRealPathFromURI(Uri contentUri, Context context) {
        String res = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                res = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                res = cursor.getString(column_index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return res;
    }
}
