/*
 * Connects MeActivity's 27 view fields to the views with matching ids in the inflated layout, and
 * routes clicks on 13 of them into the activity's single onClick method. bind looks up each view,
 * casts it to the field's type and assigns it, then attaches a debouncing listener wherever a
 * click handler is declared. unbind later sets every field back to null. The ids, field names and
 * clickable set must match the @Bind and @OnClick annotations in MeActivity, because the activity
 * reads these fields directly.
 */
package io.cordova.hellocordova.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

/**
 * Generic over T so the same binder can fill MeActivity or a subclass of it. bind receives the
 * finder, the object whose fields it fills, and the source the views are looked up in.
 */
public class MeActivity$$ViewBinder<T extends io.cordova.hellocordova.activity.MeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each view is found, cast into its field and, if
    // clickable, given a listener before the next lookup overwrites view.
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id here must exist in the inflated layout. castView then checks the view against
    // the field's type.
    view = finder.findRequiredView(source, R.id.personal_scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.personal_scrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.personal_background_image, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.personal_background_image, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.me_about, "field 'txtAbout' and method 'onClick'");
    target.txtAbout = finder.castView(view, R.id.me_about, "field 'txtAbout'");
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap does not open a screen twice. Every listener forwards to the one
    // target.onClick, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_bluetooth, "field 'txtBlue' and method 'onClick'");
    target.txtBlue = finder.castView(view, R.id.me_bluetooth, "field 'txtBlue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a listener, such as this one, are only assigned here; the activity writes
    // their text later.
    view = finder.findRequiredView(source, R.id.me_code, "field 'txtCode'");
    target.txtCode = finder.castView(view, R.id.me_code, "field 'txtCode'");
    view = finder.findRequiredView(source, R.id.me_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.me_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.me_loginout, "field 'txtLoginout' and method 'onClick'");
    target.txtLoginout = finder.castView(view, R.id.me_loginout, "field 'txtLoginout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_exit, "field 'txtExit' and method 'onClick'");
    target.txtExit = finder.castView(view, R.id.me_exit, "field 'txtExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_password_change, "field 'txtPwd' and method 'onClick'");
    target.txtPwd = finder.castView(view, R.id.me_password_change, "field 'txtPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_phone, "field 'txtPhone'");
    target.txtPhone = finder.castView(view, R.id.me_phone, "field 'txtPhone'");
    view = finder.findRequiredView(source, R.id.me_qdname, "field 'txtQdname'");
    target.txtQdname = finder.castView(view, R.id.me_qdname, "field 'txtQdname'");
    view = finder.findRequiredView(source, R.id.me_qdnum, "field 'txtQdnum'");
    target.txtQdnum = finder.castView(view, R.id.me_qdnum, "field 'txtQdnum'");
    view = finder.findRequiredView(source, R.id.me_develop, "field 'txtDevelop' and method 'onClick'");
    target.txtDevelop = finder.castView(view, R.id.me_develop, "field 'txtDevelop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity shows or hides these two layouts to switch between the bind row and the unbind
    // row.
    view = finder.findRequiredView(source, R.id.layout_usercode, "field 'layUserCode'");
    target.layUserCode = finder.castView(view, R.id.layout_usercode, "field 'layUserCode'");
    view = finder.findRequiredView(source, R.id.layout_unusercode, "field 'layUnUserCode'");
    target.layUnUserCode = finder.castView(view, R.id.layout_unusercode, "field 'layUnUserCode'");
    view = finder.findRequiredView(source, R.id.me_usercode, "field 'txtUserCode' and method 'onClick'");
    target.txtUserCode = finder.castView(view, R.id.me_usercode, "field 'txtUserCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_unbindUsercode, "field 'unBindUserCode' and method 'onClick'");
    target.unBindUserCode = finder.castView(view, R.id.me_unbindUsercode, "field 'unBindUserCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_headicon, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.me_headicon, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.me_gesturepwd_setting, "field 'txtGesturePwdSet' and method 'onClick'");
    target.txtGesturePwdSet = finder.castView(view, R.id.me_gesturepwd_setting, "field 'txtGesturePwdSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_pay, "field 'txtPay'");
    target.txtPay = finder.castView(view, R.id.me_pay, "field 'txtPay'");
    // These two rows are layouts rather than text views, but they are wired to the same onClick as
    // the text rows.
    view = finder.findRequiredView(source, R.id.lay_me_wshop, "field 'layWshop' and method 'onClick'");
    target.layWshop = finder.castView(view, R.id.lay_me_wshop, "field 'layWshop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_me_newhtml, "field 'layNewhtml' and method 'onClick'");
    target.layNewhtml = finder.castView(view, R.id.lay_me_newhtml, "field 'layNewhtml'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_me_money, "field 'layMoney'");
    target.layMoney = finder.castView(view, R.id.lay_me_money, "field 'layMoney'");
    view = finder.findRequiredView(source, R.id.lay_me_bandfenqi, "field 'layBindFenqi'");
    target.layBindFenqi = finder.castView(view, R.id.lay_me_bandfenqi, "field 'layBindFenqi'");
    view = finder.findRequiredView(source, R.id.me_money, "field 'txtMoney'");
    target.txtMoney = finder.castView(view, R.id.me_money, "field 'txtMoney'");
    // The eye icon gets its own listener; the balance text next to it has none.
    view = finder.findRequiredView(source, R.id.img_money_hidden, "field 'imgMoney' and method 'onClick'");
    target.imgMoney = finder.castView(view, R.id.img_money_hidden, "field 'imgMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_bindfenqi, "field 'txtBindFenqi' and method 'onClick'");
    target.txtBindFenqi = finder.castView(view, R.id.me_bindfenqi, "field 'txtBindFenqi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mScrollView = null;
    target.backImg = null;
    target.txtAbout = null;
    target.txtBlue = null;
    target.txtCode = null;
    target.txtName = null;
    target.txtLoginout = null;
    target.txtExit = null;
    target.txtPwd = null;
    target.txtPhone = null;
    target.txtQdname = null;
    target.txtQdnum = null;
    target.txtDevelop = null;
    target.layUserCode = null;
    target.layUnUserCode = null;
    target.txtUserCode = null;
    target.unBindUserCode = null;
    target.imgHead = null;
    target.txtGesturePwdSet = null;
    target.txtPay = null;
    target.layWshop = null;
    target.layNewhtml = null;
    target.layMoney = null;
    target.layBindFenqi = null;
    target.txtMoney = null;
    target.imgMoney = null;
    target.txtBindFenqi = null;
  }
}
