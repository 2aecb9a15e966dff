package com.caldabex.apparena.service.floatview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * The floating thumbnail of a screenshot; a tap goes to its FloatViewListener.
 */
public class FloatView extends ImageView {

    private FloatViewListener mFloatListener;

    public FloatView(Context context, String imagePath) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(Color.WHITE);
        setImageBitmap(BitmapFactory.decodeFile(imagePath));
        setOnClickListener(v -> {
            if (mFloatListener != null) {
                mFloatListener.onClick();
            }
        });
    }

    public void setFloatListener(FloatViewListener floatListener) {
        mFloatListener = floatListener;
    }
}
