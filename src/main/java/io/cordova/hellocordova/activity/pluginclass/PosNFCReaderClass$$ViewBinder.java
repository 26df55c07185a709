/*
 * Binds the six annotated view fields of a PosNFCReaderClass to views in its inflated layout, and
 * clears them again. ButterKnife.bind on the activity uses this class: bind looks up each view by
 * resource ID and stores it in the matching field, and unbind sets the same fields back to null.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.view.loading.AVLoadingIndicatorView;

public class PosNFCReaderClass$$ViewBinder<T extends PosNFCReaderClass> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_text, "field 'loadingTxt'");
        target.loadingTxt = finder.castView(view, R.id.loading_text, "field 'loadingTxt'");
        view = finder.findRequiredView(source, R.id.loading_hint, "field 'loadingHint'");
        target.loadingHint = finder.castView(view, R.id.loading_hint, "field 'loadingHint'");
        view = finder.findRequiredView(source, R.id.loading_img, "field 'loadingImg'");
        target.loadingImg = finder.castView(view, R.id.loading_img, "field 'loadingImg'");
        view = finder.findRequiredView(source, R.id.loading_close, "field 'close'");
        target.close = finder.castView(view, R.id.loading_close, "field 'close'");
        view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
        target.tipTextView = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingIndicatorView'");
        target.loadingIndicatorView = finder.castView(view, R.id.loading_view, "field 'loadingIndicatorView'");
    }

    @Override
    public void unbind(T target) {
        target.loadingTxt = null;
        target.loadingHint = null;
        target.loadingImg = null;
        target.close = null;
        target.tipTextView = null;
        target.loadingIndicatorView = null;
    }
}
