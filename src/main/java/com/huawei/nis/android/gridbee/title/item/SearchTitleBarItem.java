/*
 * Search box for a title bar, made of an edit field and a clear button. Each text change shows the
 * clear button only while there is text and reports the full text to a SearchKeyListener. setKey
 * and setPlaceholder prefill the box from configuration, and getSearchKey reads the text back.
 */
package com.huawei.nis.android.gridbee.title.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.title.SearchKeyListener;

public class SearchTitleBarItem extends TitleBarItem {
    public AppCompatEditText etSearch;
    public ImageView ivClear;
    /**
     * Separate from the inherited click listener: this one receives text changes. It may stay
     * null, and then edits are not reported.
     */
    public SearchKeyListener listener;

    public SearchTitleBarItem(@NonNull Context context, String tag, TitleBarItemListener listener) {
        super(context, tag, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_titlebar_item_search;
    }

    @Override
    public void initView() {
        etSearch = view.findViewById(R.id.etSearch);
        ivClear = view.findViewById(R.id.ivClear);
        // initView runs inside the base constructor, so this watcher is in place before setKey. A
        // prefill through setKey is therefore reported too if a listener has already been set.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ivClear.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    listener.changeKey(editable.toString());
                }
            }
        });
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides this button and reports an
                // empty key.
                etSearch.getText().clear();
            }
        });
    }

    public void setPlaceholder(String placeholder) {
        if (etSearch != null && !TextUtils.isEmpty(placeholder)) {
            etSearch.setHint(placeholder);
        }
    }

    /**
     * An empty key clears any existing text instead of keeping it, unlike setPlaceholder, which
     * ignores empty input.
     */
    public void setKey(String key) {
        if (etSearch != null) {
            if (!TextUtils.isEmpty(key)) {
                etSearch.setText(key);
            } else {
                etSearch.getText().clear();
            }
        }
    }

    public String getSearchKey() {
        return etSearch != null ? etSearch.getText().toString() : "";
    }

    public void setListener(SearchKeyListener listener) {
        this.listener = listener;
    }
}
