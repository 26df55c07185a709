/*
 * Looks up six views in the inflated source by resource id and stores each in a field of the
 * target activity. It attaches debounced click listeners to three of them, and each listener
 * forwards to the activity's single onClick. bind must run before the activity reads those fields.
 * unbind nulls the same six fields so the activity stops holding the views.
 */
package io.cordova.hellocordova.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;
import com.bm.library.PhotoView;

public class CBNofillorderActivity$$ViewBinder<T extends CBNofillorderActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so a layout without this id breaks binding instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack' and method 'onClick'");
        target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title, the sign text and the pager get fields only, with no click handling.
        target.txtTitle = finder.castView(finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'"), R.id.txt_title, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.img_nofillorder, "field 'photoView' and method 'onClick'");
        target.photoView = finder.castView(view, R.id.img_nofillorder, "field 'photoView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.txtSign = finder.castView(finder.findRequiredView(source, R.id.txt_sign, "field 'txtSign'"), R.id.txt_sign, "field 'txtSign'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.nofillorder_pager, "field 'viewPager'"), R.id.nofillorder_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.txt_agree, "field 'txtAgree' and method 'onClick'");
        target.txtAgree = finder.castView(view, R.id.txt_agree, "field 'txtAgree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners set in bind stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.layBlack = null;
        target.txtTitle = null;
        target.photoView = null;
        target.txtSign = null;
        target.viewPager = null;
        target.txtAgree = null;
    }
}
