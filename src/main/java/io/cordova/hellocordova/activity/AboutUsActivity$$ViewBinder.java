/*
 * Connects the activity's layout to its fields and its click handling. bind finds each view by id
 * in the source, casts it into the matching field of the target and, for the clickable rows,
 * attaches a debouncing listener that forwards to the target's single onClick. unbind later clears
 * those same fields. bind has to run after the layout is set, because every lookup is required and
 * ButterKnife throws when an id is absent.
 */
package io.cordova.hellocordova.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class AboutUsActivity$$ViewBinder<T extends io.cordova.hellocordova.activity.AboutUsActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The same view variable is reused for every lookup. The description string passed with each
     * id is used only in the error message of a failed lookup or cast.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack' and method 'onClick'");
        target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
        // The debouncing listener drops clicks that come too close together, so a double tap
        // reaches onClick once. Each row passes its own view, which lets onClick tell the rows
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.text_version_code, "field 'txtVersion'");
        target.txtVersion = finder.castView(view, R.id.text_version_code, "field 'txtVersion'");
        view = finder.findRequiredView(source, R.id.lay_about_share, "field 'layShare' and method 'onClick'");
        target.layShare = finder.castView(view, R.id.lay_about_share, "field 'layShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lay_about_update_zip, "field 'layZip' and method 'onClick'");
        target.layZip = finder.castView(view, R.id.lay_about_update_zip, "field 'layZip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lay_about_config, "field 'layConfig' and method 'onClick'");
        target.layConfig = finder.castView(view, R.id.lay_about_config, "field 'layConfig'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_update_zip, "field 'txtZip'");
        target.txtZip = finder.castView(view, R.id.txt_update_zip, "field 'txtZip'");
        view = finder.findRequiredView(source, R.id.lay_about_wshop, "field 'layWshop' and method 'onClick'");
        target.layWshop = finder.castView(view, R.id.lay_about_wshop, "field 'layWshop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The crash row is bound only for clicks and has no field, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.lay_about_crash, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls exactly the fields that bind set, so the target stops holding its views once the
     * activity unbinds at destroy.
     */
    @Override public void unbind(T target) {
        target.layBlack = null;
        target.txtTitle = null;
        target.txtVersion = null;
        target.layShare = null;
        target.layZip = null;
        target.layConfig = null;
        target.txtZip = null;
        target.layWshop = null;
    }
}
