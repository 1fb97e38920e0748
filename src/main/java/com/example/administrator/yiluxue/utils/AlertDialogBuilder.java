/*
 * Collects title, message, button and progress settings in fields, and pushes them into the views
 * once create has built the dialog from R.layout.dialog_alert. Every setter stores its value and
 * calls update. Before create, update does nothing; afterwards it refreshes the live views, so
 * settings may be made in any order before or after create. create only builds the Dialog and the
 * caller shows it. The button handlers and dismiss all act on that one dialog.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮，可切换为进度显示。
 * create() 之后再调用的 setter 会更新已显示的对话框。
 */
public class AlertDialogBuilder {
    private final Activity activity;
    /**
     * Null until create, and update uses it as the sign that the view fields are bound.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private Button positiveButton;
    private Button negativeButton;

    private String title;
    private String message;
    /**
     * Boxed so that null means the layout's own message color is kept.
     */
    private Integer messageColor;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean cancelable = true;
    private boolean progressShown;
    private int progress;
    private String progressText;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    public void setMessage(String message) {
        this.message = message;
        update();
    }

    public void setMessageColor(int color) {
        this.messageColor = color;
        update();
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
        update();
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
        update();
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        update();
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        update();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        update();
    }

    /** 显示（或隐藏）进度条，显示时隐藏按钮；进度文字有内容时一直显示 */
    public void showProgress(boolean show) {
        this.progressShown = show;
        update();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        update();
    }

    public void setProgressText(String text) {
        this.progressText = text;
        update();
    }

    /**
     * Each call builds a fresh Dialog and rebinds every view field, so later setters affect only
     * the newest dialog.
     */
    public Dialog create() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        progressBar = (ProgressBar) dialog.findViewById(R.id.dialog_progress);
        progressTextView = (TextView) dialog.findViewById(R.id.dialog_progress_text);
        positiveButton = (Button) dialog.findViewById(R.id.dialog_positive);
        negativeButton = (Button) dialog.findViewById(R.id.dialog_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a positive listener set, the dialog stays open and the listener decides
                // whether to call dismiss; without one, a tap simply closes it.
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                } else {
                    dismiss();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button always closes the dialog, after running its listener if one
                // is set.
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                dismiss();
            }
        });
        // Applies everything set before create, since those setters returned early.
        update();
        return dialog;
    }

    public void dismiss() {
        // Does nothing before create or when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void update() {
        if (dialog == null) {
            return;
        }
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        if (messageColor != null) {
            messageView.setTextColor(messageColor);
        }
        // Null button texts leave the labels the layout defines.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
        // The negative button appears only when a text or a listener was given for it; for
        // example, a dialog given only setPositiveText shows a single button.
        boolean hasNegative = negativeListener != null || negativeText != null;
        // While progress is shown both buttons are hidden, so the dialog closes only through
        // cancelling, if cancelable is true, or through code calling dismiss.
        positiveButton.setVisibility(progressShown ? View.GONE : View.VISIBLE);
        negativeButton.setVisibility(progressShown || !hasNegative ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(progressShown ? View.VISIBLE : View.GONE);
        progressTextView.setVisibility(progressShown || !TextUtils.isEmpty(progressText) ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
        progressTextView.setText(progressText);
        // cancelable starts as true, so the dialog can be cancelled unless a caller turns that
        // off.
        dialog.setCancelable(cancelable);
    }
}
