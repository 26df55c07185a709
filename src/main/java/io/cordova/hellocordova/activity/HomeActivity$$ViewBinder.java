/*
 * Copies views out of the layout that source holds into the matching fields of a HomeActivity, and
 * later clears them. bind looks up each id through the Finder and casts the view to its field's
 * type. For the scan and search views it also installs a debouncing click listener that forwards
 * to the activity's onClick. unbind sets the same twenty-five fields back to null, so any of those
 * fields read after unbind is null.
 */
package io.cordova.hellocordova.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.view.MyGridView;
import io.cordova.hellocordova.view.tabscollView.CustomScrollView;

/**
 * Typed on T, so one binder serves HomeActivity and any subclass of it. bind runs when the
 * activity calls ButterKnife.bind after setting its layout, and unbind runs when it calls
 * ButterKnife.unbind.
 */
public class HomeActivity$$ViewBinder<T extends io.cordova.hellocordova.activity.HomeActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view takes two steps, a lookup and then a cast. A missing id or a view of the wrong class
   * throws with the quoted field name in the message. A layout change that drops or retypes any of
   * these views therefore fails at bind time rather than at first use.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_scrollview, "field 'mainScroll'");
    target.mainScroll = (CustomScrollView) finder.castView(view, R.id.main_scrollview, "field 'mainScroll'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = (MyGridView) finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.layDot, "field 'layDot'");
    target.layDot = (LinearLayout) finder.castView(view, R.id.layDot, "field 'layDot'");
    view = finder.findRequiredView(source, R.id.lay_fun_nomal, "field 'layFunNomal'");
    target.layFunNomal = (LinearLayout) finder.castView(view, R.id.lay_fun_nomal, "field 'layFunNomal'");
    view = finder.findRequiredView(source, R.id.lay_fun_other, "field 'layFunOther'");
    target.layFunOther = (LinearLayout) finder.castView(view, R.id.lay_fun_other, "field 'layFunOther'");
    view = finder.findRequiredView(source, R.id.lay_shopinfo, "field 'layShopInfo'");
    target.layShopInfo = (LinearLayout) finder.castView(view, R.id.lay_shopinfo, "field 'layShopInfo'");
    view = finder.findRequiredView(source, R.id.lv_wd_pro, "field 'listWdPro'");
    target.listWdPro = (ListView) finder.castView(view, R.id.lv_wd_pro, "field 'listWdPro'");
    view = finder.findRequiredView(source, R.id.lay_menu, "field 'layMenu'");
    target.layMenu = (LinearLayout) finder.castView(view, R.id.lay_menu, "field 'layMenu'");
    view = finder.findRequiredView(source, R.id.lay_shoplist, "field 'layShopList'");
    target.layShopList = (LinearLayout) finder.castView(view, R.id.lay_shoplist, "field 'layShopList'");
    view = finder.findRequiredView(source, R.id.home_notice_text, "field 'txtNotice'");
    target.txtNotice = (TextView) finder.castView(view, R.id.home_notice_text, "field 'txtNotice'");
    view = finder.findRequiredView(source, R.id.home_notice_text2, "field 'txtNotice2'");
    target.txtNotice2 = (TextView) finder.castView(view, R.id.home_notice_text2, "field 'txtNotice2'");
    view = finder.findRequiredView(source, R.id.home_notice_time, "field 'txtNoticeTime'");
    target.txtNoticeTime = (TextView) finder.castView(view, R.id.home_notice_time, "field 'txtNoticeTime'");
    view = finder.findRequiredView(source, R.id.home_notice_time2, "field 'txtNoticeTime2'");
    target.txtNoticeTime2 = (TextView) finder.castView(view, R.id.home_notice_time2, "field 'txtNoticeTime2'");
    view = finder.findRequiredView(source, R.id.txt_title_right, "field 'txtRight'");
    target.txtRight = (TextView) finder.castView(view, R.id.txt_title_right, "field 'txtRight'");
    // The description names both the field and onClick because this view also receives a click
    // listener below.
    view = finder.findRequiredView(source, R.id.txt_scan, "field 'txtScan' and method 'onClick'");
    target.txtScan = (TextView) finder.castView(view, R.id.txt_scan, "field 'txtScan'");
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on the next
    // main-thread pass. It then hands the view to the activity's onClick, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_search, "field 'edtSearch' and method 'onClick'");
    target.edtSearch = (TextView) finder.castView(view, R.id.edt_search, "field 'edtSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_wd_hhr_num, "field 'layHhrNum'");
    target.layHhrNum = (LinearLayout) finder.castView(view, R.id.lay_wd_hhr_num, "field 'layHhrNum'");
    view = finder.findRequiredView(source, R.id.wd_shop_total, "field 'wdShopTotal'");
    target.wdShopTotal = (TextView) finder.castView(view, R.id.wd_shop_total, "field 'wdShopTotal'");
    view = finder.findRequiredView(source, R.id.wd_shop_yestday, "field 'wdShopYestday'");
    target.wdShopYestday = (TextView) finder.castView(view, R.id.wd_shop_yestday, "field 'wdShopYestday'");
    view = finder.findRequiredView(source, R.id.wd_hhr_num, "field 'wdHhrNum'");
    target.wdHhrNum = (TextView) finder.castView(view, R.id.wd_hhr_num, "field 'wdHhrNum'");
    view = finder.findRequiredView(source, R.id.lay_home_notice, "field 'layNotice'");
    target.layNotice = (LinearLayout) finder.castView(view, R.id.lay_home_notice, "field 'layNotice'");
    view = finder.findRequiredView(source, R.id.tablayout_holder, "field 'holderTabLayout'");
    target.holderTabLayout = (TabLayout) finder.castView(view, R.id.tablayout_holder, "field 'holderTabLayout'");
    view = finder.findRequiredView(source, R.id.tablayout_real, "field 'realTabLayout'");
    target.realTabLayout = (TabLayout) finder.castView(view, R.id.tablayout_real, "field 'realTabLayout'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Clears exactly the fields bind filled. The click listeners stay on the views, and those
   * listeners still reference target.
   */
  @Override
  public void unbind(T target) {
    target.mainScroll = null;
    target.viewpager = null;
    target.gridview = null;
    target.layDot = null;
    target.layFunNomal = null;
    target.layFunOther = null;
    target.layShopInfo = null;
    target.listWdPro = null;
    target.layMenu = null;
    target.layShopList = null;
    target.txtNotice = null;
    target.txtNotice2 = null;
    target.txtNoticeTime = null;
    target.txtNoticeTime2 = null;
    target.txtRight = null;
    target.txtScan = null;
    target.edtSearch = null;
    target.layHhrNum = null;
    target.wdShopTotal = null;
    target.wdShopYestday = null;
    target.wdHhrNum = null;
    target.layNotice = null;
    target.holderTabLayout = null;
    target.realTabLayout = null;
    target.container = null;
  }
}
