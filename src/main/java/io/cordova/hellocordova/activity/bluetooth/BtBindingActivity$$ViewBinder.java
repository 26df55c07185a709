/*
 * Wires BtBindingActivity's layout into its fields and click handling. bind looks up each view by
 * resource id in the given source, casts it to the field's declared type and stores it on the
 * target. Eight of those views also get a debouncing listener that forwards every click to the
 * target's single onClick, which then dispatches on the view id. unbind reverses the field
 * assignments and leaves all 23 bound fields null.
 */
package io.cordova.hellocordova.activity.bluetooth;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

/**
 * Bounded by BtBindingActivity so a subclass of the activity can be bound with the same field and
 * handler wiring.
 */
public class BtBindingActivity$$ViewBinder<T extends BtBindingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes binding fail at
   * once with an exception naming the field, instead of leaving a null field to fail later. The
   * description string only feeds that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that also needs a listener, since the listener is set on the looked-up
    // view after the field is assigned.
    View view;
    view = finder.findRequiredView(source, R.id.lay_title_left, "field 'layBack' and method 'onClick'");
    target.layBack = finder.castView(view, R.id.lay_title_left, "field 'layBack'");
    // The debouncing wrapper drops a click that arrives before it has re-enabled itself on the
    // next main-thread post. Its flag is shared by all such listeners, so a quick double tap runs
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are bound without listeners. The cast target comes from the field's
    // declared type.
    target.txtTitle = finder.castView(finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'"), R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.lay_binding_device, "field 'layDevice' and method 'onClick'");
    target.layDevice = finder.castView(view, R.id.lay_binding_device, "field 'layDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_binding_bt, "field 'layNewBt' and method 'onClick'");
    target.layNewBt = finder.castView(view, R.id.lay_binding_bt, "field 'layNewBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_binding_nfc, "field 'layNewNfc' and method 'onClick'");
    target.layNewNfc = finder.castView(view, R.id.lay_binding_nfc, "field 'layNewNfc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtName = finder.castView(finder.findRequiredView(source, R.id.txt_bt_name, "field 'txtName'"), R.id.txt_bt_name, "field 'txtName'");
    target.txtMac = finder.castView(finder.findRequiredView(source, R.id.txt_bt_mac, "field 'txtMac'"), R.id.txt_bt_mac, "field 'txtMac'");
    view = finder.findRequiredView(source, R.id.txt_binding_test, "field 'txtTest' and method 'onClick'");
    target.txtTest = finder.castView(view, R.id.txt_binding_test, "field 'txtTest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_binding_un, "field 'txtUn' and method 'onClick'");
    target.txtUn = finder.castView(view, R.id.txt_binding_un, "field 'txtUn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layNfc = finder.castView(finder.findRequiredView(source, R.id.lay_nfc, "field 'layNfc'"), R.id.lay_nfc, "field 'layNfc'");
    target.nameTextView = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'nameTextView'"), R.id.tv_name, "field 'nameTextView'");
    target.sexTextView = finder.castView(finder.findRequiredView(source, R.id.tv_sex, "field 'sexTextView'"), R.id.tv_sex, "field 'sexTextView'");
    target.folkTextView = finder.castView(finder.findRequiredView(source, R.id.tv_ehtnic, "field 'folkTextView'"), R.id.tv_ehtnic, "field 'folkTextView'");
    target.birthTextView = finder.castView(finder.findRequiredView(source, R.id.tv_birthday, "field 'birthTextView'"), R.id.tv_birthday, "field 'birthTextView'");
    target.addrTextView = finder.castView(finder.findRequiredView(source, R.id.tv_address, "field 'addrTextView'"), R.id.tv_address, "field 'addrTextView'");
    target.codeTextView = finder.castView(finder.findRequiredView(source, R.id.tv_number, "field 'codeTextView'"), R.id.tv_number, "field 'codeTextView'");
    target.policyTextView = finder.castView(finder.findRequiredView(source, R.id.tv_signed, "field 'policyTextView'"), R.id.tv_signed, "field 'policyTextView'");
    target.validDateTextView = finder.castView(finder.findRequiredView(source, R.id.tv_validate, "field 'validDateTextView'"), R.id.tv_validate, "field 'validDateTextView'");
    target.photoView = finder.castView(finder.findRequiredView(source, R.id.iv_photo, "field 'photoView'"), R.id.iv_photo, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.txt_clean, "field 'txtClean' and method 'onClick'");
    target.txtClean = finder.castView(view, R.id.txt_clean, "field 'txtClean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No castView here because the field is declared as a plain View.
    target.lineNfc = finder.findRequiredView(source, R.id.line_binding_nfc, "field 'lineNfc'");
    target.txtNfcHind = finder.castView(finder.findRequiredView(source, R.id.nfc_hind, "field 'txtNfcHind'"), R.id.nfc_hind, "field 'txtNfcHind'");
    view = finder.findRequiredView(source, R.id.txt_binding_reset, "field 'txtReset' and method 'onClick'");
    target.txtReset = finder.castView(view, R.id.txt_binding_reset, "field 'txtReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears each field bind set, so the activity stops referring to the views; any use of these
   * fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.layBack = null;
    target.txtTitle = null;
    target.layDevice = null;
    target.layNewBt = null;
    target.layNewNfc = null;
    target.txtName = null;
    target.txtMac = null;
    target.txtTest = null;
    target.txtUn = null;
    target.layNfc = null;
    target.nameTextView = null;
    target.sexTextView = null;
    target.folkTextView = null;
    target.birthTextView = null;
    target.addrTextView = null;
    target.codeTextView = null;
    target.policyTextView = null;
    target.validDateTextView = null;
    target.photoView = null;
    target.txtClean = null;
    target.lineNfc = null;
    target.txtNfcHind = null;
    target.txtReset = null;
  }
}
