/*
 * Handles onActivityResult for avatar changes in two rounds. A CAMERA or GALLERY result is
 * forwarded to the system crop activity with request code CROP. The CROP result carries the
 * 160x160 bitmap, which is saved and passed to listener. One shared instance keeps listener and
 * photoFile between these rounds, so both must be set before results arrive.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * 修改头像的页面结果：拍照（10000）或相册选图（10001）后裁剪（10002），裁剪出的头像及其保存的文件交给
 * showPhotoPopup 传入的 ProgressListener
 */
public class ResultDispatcher {
    public static final int CAMERA = 10000;
    public static final int GALLERY = 10001;
    public static final int CROP = 10002;
    private static final ResultDispatcher INSTANCE = new ResultDispatcher();

    ProgressListener listener;
    /** 拍照保存到的文件 */
    File photoFile;

    public interface ProgressListener {
        void onAvatarLoaded(Bitmap avatar);

        void onAvatarFileSaved(File file);
    }

    public static ResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped at any step.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CROP) {
            // Because return-data was requested, the crop activity returns the bitmap in the
            // "data" extra rather than in a file.
            Bitmap avatar = data.getParcelableExtra("data");
            try {
                // head.png in the avatar folder is overwritten each time. If saving fails, only
                // the file callback is skipped and onAvatarLoaded still runs.
                listener.onAvatarFileSaved(ImageSaver.saveBitmap(avatar, "head.png", "avatar", activity));
            } catch (IOException e) {
                LogUtils.error("save avatar: " + e);
            }
            listener.onAvatarLoaded(avatar);
            return;
        }
        // Camera results read the photo from photoFile, while gallery results use the URI in the
        // returned intent.
        Uri source = requestCode == CAMERA ? Uri.fromFile(photoFile) : data.getData();
        // Requests a square 1:1 crop scaled to 160x160.
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 160).putExtra("outputY", 160).putExtra("return-data", true);
        start(activity, fragment, crop, CROP);
    }

    void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        // Starting from the fragment routes the result back to that fragment's onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
