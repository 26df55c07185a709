/*
 * Binds the function screen's title bar and its two grids onto the fields of a FunctionActivity,
 * and clears them again. bind finds each view by id in the source, casts it to the field's type
 * and assigns it. The two title-bar layouts also get click listeners that forward to
 * target.onClick. unbind nulls the same six fields.
 */
package io.cordova.hellocordova.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class FunctionActivity$$ViewBinder<T extends FunctionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and its message uses the quoted text, so
    // every one of these ids must exist in the layout held by the source.
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layLeft' and method 'onClick'");
    target.layLeft = finder.castView(view, R.id.lay_title_left, "field 'layLeft'");
    // The debouncing listener drops a click that arrives before the main thread re-enables clicks,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_title_right, "field 'layRight' and method 'onClick'");
    target.layRight = finder.castView(view, R.id.lay_title_right, "field 'layRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_title_right, "field 'txtRight'");
    target.txtRight = finder.castView(view, R.id.txt_title_right, "field 'txtRight'");
    view = finder.findRequiredView(source, R.id.gridview_user, "field 'gvUser'");
    target.gvUser = finder.castView(view, R.id.gridview_user, "field 'gvUser'");
    view = finder.findRequiredView(source, R.id.gridview_func, "field 'gvFunc'");
    target.gvFunc = finder.castView(view, R.id.gridview_func, "field 'gvFunc'");
  }

  /**
   * Nulling the fields releases the activity's view references; the listeners set in bind are not
   * removed from the views.
   */
  @Override public void unbind(T target) {
    target.layLeft = null;
    target.layRight = null;
    target.txtTitle = null;
    target.txtRight = null;
    target.gvUser = null;
    target.gvFunc = null;
  }
}
