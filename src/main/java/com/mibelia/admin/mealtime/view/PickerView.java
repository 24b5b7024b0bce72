/*
 * Draws a vertical wheel of strings with the selected one at the centre and its neighbours
 * shrinking and fading with distance, and lets the user drag it to change the selection. Touch
 * moves build up a pixel offset that shifts the selection index each time it passes half a row. On
 * release an animator brings the offset back to zero and, unless a new touch cancels it, hands the
 * centred string to the listener.
 */
package com.mibelia.admin.mealtime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends View {
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    /**
     * Pixel offset of the rows from their resting place, where a positive value moves them down;
     * dragging keeps it within half a row of zero and holds it at zero at either end of the list.
     */
    private float mMoveLen;
    private float mLastDownY;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xff333333);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        // The list is copied, so later changes to the caller's list do not reach the view; the
        // selection restarts at the first item.
        mDataList = new ArrayList<>(datas);
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * Sizes follow the view height: a 200 px view gets 50 px text at most and rows 70 px apart.
     */
    private float maxTextSize() {
        return getHeight() / 4f;
    }

    private float spacing() {
        return 1.4f * maxTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // Only the selected row and up to three rows on each side are drawn; indexes outside the
        // list are skipped.
        for (int i = -3; i <= 3; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = center + i * spacing() + mMoveLen;
            // d is the distance from the centre in half-heights, so scale falls as 1 − d² and is 0
            // from half a height away. With height 200, spacing 70 and no offset, the row below
            // the centre has y 170, d 0.7 and scale 0.51, giving text of about 37.8 px and alpha
            // 167.
            float d = Math.abs(y - center) / (getHeight() / 2f);
            float scale = Math.max(0f, 1f - d * d);
            mPaint.setTextSize(maxTextSize() * (0.5f + 0.5f * scale));
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the middle of the glyphs, not the
            // baseline, on y.
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    // Stopping a running settle marks it cancelled, so it reports no selection.
                    mAnimator.cancel();
                }
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float half = spacing() / 2;
                // Once the offset passes half a row, the selection steps and the offset loses a
                // full row. With rows 70 apart, an offset of 40 becomes the previous item with
                // −30, so dragging down moves toward earlier items.
                while (mMoveLen > half && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= spacing();
                }
                while (mMoveLen < -half && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += spacing();
                }
                // The first item cannot be pulled down and the last cannot be pulled up.
                if ((mCurrentSelected == 0 && mMoveLen > 0) || (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
                    mMoveLen = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        // Returning true keeps the moves and the release of this gesture coming to this view.
        return true;
    }

    private void settle() {
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // A cancelled animator still calls onAnimationEnd, hence the flag; each settle gets its
        // own listener and flag.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && mSelectListener != null && !mDataList.isEmpty()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
            }
        });
        mAnimator.start();
    }
}
