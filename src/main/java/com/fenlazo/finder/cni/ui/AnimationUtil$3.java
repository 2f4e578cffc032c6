package com.fenlazo.finder.cni.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows one view while shrinking another over the same duration.
 */
final class AnimationUtil$3
   extends Animation
{

     int growTo;
     
     View growView;
     
     int shrinkFrom;
     
     View shrinkView;
   @Override
     protected final void applyTransformation(float interpolatedTime, Transformation t){
            final int grow = (int)(growTo * interpolatedTime);
            int shrink = (int)(shrinkFrom * (1.0 - interpolatedTime));
            // Integer truncation can make the two heights sum below shrinkFrom, so the shrinking
            // view is held at full height then. Example: growTo 300, shrinkFrom 100 and t 0.003
            // give grow 0 and shrink 99, so shrink is reset to 100.
            if(growTo > shrinkFrom && (shrink + grow) < shrinkFrom){
               shrink = shrinkFrom;
            }
            shrinkView.getLayoutParams().height = shrink;
            growView.getLayoutParams().height = grow;
            shrinkView.requestLayout();
            growView.requestLayout();
     }
      
     @Override
     public final boolean willChangeBounds(){
        return true;
     }
}
