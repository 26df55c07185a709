/*
 * Connects a PayQRCodeClass screen to its layout. bind looks up each required view by resource id,
 * casts it into the matching field of the target, and puts a click listener on the back area that
 * calls target.onClick(). unbind clears those same fields so the activity stops holding the views.
 * bind must run after the content view is set, because findRequiredView fails when an id is absent
 * from the layout.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.view.loading.AVLoadingIndicatorView;

public class PayQRCodeClass$$ViewBinder<T extends PayQRCodeClass> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBack' and method 'onClick'");
    target.layBack = finder.castView(view, R.id.lay_title_left, "field 'layBack'");
    // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap on the back
    // area opens the exit dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.imgQrcode = finder.castView(finder.findRequiredView(source, R.id.pay_qrcode_img, "field 'imgQrcode'"), R.id.pay_qrcode_img, "field 'imgQrcode'");
    target.txtMoney = finder.castView(finder.findRequiredView(source, R.id.pay_qrcode_money, "field 'txtMoney'"), R.id.pay_qrcode_money, "field 'txtMoney'");
    target.txtTime = finder.castView(finder.findRequiredView(source, R.id.pay_qrcode_time, "field 'txtTime'"), R.id.pay_qrcode_time, "field 'txtTime'");
    target.txtDec = finder.castView(finder.findRequiredView(source, R.id.pay_qrcode_dec, "field 'txtDec'"), R.id.pay_qrcode_dec, "field 'txtDec'");
    target.layImg = finder.castView(finder.findRequiredView(source, R.id.lay_qrcode_img, "field 'layImg'"), R.id.lay_qrcode_img, "field 'layImg'");
    target.loadingView = finder.castView(finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'"), R.id.loading_view, "field 'loadingView'");
  }

  /**
   * Nulls exactly the fields assigned in bind, but the click listener stays attached to the view
   * itself.
   */
  @Override public void unbind(T target) {
    target.layBack = null;
    target.imgQrcode = null;
    target.txtMoney = null;
    target.txtTime = null;
    target.txtDec = null;
    target.layImg = null;
    target.loadingView = null;
  }
}
