/*
 * Centre title text for a title bar. setTitle sets the text and, when an item listener exists,
 * makes the text clickable. setTitleBarText changes only the text.
 */
package com.huawei.nis.android.gridbee.title.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;

public class TextTitleBarItem extends TitleBarItem {
    public TextView tvTitle;

    public TextTitleBarItem(@NonNull Context context, String tag, TitleBarItemListener listener) {
        super(context, tag, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_titlebar_item_title;
    }

    @Override
    public void initView() {
        tvTitle = view.findViewById(R.id.tvTitle);
    }

    /**
     * action is written onto the clicked text view's tag just before the listener runs, so the
     * receiver reads it from view.getTag(); an empty action leaves the existing tag. An empty
     * title keeps the current text, and clicks are ignored while the item is disabled.
     */
    public void setTitle(String title, String action) {
        if (tvTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (listener != null) {
                tvTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null && isEnabled()) {
                            if (!TextUtils.isEmpty(action)) {
                                view.setTag(action);
                            }
                            listener.onClick(view);
                        }
                    }
                });
            }
        }
    }

    /**
     * Updates the text after creation without touching the click handler; empty text is ignored.
     */
    public void setTitleBarText(String title) {
        if (tvTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    }
}
