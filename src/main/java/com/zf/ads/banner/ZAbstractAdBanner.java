/*
 * BannerListener whose callbacks do nothing except bannerLoaded, which calls the native
 * nativeBannerLoaded.
 */
package com.zf.ads.banner;

public class ZAbstractAdBanner implements BannerListener {
  public void setup() {

  }

  public void bannerLoaded() {
    nativeBannerLoaded();
  }

  protected native void nativeBannerLoaded();

  public void hide() {

  }

  public void show() {

  }
}
