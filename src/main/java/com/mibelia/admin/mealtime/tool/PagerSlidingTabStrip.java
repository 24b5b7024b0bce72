/*
 * Draws a horizontally scrolling row of text tabs, one per ViewPager page, with a thin underline
 * across the strip and a sliding indicator under the current tab. setViewPager builds the tabs
 * from the adapter's titles, and tab clicks change the pager's page. Nothing here registers with
 * the pager, so its owner must forward the pager's scrolled, selected and state callbacks to the
 * matching public methods. currentPosition and currentPositionOffset drive the indicator and the
 * scroll; selectedPosition only decides which tab text uses the checked color.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    /**
     * Read only while tabs are built, so set it before setViewPager.
     */
    private boolean shouldExpand;
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int textColor = 0xff666666;
    private int checkedTextColor = 0xff666666;
    private float density;
    private Paint rectPaint = new Paint();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        density = getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Rebuilding replaces any earlier tabs, so calling it again matches a changed adapter.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(14);
            tab.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Expanded tabs share the width equally through zero width and weight 1; otherwise
            // each tab wraps its text.
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setCheckedTextColorResource(int resId) {
        checkedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        // Scrolls by the fraction of the current tab's width already swiped: position 2, offset
        // 0.5 and a 100 px tab scroll to that tab's left plus 50 px.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            scrollToChild(position, (int) (positionOffset * tab.getWidth()));
        }
        invalidate();
    }

    public void onPageSelected(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            // Once the swipe settles, snaps so the current tab sits at its resting place.
            scrollToChild(pager.getCurrentItem(), 0);
        }
    }

    private void updateTabStyles() {
        // The cast holds because setViewPager adds only TextViews.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? checkedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            int newScrollX = tab.getLeft() + offset;
            // Keeps 52 dp of the previous tab visible to the left, except at the very start. With
            // density 2, a tab at left 300 and offset 50 scrolls to 350 - 104 = 246.
            if (position > 0 || offset > 0) {
                newScrollX -= (int) (52 * density);
            }
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        int height = getHeight();
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        // Mid-swipe, the indicator blends linearly toward the next tab. At offset 0.25, moving
        // from a tab spanning 0 to 100 toward one spanning 100 to 180 gives an indicator from 25
        // to 120.
        if (currentPositionOffset > 0f && nextTab != null) {
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(underlineColor);
        // A 1 dp line spans the whole tab row, and the 2 dp indicator is drawn over it.
        canvas.drawRect(0, height - density, tabsContainer.getWidth(), height, rectPaint);
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - 2 * density, right, height, rectPaint);
    }
}
