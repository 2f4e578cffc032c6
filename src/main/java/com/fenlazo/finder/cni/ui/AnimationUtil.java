/*
 * Animates children of a container between layouts. collectPositions records each child's top
 * before a change, keyed by stable item id or by index. Once the layout has changed,
 * animateFromPositions slides each child from its old top to its new one with 300 ms translations
 * and empties the map. animateTransition scales and slides a moving item and a neighbour, and the
 * Animation subclasses resize views by setting their layout height on every frame. getHeaderOffset
 * and getFooterOffset count the header or footer rows on screen.
 */
package com.fenlazo.finder.cni.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * A Basic Utility Class for animations.
 *
 */
public class AnimationUtil {

    /**
     * Lets an adapter receive the animations started on its rows. onItemMoved gets one row's
     * slide; onItemsMoved gets the up, down and moving animations from animateTransition, any of
     * which may be null.
     */
    public static interface MoveAnimationAdapter extends ListAdapter {
        public void onItemMoved(int position, Animation moveAnimation);
        public void onItemsMoved(int position, Animation moveAnimation1, Animation moveAnimation2, Animation moveAnimation3);
    }

    private static Map<View, Integer> viewPositions = new HashMap<View, Integer>();
    
    /**
     * Empty callbacks, so a subclass overrides only what it needs, as animateTransition does with
     * onAnimationEnd.
     */
    public static class BasicAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        
    }
    
    private static Animation createTranslateAnimation(float offset) {
        // Starts offset pixels away in Y and ends at 0, so a view already laid out at its new top
        // appears to travel there from its old spot.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, 0);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }
    
    private static Animation createScaleTranslateAnimation(int translation) {
        // Scales height from 0 to 1, pivoting on the top edge when translation is 0 and on the
        // bottom edge otherwise, while sliding from translation pixels to 0. The set shares one
        // interpolator and one 300 ms duration.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                translation == 0 ? 0 : 1);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, translation, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        return animationSet;
    }
    
    public static Map<Long, Integer> collectPositions(ViewGroup container) {
        // With no adapter, the keys are child indices from 0 to count minus 1.
        return collectPositions(container, 0, container.getChildCount(), null, 0);
    }
    
    /**
     * Returns null when an adapter without stable ids is given, because its ids could not match
     * rows after a change. animateFromPositions needs a non-null map.
     */
    public static Map<Long, Integer> collectPositions(ViewGroup container, int firstView, int lastView,
            ListAdapter listAdapter, int firstIndex) {
        Map<Long,Integer> positions = null;
        if ((listAdapter == null) || listAdapter.hasStableIds()) {
            positions = new HashMap<Long, Integer>();
            boolean noAdapter = (listAdapter == null);
            for (int i = firstView; i < lastView; i++) {
                long key;
                if (noAdapter) {
                    // Without an adapter the key is the offset from firstView; for example,
                    // firstView 2 and child 5 give key 3.
                    key = i - firstView;
                } else {
                    // With an adapter, the key is the item id at adapter position i + firstIndex,
                    // so an item can be found again after it moves to another child.
                    key = listAdapter.getItemId(i + firstIndex);
                }
                View view = container.getChildAt(i);
                positions.put(key, view.getTop());
            }
        }
        return positions;
    }
    
    public static void animateFromPositions(ViewGroup container, Map<Long, Integer> positions) {
        animateFromPositions(container, positions, 0, container.getChildCount(), null, null, null, 0);
    }
    
    /**
     * Animates children firstView to lastView - 1 from positions. When maps are given, it also
     * animates children before firstView from topPositions and children from lastView on from
     * bottomPositions. Keys must be built as collectPositions built them, with the same firstView
     * and firstIndex.
     */
    public static void animateFromPositions(ViewGroup container, Map<Long, Integer> positions, int firstView, int lastView,
            Map<Long, Integer> topPositions, Map<Long, Integer> bottomPositions, MoveAnimationAdapter listAdapter,
            int firstIndex) {
        // Run an animation to move them to their final positions
        for (int i = firstView; i < lastView; i++) {
            View view = container.getChildAt(i);
            long viewId;
            Integer startTop = null;
            if (listAdapter == null) {
                viewId = i - firstView;
            } else {
                viewId = listAdapter.getItemId(i + firstIndex);
            }
            startTop = positions.get(viewId);
            int top = view.getTop();
            // A child with no recorded top counts as new and starts one height away: above for
            // child 0, below otherwise. For example, top 120, height 40 and i 3 give startTop 160
            // and delta 40, so the child slides up 40 px.
            if (startTop == null) {
                int height = view.getHeight();
                int alpha;
                if (i <= 0) {
                    alpha = 0 - height;
                } else {
                    alpha = height;
                }
                startTop = top + alpha;
            }
            int delta = startTop - top;
            // Children that did not move get no animation, and the adapter is not told about them.
            if (delta != 0) {
                Animation anim = createTranslateAnimation(delta);
                view.startAnimation(anim);
                if (listAdapter != null) {
                    listAdapter.onItemMoved(i + firstIndex, anim);
                }
            }
        }
        // The map is emptied, so positions must be collected again before the next call.
        positions.clear();
        
        if (firstView > 0) {
            if (topPositions != null) {
                for (int i = 0; i < firstView; i++) {
                    View view = container.getChildAt(i);
                    Integer startTop = topPositions.get((long) i);
                    // A child missing from topPositions starts one height away, using the same
                    // offsets as the main loop: delta is minus the height for child 0 and plus the
                    // height otherwise.
                    if (startTop == null) {
                        int height = view.getHeight();
                        int top = view.getTop();
                        int alpha;
                        if (i <= 0) {
                            alpha = top - height;
                        } else {
                            alpha = height + top;
                        }
                        startTop = alpha;
                        
                    }
                    int delta = startTop.intValue() - view.getTop();
                    if (delta != 0) {
                        view.startAnimation(createTranslateAnimation(delta));    
                    }
                    
                }
            }
        }
        if (lastView < container.getChildCount()) {
            if (bottomPositions != null) {
                for (int i = lastView; i < container.getChildCount(); i++) {
                    View view = container.getChildAt(i);
                    // Keys in bottomPositions count from lastView; for example, lastView 8 and
                    // child 9 use key 1.
                    Integer startTop = bottomPositions.get((long) (i - lastView));
                    if (startTop == null) {
                        int height = view.getHeight();
                        int top = view.getTop();
                        int alpha;
                        if (i <= 0) {
                            alpha = top - height;
                        } else {
                            alpha = height + top;
                        }
                        startTop = alpha;
                        
                    }
                    int delta = startTop.intValue() - view.getTop();
                    if (delta != 0) {
                        view.startAnimation(createTranslateAnimation(delta));    
                    }
                    
                }
            }
        }
    }
    
    /**
     * Finds the up, down and moving views by id in contentView; a null id skips that view. The
     * moving view's Y scale runs from containerHeight relative to its own height down to 1. Either
     * the down view (when resetPositionsAssumingPanelExpanded) or the up view is scaled and slid
     * in. runAfterAnimations is attached to one animation: the moving one if present, otherwise
     * the down or up one. If that animation's view is absent, the animation is never started and
     * runAfterAnimations does not run.
     */
    public static void animateTransition(View contentView, Integer up, Integer down, Integer movingItem, final int containerHeight,
            final boolean resetPositionsAssumingPanelExpanded, final Runnable runAfterAnimations, final MoveAnimationAdapter listAdapter, final int firstPosition) {
        View viewUp = null;
        Animation upAnimation = null;
        Animation downAnimation = null;
        Animation movingAnimation = null;
        BasicAnimationListener animationListener = new BasicAnimationListener(){
                     @Override
                    public final void onAnimationEnd(Animation animation){
                        if(runAfterAnimations != null){
                            runAfterAnimations.run();
                        }                
                    }
        };
        
        if (up != null) {
            viewUp = contentView.findViewById(up.intValue());
        }
        View viewDown = null;
        if (down != null) {
            viewDown = contentView.findViewById(down.intValue());
        }
        View moving = null;
        if (movingItem != null) {
            moving = contentView.findViewById(movingItem.intValue());
            // For example, containerHeight 600 and a moving height of 200 give scale 3, so the
            // view starts three times as tall and shrinks to its own height, keeping its top edge
            // fixed.
            float scale = ((float) containerHeight) / ((float) moving.getHeight());
            movingAnimation = new ScaleAnimation(1, 1, scale, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            movingAnimation.setDuration(300);
            movingAnimation.setAnimationListener(animationListener);
            moving.startAnimation(movingAnimation);
        }
        
        // For example, 600 - 200 = 400; the offset is 0 when there is no moving view.
        int offset = moving != null ? containerHeight - moving.getHeight() : 0;
        
        if (resetPositionsAssumingPanelExpanded) {
            // A negative offset, meaning the moving view is taller than the container, is clamped
            // to 0, which also makes the scale pivot on the top edge. Otherwise the down view's
            // measured height is added; for example, 400 + 50 = 450.
            if (offset < 0) {
                offset = 0;
            } else if (viewDown != null) {
                offset += viewDown.getMeasuredHeight();
            }
            downAnimation = createScaleTranslateAnimation(offset);
            if (movingAnimation == null) {
                downAnimation.setAnimationListener(animationListener);
            }
            if (viewDown != null) {
                viewDown.startAnimation(downAnimation);
            }
        } else {
            // Same clamping and addition as above, but the resulting animation is applied to the
            // up view.
            if (offset < 0) {
                offset = 0;
            } else {
                offset += viewDown.getMeasuredHeight();
            }
            upAnimation = createScaleTranslateAnimation(offset);
            if (movingAnimation == null) {
                upAnimation.setAnimationListener(animationListener);
            }
            if (viewUp != null) {
                viewUp.startAnimation(upAnimation);
            }
        }
        // Only the animations made in this call are passed on: upAnimation stays null in the
        // expanded case and downAnimation otherwise, and movingAnimation is null without a moving
        // item.
        if(listAdapter != null){
            listAdapter.onItemsMoved(firstPosition, upAnimation, downAnimation, movingAnimation);
        }
    }
    
    /**
     * Counts header rows still on screen. For example, 2 headers with first visible position 1
     * give 1, and position 0 gives 2; once scrolled past the headers, a negative result leaves 0.
     */
    public static int getHeaderOffset(ListView listView) {
        int offset = 0;
        if (listView.getHeaderViewsCount() != 0) {
            int headerBottomPosition = listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
            if (headerBottomPosition >= 0) {
                offset = headerBottomPosition;
            } 
        } 
        return offset;
    }
    
    /**
     * Counts visible footer rows. For example, 1 header and 10 items put the last item at position
     * 10, so a last visible position of 11 gives 1; any position before the footer gives 0.
     */
    public static int getFooterOffset(final ListView listView, Adapter listAdapter) {
        int offset = 0;
        if (listView.getFooterViewsCount() != 0) {
            int count = listView.getHeaderViewsCount() + listAdapter.getCount() - 1;
            int footerTopPosition = listView.getLastVisiblePosition() - count;

            if (footerTopPosition >= 0) {
                offset = footerTopPosition;
            }
        }
        return offset;
    }

    /**
     * Grows view's layout height linearly from 0 to targetHeight; for example, 200 at time 0.5
     * gives 100. Both fields must be set before the animation starts, and willChangeBounds reports
     * that layout changes.
     */
    static final class ExpandAnimation
       extends Animation
    {
         int targetHeight;
     
         View view;
       @Override
         protected final void applyTransformation(float interpolatedTime, Transformation t){
            view.getLayoutParams().height = (int)(targetHeight * interpolatedTime);
            view.requestLayout();
         }
      
         @Override
         public final boolean willChangeBounds(){
            return true;
         }
    }

    /**
     * Collapses the height from startHeight to 0, and on the last frame sets GONE instead of
     * leaving a zero-height view. Example: startHeight 200 at 0.25 gives 150.
     */
    static final class CollapseAnimation
       extends Animation
    {

         int startHeight;
     
         View view;
       @Override
         protected final void applyTransformation(float interpolatedTime, Transformation t){
            if(interpolatedTime == 1){
               view.setVisibility(View.GONE);
            } else {
               // Subtracting the truncated product rounds the height up; for example, startHeight
               // 101 at 0.5 gives 101 - 50 = 51.
               view.getLayoutParams().height = startHeight - (int)(startHeight * interpolatedTime);
               view.requestLayout();
            }
         }
       @Override     
         public final boolean willChangeBounds(){
            return true;
         }
      
    }

    /**
     * Within one animation, grows growView's height from 0 to growTo and shrinks shrinkView's
     * height from shrinkFrom to 0, setting both heights on each frame.
     */
    static final class GrowAndShrinkAnimation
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
                // Truncation can make the two heights sum to less than shrinkFrom even when
                // growing to more. For example, growTo 300, shrinkFrom 200 and time 0.001 give
                // grow 0 and shrink 199, so shrink is reset to 200 to keep the total from dipping.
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
}
