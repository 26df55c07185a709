/*
 * Builds a dialog's content from its Builder. getInflateLayout picks the layout before inflation.
 * init, called from the DialogView constructor once the view is inflated, binds the title, content
 * and button views, applies texts, visibility and click handling, and then hands off to the input
 * and progress setup. These static methods write straight into the dialog's public view fields, so
 * later DialogView methods depend on them having run.
 */
package com.huawei.nis.android.gridbee.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.log.Log;

/**
 * DialogView视图初始化类
 */
public class DialogViewInit {


    /**
     * Checks in a fixed order, so a builder with both an input callback and needProgress still
     * gets the input layout; isSingle only chooses between the one- and two-button layouts when
     * neither is set.
     */
    @LayoutRes
    public static int getInflateLayout(DialogView.Builder builder) {
        if (builder.inputCallback != null) {
            return R.layout.picker_dialog_view_input;
        } else if (builder.needProgress) {
            return R.layout.picker_dialog_view_progress;
        } else if (builder.isSingle) {
            return R.layout.picker_dialog_view_basic_single;
        } else {
            return R.layout.picker_dialog_view_basic;
        }
    }

    @UiThread
    public static void init(DialogView dialog) {
        DialogView.Builder builder = dialog.mBuilder;

        // Builder.cancelable(x) also sets canceledOnTouchOutside to x, so both flags arrive here
        // together unless canceledOnTouchOutside was called afterwards.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        dialog.title = (TextView) dialog.view.findViewById(R.id.dialogTitle);
        dialog.content = (TextView) dialog.view.findViewById(R.id.dialogContent);
        dialog.positiveButton = (TextView) dialog.view.findViewById(R.id.dialogButtonDefaultPositive);
        // In single mode negativeButton is never looked up and stays null, which is why each later
        // negative-button step repeats the isSingle check.
        if (!builder.isSingle) {
            dialog.negativeButton = (TextView) dialog.view.findViewById(R.id.dialogButtonDefaultNegative);
        }
        // A button is hidden only when its text is null; an empty string keeps it visible.
        dialog.positiveButton.setVisibility(builder.positiveText != null ? View.VISIBLE : View.GONE);

        if (!builder.isSingle) {
            Log.e("TAG", "builder.negativeText: " + builder.negativeText);
            dialog.negativeButton.setVisibility(builder.negativeText != null ? View.VISIBLE : View.GONE);
        }
        dialog.positiveButton.setText(builder.positiveText);
        if (!builder.isSingle) {
            dialog.negativeButton.setText(builder.negativeText);
        }

        // Both null and an empty string hide the title.
        if (TextUtils.isEmpty(builder.title)) {
            dialog.title.setVisibility(View.GONE);
        } else {
            dialog.title.setText(builder.title);
            dialog.title.setVisibility(View.VISIBLE);
        }

        // findViewById yields null when the inflated layout has no content view, so that case is
        // skipped.
        if (dialog.content != null) {
            if (builder.content != null && !"".equals(builder.content)) {
                dialog.content.setText(builder.content);
                dialog.content.setVisibility(View.VISIBLE);
            } else {
                dialog.content.setVisibility(View.GONE);
            }
        }

        // The dialog handles clicks itself: its onClick runs the matching builder callback, if
        // any, then dismisses.
        dialog.positiveButton.setOnClickListener(dialog);
        dialog.positiveButton.setVisibility(builder.positiveText != null ? View.VISIBLE : View.GONE);
        if (!builder.isSingle) {
            dialog.negativeButton.setOnClickListener(dialog);
            dialog.negativeButton.setVisibility(builder.negativeText != null ? View.VISIBLE : View.GONE);
        }

        setupInputDialog(dialog);
        setupProgressDialog(dialog);
    }

    /**
     * 初始化输入框，设置默认值、提示语和输入监听
     *
     * @param dialog dialog
     */
    public static void setupInputDialog(DialogView dialog) {
        DialogView.Builder builder = dialog.mBuilder;
        dialog.input = (EditText) dialog.view.findViewById(R.id.dialogInput);
        if (dialog.input == null) {
            return;
        }
        String editTextPreFill = builder.inputPreFill;
        // The prefill is set before setInternalInputCallback attaches its watcher, so it neither
        // reaches onInput nor changes the positive button's enabled state.
        if (editTextPreFill != null) {
            dialog.input.setText(editTextPreFill);
        }
        dialog.setInternalInputCallback();
        dialog.input.setHint(builder.inputHint);
        dialog.input.setSingleLine();
    }

    public static void setupProgressDialog(DialogView dialog) {
        DialogView.Builder builder = dialog.mBuilder;
        if (!builder.needProgress) {
            return;
        }

        dialog.progressText = (TextView) dialog.view.findViewById(R.id.dialogProgressText);
        dialog.progressBar = (ProgressBar) dialog.view.findViewById(R.id.dialogProgress);
        dialog.progressBar.setProgress(0);
        dialog.progressBar.setMax(builder.progressMax);
        // With format "%d/100" the text starts as "0/100"; a format that throws is ignored and the
        // layout's own text stays.
        if (TextUtils.isEmpty(builder.progressNumberFormat)) {
            dialog.progressText.setText("0%");
        } else {
            try {
                dialog.progressText.setText(String.format(builder.progressNumberFormat, Integer.valueOf(0)));
            } catch (Exception ignored) {
                // 格式化异常直接忽略
            }
        }
    }
}
