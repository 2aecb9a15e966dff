/* Stand-in for the Broccoli library (not served by the registry): only the members this app calls. */
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Which view gets a placeholder and what it looks like. */
public class PlaceholderParameter {
    final View mView;
    final Drawable mDrawable;

    private PlaceholderParameter(View view, Drawable drawable) {
        mView = view;
        mDrawable = drawable;
    }

    public static class Builder {
        private View mView;
        private Drawable mDrawable;

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            mDrawable = drawable;
            return this;
        }

        public PlaceholderParameter build() {
            return new PlaceholderParameter(mView, mDrawable);
        }
    }
}
