/* Stand-in for PictureSelector's RxPermissions (com.luck.picture.lib.permissions, not served): only the members this app calls. */
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks the activity for runtime permissions. request emits one Boolean, true only when every
 * permission is granted, then completes. Permissions not yet granted are requested through a
 * headless fragment of the activity, which receives the answer; an activity that is not a
 * FragmentActivity is not asked and the current state is emitted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Must be called on the main thread. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions) || !(mActivity instanceof FragmentActivity)) {
                emitter.onNext(allGranted(permissions));
                emitter.onComplete();
                return;
            }
            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.mEmitter = emitter;
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            fragment.requestPermissions(permissions, REQUEST_CODE);
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Receives the answer of one request, reports it and removes itself. */
    public static class PermissionsFragment extends Fragment {
        ObservableEmitter<Boolean> mEmitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (mEmitter != null) {
                mEmitter.onNext(granted);
                mEmitter.onComplete();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
