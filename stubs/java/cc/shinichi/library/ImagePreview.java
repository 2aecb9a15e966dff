/* Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library, not served): only the members this app calls. */
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

/**
 * Singleton builder of a full-screen image preview:
 * getInstance().setContext(activity).setImageList(urls)...setIndex(i).start().
 * start() opens ImagePreviewActivity (declared in the app's manifest) over the list.
 */
public class ImagePreview {

    /** When originals are loaded. */
    public enum LoadStrategy {
        NetworkAuto
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private List<ImageInfo> mImageInfoList = new ArrayList<>();
    private boolean mEnableClickClose = true;
    private int mIndex;

    private ImagePreview() {
    }

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    /** Each url is both the thumbnail and the original. */
    public ImagePreview setImageList(List<String> imageList) {
        mImageInfoList = new ArrayList<>(imageList.size());
        for (String url : imageList) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setThumbnailUrl(url);
            imageInfo.setOriginUrl(url);
            mImageInfoList.add(imageInfo);
        }
        return this;
    }

    /** Whether a tap on an image closes the preview. */
    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        mEnableClickClose = enableClickClose;
        return this;
    }

    public boolean isEnableClickClose() {
        return mEnableClickClose;
    }

    /** The stand-in always loads the original, so the strategy changes nothing. */
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        return this;
    }

    /** The image shown first. */
    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public int getIndex() {
        return mIndex;
    }

    public List<ImageInfo> getImageInfoList() {
        return mImageInfoList;
    }

    /** Listener for page events of the preview; the stand-in offers no setter, so there is none. */
    public ViewPager.OnPageChangeListener getBigImagePageChangeListener() {
        return null;
    }

    public void start() {
        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
