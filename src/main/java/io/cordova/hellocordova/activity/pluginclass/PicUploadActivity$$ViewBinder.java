/*
 * Binds the activity's layout views to its fields and sends clicks on four of them to the
 * activity's onClick. bind looks up each view by resource id in the given source, treating each
 * view as required, casts it to the field's type and assigns it. unbind nulls the same nineteen
 * fields. The activity calls bind through ButterKnife.bind after setContentView, and calls unbind
 * from onDestroy.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class PicUploadActivity$$ViewBinder<T extends PicUploadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each id names the field and, where there is one, the click method.
   * ButterKnife puts that text in the error it raises when a required view is missing or has the
   * wrong type, so the failing binding can be found.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack' and method 'onClick'");
    target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
    // A debouncing listener drops taps that come in before the previous debounced click has been
    // processed, so a quick double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    target.txtTitle = finder.castView(finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'"), R.id.txt_title, "field 'txtTitle'");
    target.layIdent = finder.castView(finder.findRequiredView(source, R.id.lay_ident, "field 'layIdent'"), R.id.lay_ident, "field 'layIdent'");
    target.layCard1 = finder.castView(finder.findRequiredView(source, R.id.lay_card1, "field 'layCard1'"), R.id.lay_card1, "field 'layCard1'");
    target.layCard2 = finder.castView(finder.findRequiredView(source, R.id.lay_card2, "field 'layCard2'"), R.id.lay_card2, "field 'layCard2'");
    // The face image, both card images and the back area all call the same onClick, which decides
    // what to do from the view id.
    view = finder.findRequiredView(source, R.id.img_identi, "field 'imgIdenti' and method 'onClick'");
    target.imgIdenti = finder.castView(view, R.id.img_identi, "field 'imgIdenti'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_card_before, "field 'imgCardBefore' and method 'onClick'");
    target.imgCardBefore = finder.castView(view, R.id.img_card_before, "field 'imgCardBefore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_card_after, "field 'imgCardAfter' and method 'onClick'");
    target.imgCardAfter = finder.castView(view, R.id.img_card_after, "field 'imgCardAfter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // txtHint is bound to txt_identi_hint, not txt_identi. txtIdenti is a separate view bound
    // below.
    target.txtHint = finder.castView(finder.findRequiredView(source, R.id.txt_identi_hint, "field 'txtHint'"), R.id.txt_identi_hint, "field 'txtHint'");
    target.frameCard2 = finder.castView(finder.findRequiredView(source, R.id.frame_card2, "field 'frameCard2'"), R.id.frame_card2, "field 'frameCard2'");
    target.frameCard3 = finder.castView(finder.findRequiredView(source, R.id.frame_card3, "field 'frameCard3'"), R.id.frame_card3, "field 'frameCard3'");
    target.txtCardHint = finder.castView(finder.findRequiredView(source, R.id.txt_card, "field 'txtCardHint'"), R.id.txt_card, "field 'txtCardHint'");
    target.txtIdenti = finder.castView(finder.findRequiredView(source, R.id.txt_identi, "field 'txtIdenti'"), R.id.txt_identi, "field 'txtIdenti'");
    target.layChange = finder.castView(finder.findRequiredView(source, R.id.lay_cramer_change, "field 'layChange'"), R.id.lay_cramer_change, "field 'layChange'");
    target.layAction = finder.castView(finder.findRequiredView(source, R.id.lay_action, "field 'layAction'"), R.id.lay_action, "field 'layAction'");
    target.swChange = finder.castView(finder.findRequiredView(source, R.id.sw_change_switch, "field 'swChange'"), R.id.sw_change_switch, "field 'swChange'");
    target.cbEye = finder.castView(finder.findRequiredView(source, R.id.cb_eye, "field 'cbEye'"), R.id.cb_eye, "field 'cbEye'");
    target.cbMouth = finder.castView(finder.findRequiredView(source, R.id.cb_mouth, "field 'cbMouth'"), R.id.cb_mouth, "field 'cbMouth'");
    target.cbStatic = finder.castView(finder.findRequiredView(source, R.id.cb_static, "field 'cbStatic'"), R.id.cb_static, "field 'cbStatic'");
  }

  /**
   * Clears every field that bind assigned, so the activity keeps no view references after it is
   * destroyed. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.layBlack = null;
    target.txtTitle = null;
    target.layIdent = null;
    target.layCard1 = null;
    target.layCard2 = null;
    target.imgIdenti = null;
    target.imgCardBefore = null;
    target.imgCardAfter = null;
    target.txtHint = null;
    target.frameCard2 = null;
    target.frameCard3 = null;
    target.txtCardHint = null;
    target.txtIdenti = null;
    target.layChange = null;
    target.layAction = null;
    target.swChange = null;
    target.cbEye = null;
    target.cbMouth = null;
    target.cbStatic = null;
  }
}
