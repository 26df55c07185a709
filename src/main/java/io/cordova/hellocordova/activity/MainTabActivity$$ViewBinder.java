/*
 * Binds MainTabActivity's bottom radio group, its five tab radio buttons and the tab host frame
 * layout to the activity's fields by resource ID. It also routes clicks on each button to the
 * activity's single onClick method. bind must run before the activity touches those fields, and
 * unbind clears the same seven fields afterwards. findRequiredView throws with the given
 * description string when the layout lacks a view, so a missing ID fails at bind time instead of
 * leaving a null field.
 */
package io.cordova.hellocordova.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class MainTabActivity$$ViewBinder<T extends MainTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field or method that needs the view, so a failure message points
    // straight to the member whose view is missing.
    view = finder.findRequiredView(source, R.id.main_radio, "field 'group'");
    target.group = finder.castView(view, R.id.main_radio, "field 'group'");
    view = finder.findRequiredView(source, R.id.radio_main, "field 'main' and method 'onClick'");
    target.main = finder.castView(view, R.id.radio_main, "field 'main'");
    // The debouncing wrapper drops a second click that arrives before the first is processed, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_order, "field 'order' and method 'onClick'");
    target.order = finder.castView(view, R.id.radio_order, "field 'order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_fuc, "field 'fuc' and method 'onClick'");
    target.fuc = finder.castView(view, R.id.radio_fuc, "field 'fuc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_me, "field 'me' and method 'onClick'");
    target.me = finder.castView(view, R.id.radio_me, "field 'me'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_notice, "field 'notice' and method 'onClick'");
    target.notice = finder.castView(view, R.id.radio_notice, "field 'notice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_tabhost, "field 'mainLay'");
    target.mainLay = finder.castView(view, R.id.lay_tabhost, "field 'mainLay'");
  }

  /**
   * Only the fields are nulled; the click listeners stay set on the views, which still hold the
   * activity as target.
   */
  @Override public void unbind(T target) {
    target.group = null;
    target.main = null;
    target.order = null;
    target.fuc = null;
    target.me = null;
    target.notice = null;
    target.mainLay = null;
  }
}
