/*
 * Binds the login screen's views to the LoginActivity fields that hold them. It also routes their
 * clicks to the activity's handler methods. bind looks up each required view by id in the source
 * through the Finder, casts it to the field's type and stores it on the target. Clickable views
 * also get a DebouncingOnClickListener that calls the matching activity method. unbind sets every
 * bound field back to null so the activity no longer holds the views. bind must run before the
 * activity reads any of these fields, and the fields are only valid until unbind.
 */
package io.cordova.hellocordova.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order, one view at a time. If any id is absent from the source,
   * findRequiredView fails at that point, and the fields after it are never assigned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument is the description ButterKnife uses in its error when the view is missing
    // or has the wrong type. That is why, for clickable views, it names both the field and the
    // bound method.
    view = finder.findRequiredView(source, R.id.mani_layout, "field 'layout'");
    target.layout = (LinearLayout) finder.castView(view, R.id.mani_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.bss_login, "field 'txtBss'");
    target.txtBss = (TextView) finder.castView(view, R.id.bss_login, "field 'txtBss'");
    // lineBss and linePhone are declared as plain View, so the found view is stored without a
    // castView step.
    view = finder.findRequiredView(source, R.id.line_bss_login, "field 'lineBss'");
    target.lineBss = view;
    view = finder.findRequiredView(source, R.id.phone_login, "field 'txtPhone'");
    target.txtPhone = (TextView) finder.castView(view, R.id.phone_login, "field 'txtPhone'");
    view = finder.findRequiredView(source, R.id.line_phone_login, "field 'linePhone'");
    target.linePhone = view;
    view = finder.findRequiredView(source, R.id.login_top_bg, "field 'imBg'");
    target.imBg = (FrameLayout) finder.castView(view, R.id.login_top_bg, "field 'imBg'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = (EditText) finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm' and method 'loginClick'");
    target.loginForm = (Button) finder.castView(view, R.id.login_form, "field 'loginForm'");
    // The debouncing base class drops repeated taps that arrive in quick succession, so a double
    // tap on the login button issues one loginClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.registerbutton, "field 'registerbutton' and method 'registerClick'");
    target.registerbutton = (TextView) finder.castView(view, R.id.registerbutton, "field 'registerbutton'");
    // registerClick takes no arguments, so the clicked view p0 is not passed on; forgetClick and
    // smsVertifycode below are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.clearcode, "field 'clearcode' and method 'clearcodeClick'");
    target.clearcode = (ImageView) finder.castView(view, R.id.clearcode, "field 'clearcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearcodeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clearpassword, "field 'clearpassword' and method 'passwordSeeClick'");
    target.clearpassword = (ImageView) finder.castView(view, R.id.clearpassword, "field 'clearpassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordSeeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_pass, "field 'forgetPass' and method 'forgetClick'");
    target.forgetPass = (TextView) finder.castView(view, R.id.forget_pass, "field 'forgetPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetClick();
      }
    });
    view = finder.findRequiredView(source, R.id.part1, "field 'part1'");
    target.part1 = (LinearLayout) finder.castView(view, R.id.part1, "field 'part1'");
    view = finder.findRequiredView(source, R.id.cb_agreement, "field 'cbAgreement'");
    target.cbAgreement = (CheckBox) finder.castView(view, R.id.cb_agreement, "field 'cbAgreement'");
    view = finder.findRequiredView(source, R.id.txt_agreement, "field 'txtAgreement' and method 'onClick'");
    target.txtAgreement = (TextView) finder.castView(view, R.id.txt_agreement, "field 'txtAgreement'");
    // txt_agreement, txt_agreement_private and vertifycode all forward to the same onClick, which
    // tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_agreement_private, "field 'txtAgreementProvate' and method 'onClick'");
    target.txtAgreementProvate = (TextView) finder.castView(view, R.id.txt_agreement_private, "field 'txtAgreementProvate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vertifycode, "field 'vertifycode' and method 'onClick'");
    target.vertifycode = (ImageView) finder.castView(view, R.id.vertifycode, "field 'vertifycode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vertifycode1, "field 'vertifycode1'");
    target.vertifycode1 = (EditText) finder.castView(view, R.id.vertifycode1, "field 'vertifycode1'");
    view = finder.findRequiredView(source, R.id.sms_vertifycode, "field 'smsVertifyCode'");
    target.smsVertifyCode = (EditText) finder.castView(view, R.id.sms_vertifycode, "field 'smsVertifyCode'");
    view = finder.findRequiredView(source, R.id.btn_sms_vertifycode, "field 'btnSmsVertify' and method 'smsVertifycode'");
    target.btnSmsVertify = (TextView) finder.castView(view, R.id.btn_sms_vertifycode, "field 'btnSmsVertify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smsVertifycode();
      }
    });
  }

  /**
   * Clears every field that bind assigned. Listeners set on the views are not removed here; only
   * the activity's references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.layout = null;
    target.txtBss = null;
    target.lineBss = null;
    target.txtPhone = null;
    target.linePhone = null;
    target.imBg = null;
    target.code = null;
    target.password = null;
    target.loginForm = null;
    target.registerbutton = null;
    target.clearcode = null;
    target.clearpassword = null;
    target.forgetPass = null;
    target.part1 = null;
    target.cbAgreement = null;
    target.txtAgreement = null;
    target.txtAgreementProvate = null;
    target.vertifycode = null;
    target.vertifycode1 = null;
    target.smsVertifyCode = null;
    target.btnSmsVertify = null;
  }
}
