package com.huawei.nis.android.gridbee.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出框封装，根据构造器参数选择普通、单按钮、输入框或进度条布局
 */
public class DialogView extends Dialog implements View.OnClickListener {
    /**
     * Assigned in DialogViewInit.setupInputDialog. It stays null when the inflated layout has no
     * dialogInput view, and every input path checks for null first.
     */
    public EditText input;

    /**
     * negativeButton is looked up only when isSingle is false, so it stays null in single-button
     * dialogs.
     */
    public TextView title, content, positiveButton, negativeButton;

    public View view;

    /**
     * progressBar and progressText are assigned only when needProgress is true. Otherwise they
     * stay null and setProgress returns before touching them.
     */
    public ProgressBar progressBar;

    public TextView progressText;

    public final DialogView.Builder mBuilder;

    /**
     * The layout, texts and visibility are fixed here from the builder. The callbacks and length
     * limits in mBuilder are read later, each time an event fires.
     */
    @SuppressLint("InflateParams")
    private DialogView(Builder builder) {
        super(builder.context, R.style.dialog_soft_input);
        mBuilder = builder;
        view = LayoutInflater.from(builder.context).inflate(DialogViewInit.getInflateLayout(builder), null);
        setContentView(view);
        // DialogViewInit.init reads mBuilder and view, so both must be assigned before this call.
        DialogViewInit.init(this);
        setContentView(view);

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is the fixed DIMEN_500PX dimension and the height wraps the content.
            // Nothing is applied if the dialog has no window.
            layoutParams.width = builder.context.getResources().getDimensionPixelSize(R.dimen.DIMEN_500PX);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(R.drawable.picker_bg_shape_dialog_view);
        }
    }

    /**
     * 为输入框添加监听，根据输入长度更新确认按钮状态并回调输入内容
     */
    public void setInternalInputCallback() {
        // Does nothing for layouts without an input field.
        if (input == null) {
            return;
        }

        // Attached after setupInputDialog has set the prefill text, so the prefill fires no
        // onInput. The button state is first computed on the first edit.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // True only for an empty field when empty input is not allowed.
                boolean emptyDisabled = !mBuilder.inputAllowEmpty && length == 0;
                if (!mBuilder.inputAllowEmpty) {
                    positiveButton.setEnabled(!emptyDisabled);
                }
                // Applies the empty, max and min rules together and sets the final enabled state
                // of the positive button on every change.
                invalidateInputMinMaxIndicator(length, emptyDisabled);
                // Receives the whole current text on every change, after the button state has been
                // updated.
                mBuilder.inputCallback.onInput(DialogView.this, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only the two dialog buttons dismiss. Any other view returns without dismissing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialogButtonDefaultPositive) {
            if (mBuilder.onPositiveCallback != null) {
                mBuilder.onPositiveCallback.onClick(this);
            }
        } else if (v.getId() == R.id.dialogButtonDefaultNegative) {
            if (mBuilder.onNegativeCallback != null) {
                mBuilder.onNegativeCallback.onClick(this);
            }
        } else {
            return;
        }

        // Runs after the callback returns, or with no callback at all, so a button callback cannot
        // keep the dialog open.
        dismiss();
    }

    /**
     * All options are public fields that the chained setters also write. build() reads them to
     * pick the layout and fill the views.
     */
    public static class Builder {
        /**
         * 标题
         */
        public String title;

        /**
         * 文本内容
         */
        public String content;

        /**
         * 是单个按钮还是两个按钮
         */
        public boolean isSingle = false;

        /**
         * ok按钮文字
         */
        public String positiveText;

        /**
         * cancel按钮文字
         */
        public String negativeText;

        /**
         * Whether or not the dialog can be canceled by pressing the back key. True by default.
         */
        public boolean cancelable;

        /**
         * Whether or not the dialog can be canceled by touching the window outside of it. By default, canceled on touch is disabled.
         */
        public boolean canceledOnTouchOutside;

        /**
         * ok按钮的监听回调函数
         */
        public DialogView.SingleButtonCallback onPositiveCallback;

        /**
         * cancel按钮的监听回调函数
         */
        public DialogView.SingleButtonCallback onNegativeCallback;

        /**
         * 回调输入文本的接口
         */
        public DialogView.InputCallback inputCallback;

        /**
         * 上下文
         */
        public final Context context;

        /**
         * 输入提示语
         */
        public String inputHint;

        /**
         * 输入默认值
         */
        public String inputPreFill;

        /**
         * 是否允许输入为空
         */
        public boolean inputAllowEmpty;

        /**
         * 输入最大长度，不大于0时不限制
         */
        public int inputMaxLength = -1;

        /**
         * 输入最小长度
         */
        public int inputMinLength = -1;

        /**
         * 是不是有进度需要显示
         */
        public boolean needProgress = false;

        /**
         * 当前进度
         */
        public int progress = -2;

        /**
         * 最大进度
         */
        public int progressMax = 0;

        /**
         * 是否显示最大值,如：12/100
         */
        public boolean showMax;

        /**
         * 进度值的格式
         */
        public String progressNumberFormat;

        /**
         * By default the buttons read common_yes and common_no, the back key cancels, and touching
         * outside does not.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            this.positiveText = context.getResources().getString(R.string.common_yes);
            this.negativeText = context.getResources().getString(R.string.common_no);
            this.cancelable = true;
            this.canceledOnTouchOutside = false;
        }

        /**
         * @return A Dialog with the given builder options.
         */
        @UiThread
        public DialogView build() {
            return new DialogView(this);
        }

        /**
         * 是否可以返回键关闭,默认点击返回键可以关闭，同时设置点击屏幕外是否可以关闭
         *
         * @param cancelable cancelable
         * @return builder
         */
        public Builder cancelable(boolean cancelable) {
            // Sets outside-touch cancelling to the same value. To make the two differ, call
            // canceledOnTouchOutside after this.
            this.cancelable = cancelable;
            canceledOnTouchOutside = cancelable;
            return this;
        }

        /**
         * 点击屏幕外是否可以关闭,默认点击屏幕外不可以关闭
         *
         * @param cancel cancel
         * @return builder
         */
        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Builder text for the message content.
         *
         * @param content content
         * @return builder
         */
        public Builder content(@NonNull String content) {
            this.content = content;
            return this;
        }

        /**
         * Allows an input field to be displayed in the content of the dialog.
         *
         * @param hint          Hint text for the input field, null for no hint
         * @param prefill       Prefill text for the input field, null for no prefill
         * @param allowEmptyStr If false, the positive action button is disabled when the input field is empty.
         * @param maxIptStrLen  输入框输入最长的字符数
         * @param callback      The value callback listener.
         * @return builder
         */
        public Builder input(@Nullable String hint, @Nullable String prefill,
                             boolean allowEmptyStr, int maxIptStrLen, @NonNull DialogView.InputCallback callback) {
            inputCallback = callback;
            inputHint = hint;
            inputPreFill = prefill;
            inputAllowEmpty = allowEmptyStr;
            // A value of 0 or less turns the maximum check off. The minimum keeps its default of
            // -1, which never fails. Setting a callback makes build() pick the input layout.
            inputMaxLength = maxIptStrLen;
            return this;
        }

        /**
         * Builder text for the negative button (no by default).
         *
         * @param negativeStr The negative button text.
         * @return builder
         */
        public Builder negativeText(@NonNull String negativeStr) {
            this.negativeText = negativeStr;
            return this;
        }

        /**
         * Sets the listener which will be invoked when the negative button is pressed.
         *
         * @param callback onNegative callback
         * @return builder
         */
        public Builder onNegative(@NonNull DialogView.SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /**
         * Sets the listener which will be invoked when the positive button is pressed.
         *
         * @param callback onPositive callback
         * @return builder
         */
        public Builder onPositive(@NonNull DialogView.SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        /**
         * Builder text for the positive button (yes by default).
         *
         * @param postiveStr The positive button text.
         * @return builder
         */
        public Builder positiveText(@NonNull String postiveStr) {
            this.positiveText = postiveStr;
            return this;
        }

        /**
         * Sets whether the dialog will show a progress bar. False by default.
         *
         * @param indeterminate If true, a progress bar is shown and can be updated using {@link DialogView#setProgress(int)}
         * @param max           The max progress indicated by the progress bar.
         * @return builder
         */
        public Builder progress(boolean indeterminate, int max) {
            // Only true turns the progress layout on. false does not clear a needProgress that was
            // set earlier. The max is stored in both cases.
            if (indeterminate) {
                needProgress = true;
                progress = -1;
            } else {
                progress = -2;
            }
            progressMax = max;
            return this;
        }

        /**
         * Sets whether the dialog will show a progress bar. False by default.
         *
         * @param indeterminate If true, a progress bar is shown and can be updated using {@link DialogView#setProgress(int)}
         * @param max           The max progress indicated by the progress bar.
         * @param showMax       Whether to show the maximum
         * @return builder
         */
        public Builder progress(boolean indeterminate, int max, boolean showMax) {
            // Stored before delegating. The two-argument overload leaves showMax unchanged.
            this.showMax = showMax;
            return progress(indeterminate, max);
        }

        /**
         * Sets the format used to display the progress value.
         *
         * @param dimension format string
         * @return builder
         */
        public Builder progressNumberFormat(@NonNull String dimension) {
            this.progressNumberFormat = dimension;
            return this;
        }

        /**
         * @return The shown dialog with the given Builder parameters.
         */
        @UiThread
        public DialogView show() {
            DialogView dialog = build();
            dialog.show();
            // Focus and the keyboard toggle apply only to input dialogs that have a callback.
            if (dialog.input != null && dialog.mBuilder.inputCallback != null) {
                dialog.input.setFocusable(true);
                dialog.input.setFocusableInTouchMode(true);
                dialog.input.requestFocus();
                // Toggle the soft keyboard after a short delay
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // This toggles rather than forces, so the result depends on whether
                            // the keyboard is already visible.
                            imm.toggleSoftInputFromWindow(dialog.input.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }, 300);
            }
            return dialog;
        }

        /**
         * 是否只显示一个按钮
         *
         * @param isSingle 默认为两个按钮
         * @return builder
         */
        public Builder single(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        /**
         * Set the title displayed in this dialog.
         *
         * @param title The new title.
         * @return builder
         */
        public Builder title(@NonNull String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Set the callback to be invoked when an input button of the dialog is pressed.
     */
    public interface InputCallback {
        /**
         * Processing while input
         *
         * @param dialog dialog
         * @param input  input message
         */
        void onInput(@NonNull DialogView dialog, CharSequence input);
    }

    public interface SingleButtonCallback {
        /**
         * Called when an action is pressed.
         *
         * @param dialog dialog
         */
        void onClick(@NonNull DialogView dialog);
    }

    /**
     * Does nothing unless the progress layout was used. Without a format the raw value gets a
     * percent sign: 42 shows "42%" whatever progressMax is. With a format such as "%d/100" it
     * shows "42/100". A format that throws leaves the previous text.
     */
    public final void setProgress(int progress) {
        if (!mBuilder.needProgress) {
            return;
        }

        progressBar.setProgress(progress);
        if (progressText != null) {
            if (TextUtils.isEmpty(mBuilder.progressNumberFormat)) {
                progressText.setText(progress + "%");
            } else {
                try {
                    progressText.setText(String.format(mBuilder.progressNumberFormat, Integer.valueOf(progress)));
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * 刷新输入框长度变化相应
     *
     * @param length length
     * @param empty  empty
     */
    private void invalidateInputMinMaxIndicator(int length, boolean empty) {
        // The button is enabled only if the empty rule passes, the length is within the max when
        // the max is above 0, and the length is at least the min. Example with max 10 and min -1:
        // length 11 disables, length 10 enables.
        boolean notGoodEither = empty && length == 0;
        // An over-length input disables the button outright; the min check runs only within the
        // max.
        if (mBuilder.inputMaxLength > 0 && length > mBuilder.inputMaxLength) {
            notGoodEither = true;
        } else {
            notGoodEither = length < mBuilder.inputMinLength || notGoodEither;
        }
        positiveButton.setEnabled(!notGoodEither);
    }
}
