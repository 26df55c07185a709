/*
 * Connects the six views of a main-menu grid cell to the matching fields of
 * MainMenuGridAdapter.ViewHolder for ButterKnife. bind finds each view by resource id through the
 * finder, requires it to be present, and casts it to the field's type. unbind clears the same six
 * fields. The quoted field names label the target field in any lookup or cast error.
 */
package io.cordova.hellocordova.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;

public class MainMenuGridAdapter$ViewHolder$$ViewBinder<T extends MainMenuGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The finder must find each id in source; the following cast step converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.txt_item_type_name, "field 'txtCount'");
    target.txtCount = finder.castView(view, R.id.txt_item_type_name, "field 'txtCount'");
    view = finder.findRequiredView(source, R.id.img_item_type_bg, "field 'img'");
    target.img = finder.castView(view, R.id.img_item_type_bg, "field 'img'");
    view = finder.findRequiredView(source, R.id.lay_item_type, "field 'lay'");
    target.lay = finder.castView(view, R.id.lay_item_type, "field 'lay'");
    view = finder.findRequiredView(source, R.id.img_item_edit, "field 'imgEdit'");
    target.imgEdit = finder.castView(view, R.id.img_item_edit, "field 'imgEdit'");
    view = finder.findRequiredView(source, R.id.text_item_edit, "field 'txtEdit'");
    target.txtEdit = finder.castView(view, R.id.text_item_edit, "field 'txtEdit'");
    view = finder.findRequiredView(source, R.id.lay_item_qp, "field 'layEdit'");
    target.layEdit = finder.castView(view, R.id.lay_item_qp, "field 'layEdit'");
  }

  /**
   * Clears every bound field so the holder no longer references the cell's views.
   */
  @Override public void unbind(T target) {
    target.txtCount = null;
    target.img = null;
    target.lay = null;
    target.imgEdit = null;
    target.txtEdit = null;
    target.layEdit = null;
  }
}
