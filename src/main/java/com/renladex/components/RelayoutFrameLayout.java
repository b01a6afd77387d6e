/*
 * Every layout request also posts a pass that measures and lays out this view again at its current
 * size and position, so children that change after React Native's own layout still get placed.
 */
package com.renladex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * React Native lays out only the views it knows of: when a child asks for a layout, this view
 * measures and lays out its children again itself.
 */
public class RelayoutFrameLayout extends FrameLayout {

  public RelayoutFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RelayoutFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // Posted rather than run at once, so the pass runs on a later loop turn, after the caller has
    // finished its changes. Several requests in one turn each post a pass.
    post(this::relayout);
  }

  private void relayout() {
    // EXACTLY specs keep this view at the size it already has, so only the children are measured
    // anew.
    measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    layout(getLeft(), getTop(), getRight(), getBottom());
  }
}
