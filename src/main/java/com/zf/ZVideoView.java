/*
 * Shrinks a VideoView's measured size to the aspect ratio of the video, whose size ZVideoActivity
 * stores in videoWidth and videoHeight.
 */
package com.zf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ZVideoView extends VideoView {
	
protected int videoWidth;
protected int videoHeight;
	
	public ZVideoView(Context context) {
		super(context);
	}
	
	public ZVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZVideoView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

      int width = getDefaultSize(videoWidth, widthMeasureSpec);
      int height = getDefaultSize(videoHeight, heightMeasureSpec);
      // While either size is unknown (0), the default sizes stand. Otherwise the cross products
      // compare aspect ratios and the side that is too long is cut: a 1920x1080 video in 1000x1000
      // gives 1920*1000 > 1080*1000, so height becomes 1080*1000/1920 = 562.
      if (videoWidth > 0 && videoHeight > 0) {
    	  if ( videoWidth * height  > videoHeight * width) {
    		  height = videoHeight * width / videoWidth;
    	  } else if ( videoWidth * height  < videoHeight * width ) {
    		  width = videoWidth * height / videoHeight;
    	  }
      }
      setMeasuredDimension(width, height);
    }

}
