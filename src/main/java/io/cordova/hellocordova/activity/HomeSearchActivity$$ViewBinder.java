/*
 * Wires HomeSearchActivity's view fields to the views in its content layout and routes clicks on
 * three of them to its onClick method. bind must run after the layout is set, because each id is
 * looked up with findRequiredView, which fails when the view is missing. unbind then clears the
 * same eight fields, so the activity no longer holds those views.
 */
package io.cordova.hellocordova.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class HomeSearchActivity$$ViewBinder<T extends HomeSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edt_search, "field 'et_search'");
        target.et_search = finder.castView(view, R.id.edt_search, "field 'et_search'");
        // clear_text, txt_search and txt_back each get their own listener, but all three call the
        // single target.onClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.clear_text, "field 'clearText' and method 'onClick'");
        target.clearText = finder.castView(view, R.id.clear_text, "field 'clearText'");
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_search, "field 'txt_search' and method 'onClick'");
        target.txt_search = finder.castView(view, R.id.txt_search, "field 'txt_search'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = finder.castView(view, R.id.txt_back, "field 'imgBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.list_search, "field 'list_search'");
        target.list_search = finder.castView(view, R.id.list_search, "field 'list_search'");
        view = finder.findRequiredView(source, R.id.lay_search, "field 'lay_search'");
        target.lay_search = finder.castView(view, R.id.lay_search, "field 'lay_search'");
        view = finder.findRequiredView(source, R.id.lay_menu_search, "field 'menu_search'");
        target.menu_search = finder.castView(view, R.id.lay_menu_search, "field 'menu_search'");
        view = finder.findRequiredView(source, R.id.mgrid_search, "field 'mgrid'");
        target.mgrid = finder.castView(view, R.id.mgrid_search, "field 'mgrid'");
    }

    /**
     * Only the field references are cleared here; the click listeners set in bind stay on the
     * views.
     */
    @Override public void unbind(T target) {
        target.et_search = null;
        target.clearText = null;
        target.txt_search = null;
        target.imgBack = null;
        target.list_search = null;
        target.lay_search = null;
        target.menu_search = null;
        target.mgrid = null;
    }
}
