/*
 * Stand-in for the app's modified copy of richeditor-android (jp.wasabeef.richeditor): the served 2.0.0 keeps
 * exec(String) protected and has no insertLine(). Only the members this app calls. It shows a WebView with an
 * editable page; a small "RE" script on the page runs the "javascript:RE..." orders given to exec and reports typed
 * changes back. The HTML is also kept on the Java side, so setHtml/getHtml and the inserts work where no script
 * runs (e.g. under Robolectric).
 */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Every setter and insert here rebuilds and reloads the whole page from the HTML kept in Java,
 * unlike the library, whose setters run script orders on the already loaded editor page; each
 * reload also holds back exec until the page is finished again.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private static final String SCRIPT = "var RE={};"
            + "RE.editor=document.getElementById('editor');"
            + "RE.callback=function(){AndroidRE.onTextChange(RE.editor.innerHTML);};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "RE.setFontSize=function(size){document.execCommand('fontSize',false,size);RE.callback();};"
            + "RE.setTextColor=function(color){document.execCommand('foreColor',false,color);RE.callback();};"
            + "RE.setJustifyLeft=function(){document.execCommand('justifyLeft',false,null);RE.callback();};"
            + "RE.setJustifyCenter=function(){document.execCommand('justifyCenter',false,null);RE.callback();};"
            + "RE.setJustifyRight=function(){document.execCommand('justifyRight',false,null);RE.callback();};";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mHtml = "";
    private String mPlaceholder = "";
    private String mFontColor = "#000000";
    private int mEditorHeight;
    private int[] mPaddings = new int[4];
    private boolean mLoaded;
    private OnTextChangeListener mOnTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onTextChange(String html) {
                mHandler.post(() -> {
                    mHtml = html == null ? "" : html;
                    notifyTextChange();
                });
            }
        }, "AndroidRE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoaded = true;
            }
        });
        render();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    public void setHtml(String contents) {
        mHtml = contents == null ? "" : contents;
        render();
    }

    public String getHtml() {
        return mHtml;
    }

    public void setEditorHeight(int px) {
        mEditorHeight = px;
        render();
    }

    public void setEditorFontColor(int color) {
        mFontColor = String.format("#%06X", 0xFFFFFF & color);
        render();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mPaddings != null) {
            mPaddings = new int[]{left, top, right, bottom};
            render();
        }
    }

    public void setPlaceholder(String placeholder) {
        mPlaceholder = placeholder == null ? "" : placeholder;
        render();
    }

    /** Size 1 to 7 for the selected text and what is typed next. */
    public void setFontSize(int fontSize) {
        exec("javascript:RE.setFontSize('" + fontSize + "');");
    }

    /** Colour for the selected text and what is typed next. */
    public void setTextColor(int color) {
        exec("javascript:RE.setTextColor('" + String.format("#%06X", 0xFFFFFF & color) + "');");
    }

    public void insertImage(String url, String alt, int width) {
        // Appends to the end of the kept HTML, unlike the library, which inserts the image at the
        // caret on the page.
        insertHtml("<img src=\"" + url + "\" alt=\"" + alt + "\" width=\"" + width + "\"/><br/>");
    }

    public void insertVideo(String url, int width) {
        // Also appends at the end, where the library inserts at the caret.
        insertHtml("<video src=\"" + url + "\" width=\"" + width + "\" controls></video><br/>");
    }

    /** Inserts a horizontal line. */
    public void insertLine() {
        insertHtml("<hr/>");
    }

    /** Runs a "javascript:..." order on the page once it has loaded. */
    public void exec(String trigger) {
        if (mLoaded) {
            loadUrl(trigger);
        } else {
            mHandler.postDelayed(() -> exec(trigger), 100);
        }
    }

    private void insertHtml(String html) {
        mHtml = mHtml + html;
        render();
        notifyTextChange();
    }

    private void notifyTextChange() {
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextChange(mHtml);
        }
    }

    private void render() {
        if (mHandler == null) {
            return;
        }
        mLoaded = false;
        String style = "#editor{min-height:" + mEditorHeight + "px;color:" + mFontColor + ";padding:"
                + mPaddings[1] + "px " + mPaddings[2] + "px " + mPaddings[3] + "px " + mPaddings[0] + "px;outline:0;}"
                + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}";
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>body{margin:0;}img,video{max-width:100%;}" + style + "</style></head><body>"
                + "<div id=\"editor\" contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(mPlaceholder) + "\">"
                + mHtml + "</div><script>" + SCRIPT + "</script></body></html>";
        loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
    }
}
