/*
 * Wraps a ViewPager2 that fills a FrameLayout and adds a timed page turn driven by this view's own
 * message queue. autoScroll cancels any pending turn before scheduling, so a repeat call resets
 * the timer instead of stacking runnables. The runnable reschedules itself until autoScroll with 0
 * or less removes it.
 */
package com.renladex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A ViewPager2 that can turn its pages by itself.
 */
public class ExViewPager extends FrameLayout {

  private final ViewPager2 viewPager;
  /**
   * Delay between turns, in milliseconds, set only by autoScroll.
   */
  private long autoScrollMillis;
  /**
   * Shows the next page, the first after the last, and comes again after autoScrollMillis.
   */
  private final Runnable nextPage = new Runnable() {
    @Override
    public void run() {
      RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
      // A missing adapter counts as no pages, so the turn is skipped but the timer keeps running.
      int count = adapter == null ? 0 : adapter.getItemCount();
      if (count > 0) {
        // Wraps around. Example: with 3 pages, page 2 becomes (2 + 1) % 3 = 0.
        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
      }
      // Reposts itself so the turns repeat.
      postDelayed(this, autoScrollMillis);
    }
  };

  public ExViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    viewPager = new ViewPager2(context);
    addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  public ViewPager2 getViewPager() {
    return viewPager;
  }

  /**
   * Turns the pages every given number of seconds; 0 or less stops.
   */
  public void autoScroll(int seconds) {
    removeCallbacks(nextPage);
    // 1000L makes the product a long, so a large seconds value does not overflow int.
    autoScrollMillis = seconds * 1000L;
    if (seconds > 0) {
      postDelayed(nextPage, autoScrollMillis);
    }
  }
}
