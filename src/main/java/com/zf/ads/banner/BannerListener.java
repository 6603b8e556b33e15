/*
 * Callbacks a banner receives: setup, load completion, hide and show.
 */
package com.zf.ads.banner;

public interface BannerListener {
  void setup();

  void bannerLoaded();

  void hide();

  void show();
}
