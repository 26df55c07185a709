/*
 * Connects ForgetPasswordActivity's view fields to its layout. bind looks up eleven views by
 * resource id in the given source and stores each one on the target, cast to the field's type;
 * unbind clears the same eleven fields. Every lookup is required, so bind must run after the
 * layout has been set. unbind lets the views be released once the activity no longer needs them.
 */
package io.cordova.hellocordova.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found first and then cast to the declared field type. The quoted text names the
   * field in the error ButterKnife raises when the id is absent or the view's type does not match.
   * Ids and fields pair one to one, for example ib_forget_phone goes into ibforget and
   * ib_forget_sure into ibSure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBlack'");
    target.layBlack = finder.castView(view, R.id.lay_title_left, "field 'layBlack'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.ib_forget_sure, "field 'ibSure'");
    target.ibSure = finder.castView(view, R.id.ib_forget_sure, "field 'ibSure'");
    view = finder.findRequiredView(source, R.id.ib_forget_phone, "field 'ibforget'");
    target.ibforget = finder.castView(view, R.id.ib_forget_phone, "field 'ibforget'");
    view = finder.findRequiredView(source, R.id.lay_old_password, "field 'layOldPwd'");
    target.layOldPwd = finder.castView(view, R.id.lay_old_password, "field 'layOldPwd'");
    view = finder.findRequiredView(source, R.id.txt_forget_ser, "field 'txtSer'");
    target.txtSer = finder.castView(view, R.id.txt_forget_ser, "field 'txtSer'");
    view = finder.findRequiredView(source, R.id.edt_forget_phone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edt_forget_phone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.edt_forget_num, "field 'edtValidate'");
    target.edtValidate = finder.castView(view, R.id.edt_forget_num, "field 'edtValidate'");
    view = finder.findRequiredView(source, R.id.edt_old_password, "field 'edtOldPw'");
    target.edtOldPw = finder.castView(view, R.id.edt_old_password, "field 'edtOldPw'");
    view = finder.findRequiredView(source, R.id.edt_forget_password, "field 'edtPw'");
    target.edtPw = finder.castView(view, R.id.edt_forget_password, "field 'edtPw'");
    view = finder.findRequiredView(source, R.id.edt_forget_password_again, "field 'edtPwAgain'");
    target.edtPwAgain = finder.castView(view, R.id.edt_forget_password_again, "field 'edtPwAgain'");
  }

  /**
   * Sets the eleven fields bound above back to null, so the target no longer holds references to
   * the views.
   */
  @Override public void unbind(T target) {
    target.layBlack = null;
    target.txtTitle = null;
    target.ibSure = null;
    target.ibforget = null;
    target.layOldPwd = null;
    target.txtSer = null;
    target.edtPhone = null;
    target.edtValidate = null;
    target.edtOldPw = null;
    target.edtPw = null;
    target.edtPwAgain = null;
  }
}
