/*
 * Lays out its first child as a toggle button in the bottom-right corner and spreads the other
 * children on a quarter circle up and to the left of it. Clicking the button opens or closes the
 * menu, and items fly out of or back into the button. Clicking an item closes the menu and passes
 * the item's zero-based position to the listener.
 */
package com.mibelia.admin.mealtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class XCArcMenuView extends ViewGroup {
    private int mRadius;
    private boolean mOpen;
    private OnMenuItemClickListener mMenuItemClickListener;

    public interface OnMenuItemClickListener {
        void onClick(View view, int pos);
    }

    public XCArcMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 100 dp, converted to pixels.
        mRadius = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At least one child is needed, because the first child is taken as the button.
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        for (int i = 1; i < getChildCount(); i++) {
            final int pos = i - 1;
            View item = getChildAt(i);
            // Items are hidden as INVISIBLE rather than GONE, so measureChildren still measures
            // them and their laid-out positions are known the first time the menu opens.
            item.setVisibility(INVISIBLE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int size = mRadius;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Items sit one radius from the button's centre, so the view must fit the radius plus
            // the largest side of any child.
            size = Math.max(size, mRadius + Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View button = getChildAt(0);
        int cx = getWidth() - getPaddingRight() - button.getMeasuredWidth() / 2;
        int cy = getHeight() - getPaddingBottom() - button.getMeasuredHeight() / 2;
        layoutCentered(button, cx, cy);
        int count = getChildCount() - 1;
        for (int i = 1; i <= count; i++) {
            // Items are spread evenly from angle 0, straight left of the button, to π/2, straight
            // above it. Three items get 0, π/4 and π/2; a single item goes on the diagonal.
            double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * (i - 1) / (count - 1);
            layoutCentered(getChildAt(i), cx - (int) (mRadius * Math.cos(angle)), cy - (int) (mRadius * Math.sin(angle)));
        }
    }

    private void layoutCentered(View child, int cx, int cy) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // Right and bottom are the left and top edges plus the size, so children with odd sizes
        // keep their full size.
        child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
    }

    private void toggleMenu() {
        mOpen = !mOpen;
        View button = getChildAt(0);
        button.animate().rotation(mOpen ? 45 : 0).setDuration(200);
        for (int i = 1; i < getChildCount(); i++) {
            final View item = getChildAt(i);
            // Offset from the item's centre to the button's centre, taken from layout positions,
            // which translations do not change.
            float dx = button.getLeft() + button.getWidth() / 2f - (item.getLeft() + item.getWidth() / 2f);
            float dy = button.getTop() + button.getHeight() / 2f - (item.getTop() + item.getHeight() / 2f);
            // Cancelling first drops a close that is still running, so its end action cannot hide
            // an item that is being reopened.
            item.animate().cancel();
            if (mOpen) {
                item.setVisibility(VISIBLE);
                item.setTranslationX(dx);
                item.setTranslationY(dy);
                item.setAlpha(0f);
                item.animate().translationX(0).translationY(0).alpha(1f).setDuration(200);
            } else {
                item.animate().translationX(dx).translationY(dy).alpha(0f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        item.setVisibility(INVISIBLE);
                    }
                });
            }
        }
    }
}

