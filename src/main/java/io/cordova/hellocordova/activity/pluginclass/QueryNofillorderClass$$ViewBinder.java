/*
 * Connects six views of QueryNofillorderClass to its fields once its layout is set. bind looks up
 * each id with findRequiredView, casts it to the field's type and stores it. The back area and the
 * save text also get a debounced click listener that forwards to the activity's onClick. unbind
 * clears the same six fields so the activity stops holding the views.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;
import com.bm.library.PhotoView;

public class QueryNofillorderClass$$ViewBinder<T extends QueryNofillorderClass> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error the finder raises when this id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack' and method 'onClick'");
    target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
    // DebouncingOnClickListener drops clicks that arrive before the next frame, so a fast double
    // tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.img_nofillorder, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.img_nofillorder, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.txt_sign, "field 'txtSign' and method 'onClick'");
    target.txtSign = finder.castView(view, R.id.txt_sign, "field 'txtSign'");
    // Same forwarding as the back area; onClick tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nofillorder_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.nofillorder_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.txt_agree, "field 'txtAgree'");
    target.txtAgree = finder.castView(view, R.id.txt_agree, "field 'txtAgree'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners set in bind stay attached to the views.
    target.layBlack = null;
    target.txtTitle = null;
    target.photoView = null;
    target.txtSign = null;
    target.viewPager = null;
    target.txtAgree = null;
  }
}
