/*
 * Base for a banner ad that reports load results to native code. Subclasses implement isLoaded and
 * load and call notifyLoaded or notifyFailed. These post to the GLSurfaceView given by setView, so
 * the static native methods run on its renderer thread and receive the source as an ordinal. The
 * container and the bottom-centred layout parameters are kept for subclasses to place the banner.
 */
package com.zf.ads.banner;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

public abstract class AdBanner {
  public static enum AdSource {
    UNDEFINED, DIRECT, NATIVE, NETWORK;

    /**
     * Codes line up with the ordinals notifyLoaded sends: DIRECT is ordinal 1 and fromCode(1)
     * gives DIRECT, while 0 or any unknown code such as 7 gives UNDEFINED.
     */
    public static AdSource fromCode(int code) {
      switch (code) {
        case 1:
          return DIRECT;
        case 2:
          return NATIVE;
        case 3:
          return NETWORK;
        default:
          return UNDEFINED;
      }
    }
  }

  private boolean visible;
  protected Activity activity;
  protected AdSource source;
  protected GLSurfaceView view;
  protected RelativeLayout container;
  protected RelativeLayout.LayoutParams layoutParams;

  public AdBanner(Activity activity, AdSource source) {
    this.visible = true;
    this.activity = activity;
    this.source = source;
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ABOVE);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.alignWithParent = true;
  }

  public abstract boolean isLoaded();

  public abstract void load();

  protected static native void nativeBannerLoaded(int source);

  public static native void nativeBannerFailed(int source);

  public AdSource getSource() {
    return source;
  }

  public void setView(GLSurfaceView view) {
    this.view = view;
  }

  public void setContainer(RelativeLayout container) {
    this.container = container;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void onShow() {

  }

  public void onHide() {

  }

  public void onPause() {

  }

  public void onResume() {

  }

  protected void notifyLoaded() {
    // With no view set, the loaded event is silently dropped; notifyFailed, by contrast, expects a
    // view to be present.
    if (view != null) {
      view.queueEvent(new Runnable() {
        public void run() {
          nativeBannerLoaded(source.ordinal());
        }
      });
    }
  }

  protected void notifyFailed() {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeBannerFailed(source.ordinal());
      }
    });
  }
}
