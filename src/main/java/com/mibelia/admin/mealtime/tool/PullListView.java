/*
 * Extends ListView with a pull-down refresh header and a load-more footer, each hidden by a
 * negative top padding equal to its own measured height. onTouchEvent turns a downward drag at the
 * top of the list into header padding and moves currentState from PULL_DOWN_REFRESH to
 * RELEASE_REFRESH; releasing past that point sets REFRESHING and calls onPullDownRefresh.
 * onScrollStateChanged shows the footer and calls onLoadingMore when the last position is reached.
 * Both features stay off until their setters enable them, and the caller must call
 * OnRefreshDataFinish after each refresh or load to hide the footer or reset the header.
 */
package com.mibelia.admin.mealtime.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullListView extends ListView implements AbsListView.OnScrollListener
{
    private LinearLayout mHeaderView;
    /**
     * Measured height of the pull-down part, used both as the hidden offset and as the drag
     * threshold for release.
     */
    private int mPullDownHeaderViewHeight;
    private View mPullDownHeader;
    private ImageView ivArrow;
    private ProgressBar mProgressBar;
    private TextView tv_statue;
    private TextView tv_time;
    private final int PULL_DOWN_REFRESH=0;
    private final int RELEASE_REFRESH=1;
    private final int REFRESHING=2;
    private int currentState=PULL_DOWN_REFRESH;
    /**
     * Screen Y of the list's top edge, -1 until the first custom-header check caches it; it is
     * read once and then reused.
     */
    private int mListViewOnScreenY=-1;
    /**
     * -1 means no touch-down position is recorded for the current gesture.
     */
    private int downY=-1;
    private RotateAnimation upAnimation;//向上旋转的动画
    private RotateAnimation downAnimation;//向下旋转的动画

    private View mFootView;
    private int mFooterViewHeight;
    /**
     * Set when load-more starts and cleared only by OnRefreshDataFinish, so onLoadingMore is not
     * fired again while a load is pending.
     */
    private boolean isLoadingMore=false;
    private OnPullDownRefresh mOnPullDownRefresh;
    /**
     * Pulling is ignored until setEnabledPullDownRefresh(true) is called.
     */
    private boolean isEnabledPullDownRefresh=false;

    private View mCustomHeaderView;
    /**
     * Load-more is ignored until setEnabledLoadMore(true) is called.
     */
    private boolean isEnabledLoadMore=false;

    public PullListView(Context context)
    {
        this(context,null);
    }

    public PullListView(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPullDownHeaderView();
        initLoadMoreFooterView();
    }

    /**
     * 初始化脚布局
     */
    private void initLoadMoreFooterView()
    {
        mFootView = View.inflate(getContext(), R.layout.pull_listview_footer, null);
        // measure(0,0) passes UNSPECIFIED specs, so the footer reports its natural height before
        // any layout pass.
        mFootView.measure(0,0);
        mFooterViewHeight = mFootView.getMeasuredHeight();
        mFootView.setPadding(0,-mFooterViewHeight, 0, 0);
        addFooterView(mFootView);
        // The list is its own scroll listener; setting a different OnScrollListener would replace
        // it and stop load-more from triggering.
        setOnScrollListener(this);
    }

    /**
     * 初始化下拉刷新头布局
     */
    private void initPullDownHeaderView()
    {
        mHeaderView=(LinearLayout)View.inflate(getContext(), R.layout.pull_listview_header,null);
        
        mPullDownHeader = mHeaderView.findViewById(R.id.ll_refresh_pull_down_header);
        ivArrow = (ImageView) mHeaderView.findViewById(R.id.iv_refresh_header_arrow);
        mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pb_refresh_header);
        tv_statue = (TextView) mHeaderView.findViewById(R.id.tv_refresh_header_status);
        tv_time = (TextView) mHeaderView.findViewById(R.id.tv_refresh_header_time);
        // Measured before it is added, so the hidden offset is known at once.
        mPullDownHeader.measure(0,0);
        mPullDownHeaderViewHeight = mPullDownHeader.getMeasuredHeight();
        mPullDownHeader.setPadding(0,-mPullDownHeaderViewHeight,0,0);
        addHeaderView(mHeaderView);
        initAnimation();
    }

    /**
     * The custom view goes into the same header container, so it scrolls with the pull-down part;
     * once set, ACTION_MOVE refuses to pull until this view is fully on screen.
     */
    public void addListViewCustomHeaderView(View customHeaderView){
        mCustomHeaderView = customHeaderView;
        mHeaderView.addView(mCustomHeaderView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Cleared so the next gesture records a fresh baseline.
                downY=-1;
                // Releasing before the threshold snaps the header shut; releasing past it shows
                // the whole header (padding 0) and fires the refresh callback; in REFRESHING
                // nothing changes.
                if(currentState==PULL_DOWN_REFRESH)
                {
                    mPullDownHeader.setPadding(0,-mPullDownHeaderViewHeight,0,0);
                }
                else if(currentState==RELEASE_REFRESH)
                {
                    currentState=REFRESHING;
                    refreshPullDownState();
                    mPullDownHeader.setPadding(0,0,0,0);
                    if(mOnPullDownRefresh!=null)
                    {
                        mOnPullDownRefresh.onPullDownRefresh();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The down event may not have reached this method, so the first move becomes the
                // baseline.
                if(downY==-1)
                {
                    downY = (int) ev.getY();
                }

                if(isEnabledPullDownRefresh)
                {
                    // Further pulls are ignored until OnRefreshDataFinish returns the state to
                    // PULL_DOWN_REFRESH.
                    if(currentState==REFRESHING)
                    {
                        break;
                    }
                    // 自定义头布局与listview先协调后联动
                    // 如果头布局没有完全显示, 不让下拉
                    if(mCustomHeaderView!=null)
                    {
                        int[] location=new int[2];
                        if(mListViewOnScreenY==-1)
                        {
                            getLocationOnScreen(location);// 获取当前listview自己在屏幕上左上角的位置(locatin是一个传出参数也是一个传入参数)
                            // location[0]:代表左上角x坐标
                            // location[1]:代表左上角y坐标
                            mListViewOnScreenY=location[1];
                        }
                        mCustomHeaderView.getLocationOnScreen(location);// 获取头布局对象在屏幕上左上角的坐标
                        int customHeaderViewOnScreenY=location[1];
                        // A custom header whose top lies above the list's top is partly scrolled
                        // away, so the drag is left to normal scrolling.
                        if(customHeaderViewOnScreenY<mListViewOnScreenY)
                        {
                            // 不完全可见
                            break;
                        }
                    }

                    // The drag distance is halved below, so the header moves at half the finger's
                    // speed.
                    int moveY=(int) ev.getY();
                    // 计算偏移量
                    int diffY = (moveY-downY)/2;
                    // 如果向下滑动并且当前为第一个item
                    if (diffY>0&&getFirstVisiblePosition()==0)
                    {
                        // With a 120px header, a 300px drag gives diffY 150 and paddingTop 30,
                        // which switches to RELEASE_REFRESH; a 200px drag gives 100-120 = -20,
                        // which stays in PULL_DOWN_REFRESH; exactly 0 leaves the state unchanged.
                        int paddingTop=diffY-mPullDownHeaderViewHeight;
                        if(paddingTop<0&&currentState!=PULL_DOWN_REFRESH)
                        {
                            currentState=PULL_DOWN_REFRESH;
                            refreshPullDownState();
                        }
                        else if(paddingTop>0&&currentState!=RELEASE_REFRESH)
                        {
                            currentState=RELEASE_REFRESH;
                            refreshPullDownState();
                        }
                        mPullDownHeader.setPadding(0, paddingTop, 0, 0);
                        // Consuming the move keeps ListView from scrolling while the header is
                        // being pulled.
                        return true;
                    }
                    else if(isEnabledLoadMore&&diffY<0&&getLastVisiblePosition()==getCount()-1)
                    {
                        // This only reveals the footer; the load flag and callback are set in
                        // onScrollStateChanged.
                        mFootView.setPadding(0,0,0,0);// 显示
                    }
                }
                break;

            default:
                break;

        }

        return super.onTouchEvent(ev);
    }

    /**
     * 刷新完成后的页面改变
     */
    public void OnRefreshDataFinish()
    {
        // When a load-more is pending, only the footer is reset, so a refresh that is running at
        // the same moment needs a second call.
        if(isLoadingMore)
        {
            isLoadingMore=false;
            mFootView.setPadding(0,-mFooterViewHeight, 0, 0);// 隐藏
        }
        else
        {
            ivArrow.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            tv_statue.setText("下拉刷新");
            // The header shows the time of the last completed refresh.
            tv_time.setText("最后刷新时间："+getCurrentTime());
            mPullDownHeader.setPadding(0,-mPullDownHeaderViewHeight,0,0);
            // Returning to PULL_DOWN_REFRESH lets ACTION_MOVE accept pulls again.
            currentState=PULL_DOWN_REFRESH;
        }
    }

    /**
     * 获取当前刷新时间
     */
    @SuppressLint("SimpleDateFormat")
    private String getCurrentTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(new Date());
    }

    private void refreshPullDownState()
    {
        // Called only when currentState changes, so each arrow animation starts once per
        // transition.
        switch (currentState)
        {
            case PULL_DOWN_REFRESH:
                ivArrow.startAnimation(downAnimation);
                tv_statue.setText("下拉刷新");
                break;

            case RELEASE_REFRESH:
                ivArrow.startAnimation(upAnimation);
                tv_statue.setText("松开刷新");
                break;

            case REFRESHING:
                ivArrow.clearAnimation();// 必须先清除动画才能隐藏箭头
                ivArrow.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                tv_statue.setText("正在刷新");
                break;
        }
    }

    /**
     * 初始化箭头的动画
     */
    private void initAnimation()
    {
        // The up animation turns the arrow half a turn; the down animation goes from -180 to -360,
        // back to the starting orientation, and fillAfter holds each end angle between
        // transitions.
        upAnimation=new RotateAnimation(0,-180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setDuration(200);
        upAnimation.setFillAfter(true);
        downAnimation=new RotateAnimation(-180,-360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(200);
        downAnimation.setFillAfter(true);
    }
    
    public void setOnPullDownRefresh(OnPullDownRefresh pullDownRefresh)
    {
        this.mOnPullDownRefresh = pullDownRefresh;
    }
    
    public interface OnPullDownRefresh
    {
        /**
         * 下拉刷新回调
         */
        void onPullDownRefresh();
        /**
         * 加载更多回调
         */
        void onLoadingMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if(isEnabledLoadMore)
        {
            // Fires when a fling or stop ends on the last position; getCount includes header and
            // footer views.
            if((scrollState==OnScrollListener.SCROLL_STATE_FLING||scrollState==OnScrollListener.SCROLL_STATE_IDLE)
                    &&getLastVisiblePosition()==getCount()-1&&!isLoadingMore)// 滑到底部
            {
                isLoadingMore=true;
                mFootView.setPadding(0,0,0,0);// 显示
                // Scrolling to getCount() brings the newly shown footer into view.
                setSelection(getCount());// 跳到最后一个item
                if(mOnPullDownRefresh!=null)
                {
                    mOnPullDownRefresh.onLoadingMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }

    public void setEnabledPullDownRefresh(boolean isEnabled){
        this.isEnabledPullDownRefresh = isEnabled;
    }

    public void setEnabledLoadMore(boolean isEnabled){
        this.isEnabledLoadMore = isEnabled;
    }
}
