package com.fenlazo.finder.cni.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands the view's height linearly from 0 to targetHeight. Example: targetHeight 200 at halfway
 * gives 100.
 */
final class AnimationUtil$1
   extends Animation
{
     int targetHeight;
     
     View view;
   @Override
     protected final void applyTransformation(float interpolatedTime, Transformation t){
        view.getLayoutParams().height = (int)(targetHeight * interpolatedTime);
        view.requestLayout();
     }
      
     /**
      * True because the layout height changes on every frame.
      */
     @Override
     public final boolean willChangeBounds(){
        return true;
     }
}
