/*
 * Connects BindingBSSActivity's annotated fields and click handlers to the views in its layout.
 * bind looks up each view by resource id through the Finder and casts it into the matching target
 * field. For clickable views it also attaches a debouncing listener that forwards to the activity
 * method. unbind nulls the same fields. bind must run after the layout is set, because every
 * lookup is required and fails if the id is absent.
 */
package io.cordova.hellocordova.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class BindingBSSActivity$$ViewBinder<T extends BindingBSSActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field in the error raised when the required view is
    // missing.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    // One view backs both a field and a click method, so the same lookup result is reused for the
    // cast and for the listener.
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'txtLeft' and method 'backActvity'");
    target.txtLeft = finder.castView(view, R.id.lay_title_left, "field 'txtLeft'");
    // DebouncingOnClickListener drops further clicks until the main thread has run again, so a
    // double tap calls backActvity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backActvity();
      }
    });
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm' and method 'loginClick'");
    target.loginForm = finder.castView(view, R.id.login_form, "field 'loginForm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because loginClick takes a View parameter, while
        // backActvity and smsVertifycode take none.
        target.loginClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clearcode, "field 'clearcode' and method 'clearcodeClick'");
    target.clearcode = finder.castView(view, R.id.clearcode, "field 'clearcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearcodeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clearpassword, "field 'clearpassword' and method 'passwordSeeClick'");
    target.clearpassword = finder.castView(view, R.id.clearpassword, "field 'clearpassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordSeeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sms_vertifycode, "field 'smsVertifyCode'");
    target.smsVertifyCode = finder.castView(view, R.id.sms_vertifycode, "field 'smsVertifyCode'");
    view = finder.findRequiredView(source, R.id.btn_sms_vertifycode, "field 'btnSmsVertify' and method 'smsVertifycode'");
    target.btnSmsVertify = finder.castView(view, R.id.btn_sms_vertifycode, "field 'btnSmsVertify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smsVertifycode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.txtTitle = null;
    target.txtLeft = null;
    target.code = null;
    target.password = null;
    target.loginForm = null;
    target.clearcode = null;
    target.clearpassword = null;
    target.smsVertifyCode = null;
    target.btnSmsVertify = null;
  }
}
