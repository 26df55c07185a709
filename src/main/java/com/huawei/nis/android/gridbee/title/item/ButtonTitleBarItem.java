/*
 * Text action button for the side slots of a title bar, inflated from its own layout. setAction
 * fills in the label and connects the click to the item's listener.
 */
package com.huawei.nis.android.gridbee.title.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;

public class ButtonTitleBarItem extends TitleBarItem {
    public TextView tvAction;

    public ButtonTitleBarItem(@NonNull Context context, String tag, TitleBarItemListener listener) {
        super(context, tag, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_titlebar_item_btn;
    }

    @Override
    public void initView() {
        tvAction = view.findViewById(R.id.tvAction);
    }

    /**
     * Empty text keeps the layout's default label. The handler is installed only when a listener
     * exists, and it checks the enabled state at click time, so a later setEnabled(false) silences
     * the button without removing the handler.
     */
    public void setAction(String operation) {
        if (tvAction != null) {
            if (!TextUtils.isEmpty(operation)) {
                this.tvAction.setText(operation);
            }
            if (listener != null) {
                tvAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null && isEnabled()) {
                            listener.onClick(view);
                        }
                    }
                });
            }
        }
    }
}
