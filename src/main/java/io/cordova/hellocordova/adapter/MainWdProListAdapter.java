package io.cordova.hellocordova.adapter;

/**
 * 沃店商品列表适配器（HomeActivity 仅声明了此类型的字段，未创建实例）
 */
public class MainWdProListAdapter {
}
