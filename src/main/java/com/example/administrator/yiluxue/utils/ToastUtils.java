/*
 * Shows short or long toasts, and a bottom popup offering camera, gallery or cancel for changing
 * an avatar. Before either screen starts, the popup stores the listener and target photo file on
 * the ResultDispatcher singleton, so the page result that comes back later is handled there with
 * that file. The last popup is kept in a static field so callers can dismiss it through
 * getPopupWindow().
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.administrator.yiluxue.R;

import java.io.File;

/**
 * Toast 提示；修改头像的弹窗
 */
public class ToastUtils {

    /**
     * Same as showShort; both use the short duration.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Holds only the most recent popup; each showPhotoPopup call replaces it.
     */
    private static PopupWindow popupWindow;

    /**
     * 弹出拍照 / 从相册选择 / 取消；photoFile 为拍照保存到的文件（null 用外部缓存目录下的 photo.jpg）。
     * 页面结果交给 ResultDispatcher，头像再交给 listener。
     */
    public static void showPhotoPopup(View anchor, final Activity activity, final Fragment fragment,
                                      ResultDispatcher.ProgressListener listener, File photoFile) {
        final ResultDispatcher dispatcher = ResultDispatcher.getInstance();
        // These fields live on the shared dispatcher, so a second popup opened before a result
        // arrives overwrites the listener and file of the first.
        dispatcher.listener = listener;
        dispatcher.photoFile = photoFile != null ? photoFile : new File(StorageUtils.getExternalCacheDir(activity), "photo.jpg");
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_photo, null);
        // Focusable true lets the popup take key and touch focus, so the back key dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_take_photo) {
                    // The camera writes its image to dispatcher.photoFile through EXTRA_OUTPUT, so
                    // the file must be set before this click runs; neither this branch nor the
                    // gallery branch dismisses the popup.
                    dispatcher.start(activity, fragment, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dispatcher.photoFile)), ResultDispatcher.CAMERA);
                } else if (v.getId() == R.id.btn_pick_photo) {
                    dispatcher.start(activity, fragment, new Intent(Intent.ACTION_PICK)
                            .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), ResultDispatcher.GALLERY);
                } else {
                    popupWindow.dismiss();
                }
            }
        };
        view.findViewById(R.id.btn_take_photo).setOnClickListener(onClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(onClick);
        view.findViewById(R.id.btn_photo_cancel).setOnClickListener(onClick);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
