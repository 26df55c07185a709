/*
 * Connects the six views of an order-list row to the matching fields of
 * MyOrderListAdapter.ViewHolder for ButterKnife. bind finds each view by resource id through the
 * finder, requires it to be present, and casts it to the field's type. unbind clears the same six
 * fields. The quoted field names label the target field in any lookup or cast error.
 */
package io.cordova.hellocordova.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;

public class MyOrderListAdapter$ViewHolder$$ViewBinder<T extends MyOrderListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Note that the first id is item_orde_type, matching the @Bind annotation on txtType in
    // MyOrderListAdapter.
    view = finder.findRequiredView(source, R.id.item_orde_type, "field 'txtType'");
    target.txtType = finder.castView(view, R.id.item_orde_type, "field 'txtType'");
    view = finder.findRequiredView(source, R.id.item_order_type_ic, "field 'txtTypeIc'");
    target.txtTypeIc = finder.castView(view, R.id.item_order_type_ic, "field 'txtTypeIc'");
    view = finder.findRequiredView(source, R.id.item_order_date, "field 'txtDate'");
    target.txtDate = finder.castView(view, R.id.item_order_date, "field 'txtDate'");
    view = finder.findRequiredView(source, R.id.item_order_project, "field 'txtPro'");
    target.txtPro = finder.castView(view, R.id.item_order_project, "field 'txtPro'");
    view = finder.findRequiredView(source, R.id.item_order_namephone, "field 'txtNameAndPhone'");
    target.txtNameAndPhone = finder.castView(view, R.id.item_order_namephone, "field 'txtNameAndPhone'");
    view = finder.findRequiredView(source, R.id.item_order_btn, "field 'txtBtn'");
    target.txtBtn = finder.castView(view, R.id.item_order_btn, "field 'txtBtn'");
  }

  /**
   * Clears every bound field so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.txtType = null;
    target.txtTypeIc = null;
    target.txtDate = null;
    target.txtPro = null;
    target.txtNameAndPhone = null;
    target.txtBtn = null;
  }
}
