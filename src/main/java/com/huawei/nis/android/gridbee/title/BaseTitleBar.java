/*
 * Abstract FrameLayout that title bars build on, configured from a map parsed by Gson. Both
 * constructors store the map and then call init, which inflates the subclass layout into this
 * view, lets the subclass bind its children in initView, and sets a gradient background. Because
 * init runs inside this constructor, subclass field initializers run only after initView, so a
 * field given an explicit initializer would overwrite whatever initView assigned to it.
 */
package com.huawei.nis.android.gridbee.title;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;

/**
 * BaseTitleBar
 */
public abstract class BaseTitleBar extends FrameLayout {
    public LinkedTreeMap param;

    public View view;

    public BaseTitleBar(Context context, AttributeSet attrs, LinkedTreeMap param) {
        super(context, attrs);
        // Must be set before init, because subclasses read the map through getParam inside
        // initView.
        this.param = param;
        init();
    }

    public BaseTitleBar(@NonNull Context context, LinkedTreeMap param) {
        super(context);
        this.param = param;
        init();
    }

    private void init() {
        initLayout();

        initView();

        setBackground(getResources().getDrawable(R.drawable.title_gradient));
    }

    /**
     * 获取圆角大小
     */
    public int getCorner(LinkedTreeMap context) {
        // Gson stores JSON numbers as Double, so the cast assumes that and truncates, e.g. 3.0
        // becomes 3. A missing key yields 0.
        return context.containsKey("corner") ? ((Double) context.get("corner")).intValue() : 0;
    }

    /**
     * 获取是否可用
     */
    public boolean getEnabled(LinkedTreeMap context) {
        // A missing key counts as false. A present key must hold a Boolean.
        return context.containsKey("enabled") && (Boolean) context.get("enabled");
    }

    /**
     * 获取布局id
     */
    public abstract int getLayoutId();

    public LinkedTreeMap getParam() {
        return param;
    }

    public String getStr(LinkedTreeMap context, String key) {
        if (context != null && context.containsKey(key)) {
            return context.get(key).toString();
        }
        // Falls back to the text "未知" when the map is null or lacks the key, so callers using the
        // result as an id or function name get that text, never null.
        return "未知";
    }

    public void initLayout() {
        LayoutInflater from = LayoutInflater.from(getContext());
        // With a non-null root, inflate attaches the layout to this bar and returns the root, so
        // view is this bar and findViewById searches the inflated children.
        view = from.inflate(getLayoutId(), this);
    }

    public abstract void initView();
}
