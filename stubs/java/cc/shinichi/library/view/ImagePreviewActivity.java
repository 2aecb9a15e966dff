/* Stand-in for BigImageViewPager's ImagePreviewActivity (cc.shinichi.library.view, not served); the app's manifest declares it. */
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import cc.shinichi.library.ImageInfo;
import cc.shinichi.library.ImagePreview;

/**
 * Full-screen preview of ImagePreview's images on black, starting at its index, with an
 * "index/count" label at the top.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<ImageInfo> imageInfoList = ImagePreview.getInstance().getImageInfoList();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        // Each page here is a plain ImageView with no pinch zoom, unlike BigImageViewPager, whose
        // preview lets large images be zoomed.
        HackyViewPager viewPager = new HackyViewPager(this);
        viewPager.setAdapter(new ImagePreviewAdapter(this, imageInfoList));
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView tvIndicator = new TextView(this);
        tvIndicator.setTextColor(Color.WHITE);
        tvIndicator.setTextSize(16);
        int padding = (int) (getResources().getDisplayMetrics().density * 24);
        tvIndicator.setPadding(0, padding, 0, 0);
        root.addView(tvIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvIndicator.setText((position + 1) + "/" + imageInfoList.size());
            }
        });
        int index = Math.max(0, Math.min(ImagePreview.getInstance().getIndex(), imageInfoList.size() - 1));
        viewPager.setCurrentItem(index, false);
        tvIndicator.setText((index + 1) + "/" + imageInfoList.size());
        setContentView(root);
    }
}
