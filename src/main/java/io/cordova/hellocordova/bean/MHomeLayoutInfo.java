/*
 * Serializable holder with no fields; instances carry nothing beyond their type.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

/**
 * 首页布局信息（ShareprenceUtil.getLayoutInfo 读取的列表元素，暂无字段被使用）
 */
public class MHomeLayoutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
