/*
 * Lists four possible intent origins, with NONE meaning no recognized source.
 */
package com.mibetor.videotv.scan.main;

/**
 * IntentSource
 */
 enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
};
