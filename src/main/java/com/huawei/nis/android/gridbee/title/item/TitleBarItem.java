/*
 * Common base for every title-bar item view. It stores the click listener and sets the tag used by
 * TitleBarLayout lookups. It then inflates the subclass layout into itself and lets the subclass
 * find its child views.
 */
package com.huawei.nis.android.gridbee.title.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TitleBarItem extends FrameLayout {
    public TitleBarItemListener listener;

    public View view;

    public TitleBarItem(@NonNull Context context, String tag, TitleBarItemListener listener) {
        super(context);
        this.listener = listener;
        if (!TextUtils.isEmpty(tag)) {
            setTag(tag);
        }
        // Order matters: initLayout must fill view before initView looks up children. Both run
        // during this constructor, before subclass field initialisers, so initView must not depend
        // on them.
        initLayout();
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * 初始化布局
     */
    public void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this item as the attached root, inflate returns the item itself, so
        // view.findViewById searches the newly inflated children.
        view = inflater.inflate(getLayoutId(), this);
    }
}
