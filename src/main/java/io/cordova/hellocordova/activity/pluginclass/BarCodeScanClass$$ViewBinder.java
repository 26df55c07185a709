/*
 * Wires the scan activity's layout to its fields and its click handler. bind looks up each view by
 * resource id in source and casts it into the matching field on target. For six views it also
 * installs a listener that forwards to target.onClick, which then switches on the view id. unbind
 * clears the eleven field references but leaves the listeners in place. bind needs the layout to
 * be set first so that the lookups find the ids.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class BarCodeScanClass$$ViewBinder<T extends BarCodeScanClass> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target, not view, so
    // reassigning view does not change earlier listeners.
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // member in that error, so a layout missing any of these ids stops binding at the first gap.
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack' and method 'onClick'");
    target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.lay_nofill_photo, "field 'layNofillPhoto'");
    target.layNofillPhoto = finder.castView(view, R.id.lay_nofill_photo, "field 'layNofillPhoto'");
    view = finder.findRequiredView(source, R.id.txt_sign_hint, "field 'txtSign'");
    target.txtSign = finder.castView(view, R.id.txt_sign_hint, "field 'txtSign'");
    view = finder.findRequiredView(source, R.id.img_sign, "field 'imgSign'");
    target.imgSign = finder.castView(view, R.id.img_sign, "field 'imgSign'");
    view = finder.findRequiredView(source, R.id.img_photo1, "field 'imgPhoto1' and method 'onClick'");
    target.imgPhoto1 = finder.castView(view, R.id.img_photo1, "field 'imgPhoto1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_photo2, "field 'imgPhoto2' and method 'onClick'");
    target.imgPhoto2 = finder.castView(view, R.id.img_photo2, "field 'imgPhoto2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_photo3, "field 'imgPhoto3' and method 'onClick'");
    target.imgPhoto3 = finder.castView(view, R.id.img_photo3, "field 'imgPhoto3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // imgPhoto4 gets a field but no click listener, so tapping it calls nothing.
    view = finder.findRequiredView(source, R.id.img_photo4, "field 'imgPhoto4'");
    target.imgPhoto4 = finder.castView(view, R.id.img_photo4, "field 'imgPhoto4'");
    view = finder.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onClick'");
    target.txtSubmit = finder.castView(view, R.id.txt_submit, "field 'txtSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_nofill_photo_hint, "field 'txtPhotoHint'");
    target.txtPhotoHint = finder.castView(view, R.id.txt_nofill_photo_hint, "field 'txtPhotoHint'");
    // lay_nofill_sign has no field on the target; only its listener is installed, and through
    // onClick it opens the signature pad.
    view = finder.findRequiredView(source, R.id.lay_nofill_sign, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; the views keep their listeners, which still hold target.
    target.layBlack = null;
    target.txtTitle = null;
    target.layNofillPhoto = null;
    target.txtSign = null;
    target.imgSign = null;
    target.imgPhoto1 = null;
    target.imgPhoto2 = null;
    target.imgPhoto3 = null;
    target.imgPhoto4 = null;
    target.txtSubmit = null;
    target.txtPhotoHint = null;
  }
}
