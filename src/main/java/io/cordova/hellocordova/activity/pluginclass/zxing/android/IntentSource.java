/*
 * Defines a fixed set of four intent-source constants, including NONE.
 */
package io.cordova.hellocordova.activity.pluginclass.zxing.android;

public enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
