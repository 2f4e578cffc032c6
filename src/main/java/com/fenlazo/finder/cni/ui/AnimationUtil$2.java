package com.fenlazo.finder.cni.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Collapses the height from startHeight to 0, and on the last frame sets GONE (8) instead of
 * leaving a zero-height view. Example: startHeight 200 at 0.25 gives 150.
 */
final class AnimationUtil$2
   extends Animation
{

     int startHeight;
     
     View view;
   @Override
     protected final void applyTransformation(float interpolatedTime, Transformation t){
        if(interpolatedTime == 1){
           view.setVisibility(8);
        } else {
           view.getLayoutParams().height = startHeight - (int)(startHeight * interpolatedTime);
           view.requestLayout();
        }
     }
   @Override     
     public final boolean willChangeBounds(){
        return true;
     }
      
}
