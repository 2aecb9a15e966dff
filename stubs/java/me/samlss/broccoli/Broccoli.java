/* Stand-in for the Broccoli library (not served by the registry): only the members this app calls. */
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shows loading placeholders by swapping each view's background for a placeholder drawable. */
public class Broccoli {
    private final List<PlaceholderParameter> mParameters = new ArrayList<>();
    private final Map<View, Drawable> mOriginalBackgrounds = new HashMap<>();

    public void addPlaceholder(PlaceholderParameter parameter) {
        if (parameter != null && parameter.mView != null) {
            mParameters.add(parameter);
        }
    }

    /** Puts each placeholder drawable on its view, remembering the view's own background. */
    public void show() {
        for (PlaceholderParameter parameter : mParameters) {
            View view = parameter.mView;
            if (!mOriginalBackgrounds.containsKey(view)) {
                mOriginalBackgrounds.put(view, view.getBackground());
            }
            view.setBackground(parameter.mDrawable);
        }
    }

    /** Gives every view its own background back and forgets all placeholders. */
    public void clearAllPlaceholders() {
        for (Map.Entry<View, Drawable> entry : mOriginalBackgrounds.entrySet()) {
            entry.getKey().setBackground(entry.getValue());
        }
        mOriginalBackgrounds.clear();
        mParameters.clear();
    }
}
