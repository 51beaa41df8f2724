/*
 * Pull-to-refresh container: a LinearLayout that puts an inflated header above its content and
 * moves that header by changing its top margin as the finger drags. onInterceptTouchEvent takes
 * over a gesture only when it moves downward, mostly vertically, while the list or scroll view in
 * child 1 is at its top. onTouchEvent then feeds each move step to doMovement, which shifts the
 * margin and switches between the pull and release states. On lift, fling either pins the header
 * open and calls the listener or hides it again. Both touch methods share yLast, and the host
 * calls finishRefresh when its work is done to close the header and allow dragging again.
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priverix.cityshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;

// 下拉刷新的view
public class RefreshableView extends LinearLayout {
    /**
     * The header is inserted as child 0 by the constructors, before inflated or added children,
     * so the scrollable content is child 1. A negative top margin hides the header
     * until it is dragged into view, and mState moves between these three values.
     */
    private static final int PULL_TO_REFRESH = 1;// 下拉刷新
    private static final int RELEASE_TO_REFRESH = 0;// 释放刷新
    private static final int REFRESHING = 2;// 刷新中
    private static final String TAG = "LILITH";
    /**
     * Margin at which the header is fully hidden: init sets it to minus the measured header
     * height, e.g. -120 for a 120 px header. It is also the lowest margin an upward drag may
     * reach.
     */
    private int refreshTargetTop = -10;
    private View refreshView;
    private ImageView mIvLoading;// 刷新view
    private ImageView refreshIndicatorView;// 加载箭头view
    private Context mContext;
    int mState;// 当前刷新状态
    /**
     * Last touch y in view coordinates; both onInterceptTouchEvent and onTouchEvent write it, so
     * move deltas continue from wherever the previous event was handled.
     */
    private float yLast;
    private TextView downTextView;
    private TextView timeTextView;
    Animation mLoadingAnimation; // 加载动画
    private RotateAnimation mPullAnimation, mReverseAnimation;// 下拉动画循环图片动画

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    public RefreshableView(Context context) {
        super(context);
        mContext = context;

        init();
    }

    /**
     * Builds the header once per instance: it finds the header's views, stamps the current time,
     * measures the header, adds it hidden, and prepares the arrow and loading animations.
     */
    private void init() {
        // 获得对象

        refreshView = LayoutInflater.from(mContext).inflate(
                R.layout.include_pull_to_refreshing_header, null);
        mIvLoading = (ImageView) refreshView
                .findViewById(R.id.refreshing_header_iv_loading);
        refreshIndicatorView = (ImageView) refreshView
                .findViewById(R.id.refreshing_header_iv_arrow);
        downTextView = (TextView) refreshView
                .findViewById(R.id.refreshing_header_htv_title);
        timeTextView = (TextView) refreshView
                .findViewById(R.id.refreshing_header_htv_time);

        // 取时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String time = sdf.format(new Date());
        timeTextView.setText("最后刷新: " + time);
        // 刷新view
        this.measureView(refreshView);
        // The header is measured before layout so its natural height is known; that height becomes
        // the fixed header height and, negated, the hiding margin.
        refreshTargetTop = -refreshView.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                -refreshTargetTop);
        lp.topMargin = refreshTargetTop;
        lp.gravity = Gravity.CENTER;
        this.addView(refreshView, lp);
        // Arrow flip used when the drag passes the release point: half a turn in 250 ms, kept at
        // its end by fillAfter so the arrow stays reversed until mReverseAnimation turns it back
        // in 200 ms.
        mPullAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        mPullAnimation.setInterpolator(new LinearInterpolator());
        mPullAnimation.setDuration(250);
        mPullAnimation.setFillAfter(true);
        mReverseAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);

        mLoadingAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.loading);

        // Starting state, so the first downward drag past margin 0 switches to release-to-refresh.
        mState = PULL_TO_REFRESH;
    }

    /**
     * Measures a view that has no parent yet; a header inflated with a null root normally has no
     * layout params, so MATCH_PARENT by WRAP_CONTENT is assumed.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Parent spec 0 means UNSPECIFIED with size 0, which leaves the width unconstrained unless
        // the params give a fixed width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is enforced exactly, while WRAP_CONTENT (-2) and MATCH_PARENT
        // (-1) fall to UNSPECIFIED so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Receives the gesture after onInterceptTouchEvent claims it, or when no child consumes it;
     * returning true for every action keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // 获取滑动的y
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                yLast = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float curY = ev.getY();
                // Step since the previous event, positive downward; e.g. yLast 200 and curY 215
                // give dY 15.
                int dY = (int) (curY - yLast);
                // 刷新时是不能滑动的
                if (mState != REFRESHING) {
                    doMovement(dY);
                }
                // Updated even while refreshing, so a later move does not jump by the distance
                // travelled in the meantime.
                yLast = curY;
                break;
            }
            // On lift the header either opens for refreshing or slides back; while refreshing, the
            // lift is ignored and the header stays pinned at margin 0.
            case MotionEvent.ACTION_UP:
                // 刷新时是不能滑动的
                if (mState != REFRESHING) {
                    fling();
                    break;
                }
        }
        return true;
    }

    /**
     * Decides on release: only a margin above 0, meaning the header was dragged past its full
     * height, starts a refresh; any smaller margin hides it.
     */
    private void fling() {
        LinearLayout.LayoutParams lp = (LayoutParams) refreshView
                .getLayoutParams();
        if (lp.topMargin > 0) {
            refresh();
        } else {
            returnInitState();
        }
    }

    /**
     * Called by the host once the work started by onRefresh is done: it hides the header, stamps
     * the new refresh time, swaps the spinner back for the arrow and returns to the pull state so
     * drags work again.
     */
    public void finishRefresh() {

        LinearLayout.LayoutParams lp = (LayoutParams) refreshView
                .getLayoutParams();
        lp.topMargin = refreshTargetTop;
        refreshView.setLayoutParams(lp);
        // 取时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String time = sdf.format(new Date());
        downTextView.setText("下拉刷新");
        timeTextView.setText("最后刷新: " + time);

        mState = PULL_TO_REFRESH;
        mIvLoading.setVisibility(View.GONE);
        refreshIndicatorView.setVisibility(View.VISIBLE);
        mIvLoading.clearAnimation();
    }

    /**
     * 恢复到初始状态
     */
    private void returnInitState() {
        // Unlike finishRefresh, this leaves the time stamp and the arrow and spinner views as they
        // are.
        LinearLayout.LayoutParams lp = (LayoutParams) refreshView
                .getLayoutParams();
        lp.topMargin = refreshTargetTop;
        refreshView.setLayoutParams(lp);

        downTextView.setText("下拉刷新");

        // 改变当前状态
        mState = PULL_TO_REFRESH;
    }

    private RefreshListener refreshListener;

    /**
     * 刷新
     */
    private void refresh() {
        // Pins the header fully open at margin 0 and swaps the arrow for the loading animation.
        LinearLayout.LayoutParams lp = (LayoutParams) refreshView
                .getLayoutParams();
        lp.topMargin = 0;
        refreshView.setLayoutParams(lp);
        downTextView.setText("正在刷新");
        mIvLoading.setVisibility(View.VISIBLE);
        refreshIndicatorView.setVisibility(View.GONE);
        refreshIndicatorView.clearAnimation();
        mIvLoading.clearAnimation();
        mIvLoading.startAnimation(mLoadingAnimation);

        // 回调接口
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            mState = REFRESHING;
        }
    }

    // 不做滚动处理
    @Override
    public void computeScroll() {
    }

    public interface RefreshListener {
        void onRefresh(RefreshableView view);
    }

    /**
     * Moves the header by one touch step: downward steps move it by 0.4 of the finger travel and
     * upward steps by 0.9. E.g. margin -120 and dY 50 give -100, and reaching margin 0 from -120
     * takes 300 px of downward travel.
     */
    private void doMovement(int moveY) {

        LinearLayout.LayoutParams lp = (LayoutParams) refreshView
                .getLayoutParams();
        if (moveY > 0) {
            lp.topMargin = (int) (lp.topMargin + 0.4f * moveY);
            refreshView.setLayoutParams(lp);

        } else {
            // 当手势向上，到达初始位置时不再移动
            int topMargin = (int) (lp.topMargin + 0.9f * moveY);
            // An upward step that would pass the hiding margin is dropped entirely rather than
            // clamped: with margin -100, dY -30 gives -127, below -120, so the margin stays -100.
            if (topMargin >= refreshTargetTop) {
                lp.topMargin = topMargin;
                refreshView.setLayoutParams(lp);
            }
        }
        // Crossing margin 0 switches state: below 0 in release mode goes back to pull and reverses
        // the arrow, and above 0 in pull mode goes to release and flips it. A margin of exactly 0
        // changes nothing.
        if (mState == RELEASE_TO_REFRESH) {

            if (lp.topMargin < 0) {
                downTextView.setText("下拉刷新");
                refreshIndicatorView.clearAnimation();
                refreshIndicatorView.startAnimation(mReverseAnimation);
                mState = PULL_TO_REFRESH;
            }
        } else {
            if (lp.topMargin > 0) {
                refreshIndicatorView.clearAnimation();
                refreshIndicatorView.startAnimation(mPullAnimation);
                mIvLoading.clearAnimation();
                downTextView.setText("松开刷新");
                mState = RELEASE_TO_REFRESH;
            }
        }

    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Total horizontal and vertical travel since ACTION_DOWN, used to tell a vertical pull from a
     * sideways swipe.
     */
    private float xDistance, yDistance, xLast;

    /**
     * Lets child views handle touches until a move step goes downward while the content is at its
     * top and the vertical travel so far exceeds the horizontal; returning true then routes the
     * rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // 获取滑动的y
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Reset on each new gesture so travel from an earlier one does not count.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);

                int dY = (int) (curY - yLast);

                xLast = curX;
                yLast = curY;
                if (dY > 0 && canScroll() && xDistance < yDistance) {
                    // 拦截竖直向下的滑动
                    return true;
                }

                break;

            }

            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    // 判断是否可以下拉,我们只有自己设计的布局的第二个view是可以下拉的
    private boolean canScroll() {

        // Only a ListView or ScrollView at index 1 is checked; any other content, or no content,
        // returns false, so pulls are never intercepted.
        if (getChildCount() > 1) {

            View childView = getChildAt(1);
            if (childView instanceof ListView) {

                // An empty list has no first child and counts as being at its top.
                View firstChild = ((ListView) childView).getChildAt(0);
                if (firstChild == null) {
                    return true;
                }
                int top = firstChild.getTop();
                int pad = ((ListView) childView).getListPaddingTop();
                // At the top means the first item is visible and its top lies within 3 px of the
                // list's top padding; e.g. top 12 with padding 10 passes.
                if ((Math.abs(top - pad)) < 3
                        && ((ListView) childView).getFirstVisiblePosition() == 0) {

                    return true;
                } else {
                    return false;
                }
            } else if (childView instanceof ScrollView) {
                if (((ScrollView) childView).getScrollY() == 0) {

                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
