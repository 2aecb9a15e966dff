/*
 * Wraps PermissionTool with the permission sets and prompt texts for camera capture and album
 * picking, and turns picker results into plain file paths. PermissionTool drops the old storage
 * permissions on newer Android versions, so there the album check can pass with no dialog at all.
 */
package com.caldabex.apparena.util;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.caldabex.apparena.compress.bean.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照、录像、相册的权限和选择结果
 */
public class MediaUtil {

    /**
     * 拍照/录像和相册都要用到的权限
     */
    public static void checkPermission(FragmentActivity activity, Runnable onGranted, Runnable onDenied) {
        // Camera plus both storage permissions; onGranted runs immediately when none of them is
        // missing.
        PermissionTool.checkPermission(activity, "即将申请的权限是拍摄和读取相册需要的", "本功能需要读写存储卡和相机权限",
                onGranted, onDenied, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相册权限
     */
    public static void checkPermission4PhotoAlbum(FragmentActivity activity, Runnable onGranted, Runnable onDenied) {
        PermissionTool.checkPermission(activity, "即将申请的权限是读取相册需要的", "本功能需要读写存储卡权限",
                onGranted, onDenied,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相机权限
     */
    public static void checkPermission4Camera(FragmentActivity activity, Runnable onGranted, Runnable onDenied) {
        PermissionTool.checkPermission(activity, "即将申请的权限是拍摄需要的", "本功能需要相机和读写存储卡权限",
                onGranted, onDenied, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The compressed file of each item, or its original path when there is none.
     */
    public static List<String> convertLocalMediaToPath(List<LocalMedia> list) {
        // A null list yields an empty list rather than null.
        List<String> paths = new ArrayList<>(list == null ? 0 : list.size());
        if (list != null) {
            for (LocalMedia media : list) {
                // An item with a compressed copy reports that file; an empty compress path falls
                // back to getPath.
                paths.add(!TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath());
            }
        }
        return paths;
    }
}
