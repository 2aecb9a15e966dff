/* Stand-in for BigImageViewPager's ImagePreviewAdapter (cc.shinichi.library.view, not served): only the members this app calls. */
package cc.shinichi.library.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import cc.shinichi.library.ImageInfo;
import cc.shinichi.library.ImagePreview;

/**
 * One page per image: the thumbnail, then the original, fitted to the page with Glide. When the
 * preview allows it, a tap on the image finishes the activity.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final List<ImageInfo> mImageInfoList;

    public ImagePreviewAdapter(Activity activity, @NonNull List<ImageInfo> imageInfoList) {
        mActivity = activity;
        mImageInfoList = imageInfoList;
    }

    @Override
    public int getCount() {
        return mImageInfoList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageInfo imageInfo = mImageInfoList.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (ImagePreview.getInstance().isEnableClickClose()) {
                mActivity.finish();
            }
        });
        Glide.with(imageView)
                .load(imageInfo.getOriginUrl())
                .thumbnail(Glide.with(imageView).load(imageInfo.getThumbnailUrl()))
                .into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
