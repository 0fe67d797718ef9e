/*
 * Each frame of a ValueAnimator, computes a value from startValue toward 0 using the animation's
 * fraction. It applies that value as the sibling margin through the behavior's sheetDelegate, then
 * requests a new layout of the view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  public final SideSheetBehavior behavior;
  public final ViewGroup.MarginLayoutParams params;
  public final int startValue;
  public final View view;

  public SideSheetAnimationListener( SideSheetBehavior behavior,  ViewGroup.MarginLayoutParams params,  int startValue,  View view) {
    this.behavior = behavior;
    this.params = params;
    this.startValue = startValue;
    this.view = view;
  }

 @Override
 public void onAnimationUpdate( ValueAnimator animation) {
   SideSheetViewHelper viewHelper = behavior.sheetDelegate;
   int valueCurrent =
       MathUtils.lerp(startValue, 0, animation.getAnimatedFraction());

   viewHelper.updateSiblingMargin(params, valueCurrent);
   // Without a new layout pass, the changed margin would not move the view on screen.
   view.requestLayout();
 }
}
