/*
 * Icon button for the side slots, with a badge that can show a plain dot or an unread count.
 * setIcon loads the image either from a built-in resource name or from Base64 image data and
 * connects the click to the listener. setCorner, reached through TitleBarLayout.setMark, controls
 * the badge.
 */
package com.huawei.nis.android.gridbee.title.item;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.utils.Base64Util;
import com.huawei.nis.android.gridbee.utils.IconCodeUtil;

public class IconTitleBarItem extends TitleBarItem {
    public ImageView ivIcon;

    public TextView tvUnRead;

    public TextView tvCircle;

    public FrameLayout rlItem;

    public IconTitleBarItem(@NonNull Context context, String tag, TitleBarItemListener listener) {
        super(context, tag, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_titlebar_item_icon;
    }

    @Override
    public void initView() {
        rlItem = view.findViewById(R.id.rlItem);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvUnRead = view.findViewById(R.id.tvUnRead);
        tvCircle = view.findViewById(R.id.tvCircle);
    }

    /**
     * Badge rule: a negative value shows the dot, zero hides both views, and a positive value
     * shows the number capped at 99. For example, 150 shows as 99 and 7 shows as 7.
     */
    public void setCorner(int type) {
        if (type < 0) {
            tvUnRead.setVisibility(View.GONE);
            tvCircle.setVisibility(View.VISIBLE);
            return;
        }
        if (type == 0) {
            tvCircle.setVisibility(View.GONE);
            tvUnRead.setVisibility(View.GONE);
            return;
        }
        if (type > 0) {
            tvCircle.setVisibility(View.GONE);
            tvUnRead.setVisibility(View.VISIBLE);
            if (type > 99) {
                type = 99;
            }
            tvUnRead.setText(type + "");
        }
    }

    public void setIcon(String icon) {
        if (ivIcon != null) {
            if (!TextUtils.isEmpty(icon)) {
                // The icon is tinted white whichever source it comes from.
                ivIcon.setColorFilter(Color.WHITE);
                // Strings the icon utility recognises as built-in names map to a drawable id;
                // anything else is decoded as Base64 image data into a bitmap.
                if (IconCodeUtil.isSystemIcon(icon)) {
                    int ids = IconCodeUtil.ids(icon);
                    ivIcon.setImageResource(ids);
                } else {
                    ivIcon.setImageBitmap(Base64Util.base64ToB(icon));
                }
            }
        }
        // The click handler is installed even when icon is empty. It checks the enabled state at
        // click time, so disabling the item later stops clicks.
        if (listener != null && rlItem != null) {
            rlItem.setOnClickListener(new OnClickListener() {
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
