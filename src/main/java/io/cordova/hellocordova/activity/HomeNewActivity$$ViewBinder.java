/*
 * Connects thirty views of the home screen to HomeNewActivity's fields and clears them again. bind
 * finds each view by id in the source, casts it to the field's type and assigns it. The ids cover
 * the title bar, scroll area, top strip, menu grid, profile block, web area, loading indicator,
 * notices and bottom bar. Four of these views, the search field, the change icon, the scan entry
 * and the notice area, also get click listeners that all forward to target.onClick. unbind nulls
 * the same thirty fields.
 */
package io.cordova.hellocordova.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

public class HomeNewActivity$$ViewBinder<T extends HomeNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when its id is absent from the layout, and the quoted text names the field
    // in the message, so every id below must exist in the layout held by the source.
    view = finder.findRequiredView(source, R.id.home_lay_main, "field 'mainLay'");
    target.mainLay = finder.castView(view, R.id.home_lay_main, "field 'mainLay'");
    view = finder.findRequiredView(source, R.id.home_lay_title, "field 'layTitle'");
    target.layTitle = finder.castView(view, R.id.home_lay_title, "field 'layTitle'");
    // For a view bound to both a field and onClick, the field is assigned first and the listener
    // is set on the same view right after.
    view = finder.findRequiredView(source, R.id.home_title_search, "field 'edtSearch' and method 'onClick'");
    target.edtSearch = finder.castView(view, R.id.home_title_search, "field 'edtSearch'");
    // A click arriving before the main thread re-enables clicks is dropped. Because ButterKnife
    // keeps that enabled flag shared across all its debouncing listeners, a click on another of
    // these views in that window is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The change icon forwards to the same onClick as the search field.
    view = finder.findRequiredView(source, R.id.home_title_change, "field 'imgChange' and method 'onClick'");
    target.imgChange = finder.castView(view, R.id.home_title_change, "field 'imgChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scan entry is the third view routed to target.onClick.
    view = finder.findRequiredView(source, R.id.home_scan, "field 'linScan' and method 'onClick'");
    target.linScan = finder.castView(view, R.id.home_scan, "field 'linScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here the fields get no listener; castView fails, naming the field, when the found view
    // does not match the field's type.
    view = finder.findRequiredView(source, R.id.home_scrollview, "field 'mainScroll'");
    target.mainScroll = finder.castView(view, R.id.home_scrollview, "field 'mainScroll'");
    view = finder.findRequiredView(source, R.id.home_lay_top, "field 'layTop'");
    target.layTop = finder.castView(view, R.id.home_lay_top, "field 'layTop'");
    // The four top texts are bound in number order, each to its own field.
    view = finder.findRequiredView(source, R.id.home_top_txt_1, "field 'homeTxt1'");
    target.homeTxt1 = finder.castView(view, R.id.home_top_txt_1, "field 'homeTxt1'");
    view = finder.findRequiredView(source, R.id.home_top_txt_2, "field 'homeTxt2'");
    target.homeTxt2 = finder.castView(view, R.id.home_top_txt_2, "field 'homeTxt2'");
    view = finder.findRequiredView(source, R.id.home_top_txt_3, "field 'homeTxt3'");
    target.homeTxt3 = finder.castView(view, R.id.home_top_txt_3, "field 'homeTxt3'");
    view = finder.findRequiredView(source, R.id.home_top_txt_4, "field 'homeTxt4'");
    target.homeTxt4 = finder.castView(view, R.id.home_top_txt_4, "field 'homeTxt4'");
    view = finder.findRequiredView(source, R.id.home_lay_top_seat, "field 'layTopSeat'");
    target.layTopSeat = finder.castView(view, R.id.home_lay_top_seat, "field 'layTopSeat'");
    // The menu layout and its grid are bound separately, so the activity can reach the container
    // and the grid each on its own.
    view = finder.findRequiredView(source, R.id.home_lay_menu, "field 'layMenu'");
    target.layMenu = finder.castView(view, R.id.home_lay_menu, "field 'layMenu'");
    view = finder.findRequiredView(source, R.id.home_menu_grid, "field 'menuGrid'");
    target.menuGrid = finder.castView(view, R.id.home_menu_grid, "field 'menuGrid'");
    view = finder.findRequiredView(source, R.id.home_lay_me, "field 'layMe'");
    target.layMe = finder.castView(view, R.id.home_lay_me, "field 'layMe'");
    // The profile block's head image, name, type, code and hint each get their own field.
    view = finder.findRequiredView(source, R.id.home_me_headicon, "field 'meHead'");
    target.meHead = finder.castView(view, R.id.home_me_headicon, "field 'meHead'");
    view = finder.findRequiredView(source, R.id.home_me_name, "field 'meName'");
    target.meName = finder.castView(view, R.id.home_me_name, "field 'meName'");
    view = finder.findRequiredView(source, R.id.home_me_type, "field 'meType'");
    target.meType = finder.castView(view, R.id.home_me_type, "field 'meType'");
    view = finder.findRequiredView(source, R.id.home_me_code, "field 'meCode'");
    target.meCode = finder.castView(view, R.id.home_me_code, "field 'meCode'");
    view = finder.findRequiredView(source, R.id.home_me_hint, "field 'meHint'");
    target.meHint = finder.castView(view, R.id.home_me_hint, "field 'meHint'");
    view = finder.findRequiredView(source, R.id.home_lay_web, "field 'layWeb'");
    target.layWeb = finder.castView(view, R.id.home_lay_web, "field 'layWeb'");
    // The web view is bound like any other view; nothing here loads content into it.
    view = finder.findRequiredView(source, R.id.home_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.home_webview, "field 'webView'");
    // The loading layout and the view inside it are both bound, so each can be reached on its own.
    view = finder.findRequiredView(source, R.id.home_lay_loading, "field 'layLoading'");
    target.layLoading = finder.castView(view, R.id.home_lay_loading, "field 'layLoading'");
    view = finder.findRequiredView(source, R.id.home_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.home_loading, "field 'loadingView'");
    // layNotice is the last clickable view; its two text and time pairs that follow are plain
    // fields.
    view = finder.findRequiredView(source, R.id.home_lay_notice, "field 'layNotice' and method 'onClick'");
    target.layNotice = finder.castView(view, R.id.home_lay_notice, "field 'layNotice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_notice_text1, "field 'noticeTxt1'");
    target.noticeTxt1 = finder.castView(view, R.id.home_notice_text1, "field 'noticeTxt1'");
    view = finder.findRequiredView(source, R.id.home_notice_time1, "field 'noticeTime1'");
    target.noticeTime1 = finder.castView(view, R.id.home_notice_time1, "field 'noticeTime1'");
    view = finder.findRequiredView(source, R.id.home_notice_text2, "field 'noticeTxt2'");
    target.noticeTxt2 = finder.castView(view, R.id.home_notice_text2, "field 'noticeTxt2'");
    view = finder.findRequiredView(source, R.id.home_notice_time2, "field 'noticeTime2'");
    target.noticeTime2 = finder.castView(view, R.id.home_notice_time2, "field 'noticeTime2'");
    // layBottom is the last lookup, so an error here means all earlier fields were already
    // assigned.
    view = finder.findRequiredView(source, R.id.home_lay_bottom, "field 'layBottom'");
    target.layBottom = finder.castView(view, R.id.home_lay_bottom, "field 'layBottom'");
  }

  /**
   * Clears all thirty fields set by bind, including the four clickable views; the listeners
   * attached in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mainLay = null;
    target.layTitle = null;
    target.edtSearch = null;
    target.imgChange = null;
    target.linScan = null;
    target.mainScroll = null;
    target.layTop = null;
    target.homeTxt1 = null;
    target.homeTxt2 = null;
    target.homeTxt3 = null;
    target.homeTxt4 = null;
    target.layTopSeat = null;
    target.layMenu = null;
    target.menuGrid = null;
    target.layMe = null;
    target.meHead = null;
    target.meName = null;
    target.meType = null;
    target.meCode = null;
    target.meHint = null;
    target.layWeb = null;
    target.webView = null;
    target.layLoading = null;
    target.loadingView = null;
    target.layNotice = null;
    target.noticeTxt1 = null;
    target.noticeTime1 = null;
    target.noticeTxt2 = null;
    target.noticeTime2 = null;
    target.layBottom = null;
  }
}
