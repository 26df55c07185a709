/*
 * Wires the activity's annotated view fields and click handling through ButterKnife, then clears
 * them again. bind() looks up each view by id in the given source, casts it into the matching
 * field of the target, and puts a debouncing click listener on the back button, the large photo
 * and the sign label that forwards to the target's onClick. unbind() nulls the same fields.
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

/**
 * ButterKnife.bind(this) in the activity's onCreate runs bind() with the activity as both target
 * and source.
 */
public class NofillorderActivity$$ViewBinder<T extends NofillorderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view listed here must exist in activity_nofillorder.
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack' and method 'onClick'");
    target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
    // The debouncing listener drops a repeated click that comes before the earlier one has been
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All three clickable views share one handler, and NofillorderActivity.onClick tells
          // them apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.img_nofillorder, "field 'photoView' and method 'onClick'");
    target.photoView = finder.castView(view, R.id.img_nofillorder, "field 'photoView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_sign, "field 'txtSign' and method 'onClick'");
    target.txtSign = finder.castView(view, R.id.txt_sign, "field 'txtSign'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nofillorder_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.nofillorder_pager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    // These fields are the ones bind() filled, so clearing them drops the activity's hold on its
    // views.
    target.layBlack = null;
    target.txtTitle = null;
    target.photoView = null;
    target.txtSign = null;
    target.viewPager = null;
  }
}
