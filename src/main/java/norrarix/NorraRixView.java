/*
 * Shows a draggable floating icon inside the caller's container that docks as a translucent
 * half-image at the left or right screen edge. The builder fills an options object, and the
 * constructor then loads images, measures the screen and builds the view in that order, because
 * initView needs screenWidth and screenHeight. Touches move the icon by rewriting leftMargin and
 * topMargin. A release within touch slop calls the click listener; any other release slides the
 * icon to the edge nearer the finger. snapToEdge reads isDocked, isTouching and the static enabled
 * flag to choose between the full icon, which starts a 5 s auto-hide timer, and the docked
 * half-image.
 */
package norrarix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.ResourceUtil;

public class NorraRixView implements View.OnTouchListener {

    public final Activity activity;
    public final NorraRixOptions options;

    /**
     * Finger position at ACTION_DOWN, used to tell a tap from a drag.
     */
    public int downRawX, downRawY;
    public Drawable leftHalfDrawable, rightHalfDrawable, giftDrawable;

    public ViewGroup.MarginLayoutParams layoutParams;
    public ImageView iconView;
    /**
     * Finger position minus the icon's margins at ACTION_DOWN, so dragging keeps the grabbed point
     * under the finger.
     */
    public int touchOffsetX, touchOffsetY;
    public int rightDockMargin;
    public int screenWidth, screenHeight, maxTopMargin;
    public int touchSlop;
    /**
     * These statics are shared by every instance and are read when options are created, in
     * initView, or whenever images load, so they must be set before building.
     */
    public static volatile int scalePercent = 0;
    public static volatile int topOffsetDp = 75;
    public static volatile String leftImageUrl = "";
    public static volatile String iconUrl = "";
    public static volatile String rightImageUrl = "";
    /**
     * When false, snapToEdge never docks and scheduleAutoHide posts nothing.
     */
    public static boolean enabled = true;
    public static boolean useRemoteImages = false;

    public boolean isTapCandidate;
    public boolean isTouching;
    public boolean isDocked;

    public static class NorraRixOptions {

        /**
         * Pixel size is 50 dp times scalePercent / 100, multiplied before dividing to keep integer
         * precision; if dip2px(50f) is 150 and scalePercent is 80, the size is 150 * 80 / 100 =
         * 120.
         */
        public final int width = DensityUtil.dip2px(50f) * scalePercent / 100;
        public final int height = DensityUtil.dip2px(50f) * scalePercent / 100;
        public final Activity activity;
        public ViewGroup container;
        public View.OnClickListener clickListener;

        public NorraRixOptions(final Activity activity) {
            this.activity = activity;
        }

    }

    public static class NorraRixBuilder {
        public final NorraRixOptions options;

        public NorraRixBuilder(Activity activity, ViewGroup container) {
            options = new NorraRixOptions(activity);
            options.container = container;
        }

        public NorraRixBuilder setClickListener(View.OnClickListener clickListener) {
            options.clickListener = clickListener;

            return this;
        }

        public NorraRixView build() {
            return new NorraRixView(options);
        }
    }

    public NorraRixView(NorraRixOptions norraRixOptions) {
        this.options = norraRixOptions;
        this.activity = options.activity;
        loadImages();
        computeScreenSize();
        initView();
    }

    /**
     * Rechecks the state because a touch may begin during the 5 s delay; if nothing has changed,
     * it docks the icon at its nearer edge.
     */
    public final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (enabled && !isDocked && !isTouching) {
                isDocked = true;
                snapToEdge();
            }
        }
    };

    public final void initView() {
        iconView = new ImageView(activity);
        options.container.addView(iconView);

        // isDocked is still false here, so snapToEdge only loads the full icon and tries to
        // schedule auto-hide; it doesn't touch layoutParams, which is assigned just below.
        snapToEdge();
        iconView.setOnTouchListener(this);
        ViewCompat.setElevation(iconView, 64);
        if (options.container instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(options.width, options.height);
        } else if (options.container instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(options.width, options.height);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(options.width, options.height);
        }
        // The left margin that puts the icon's right side on the screen's right edge; for example,
        // 1080 - 120 = 960.
        rightDockMargin = screenWidth - options.width;
        layoutParams.width = options.width;
        layoutParams.height = options.height;
        layoutParams.leftMargin = 0;
        maxTopMargin = screenHeight;
        // Centres the icon vertically, then shifts it down by topOffsetDp; with a height of 2340,
        // an icon of 120 and dip2px(75) of 225: 1170 - 60 + 225 = 1335.
        layoutParams.topMargin = maxTopMargin / 2 - layoutParams.height / 2 + DensityUtil.dip2px(topOffsetDp);
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        iconView.setLayoutParams(layoutParams);
        scheduleAutoHide();
    }

    public final void loadImages() {
        // Remote mode only warms Glide's cache, so the three drawables stay null and the
        // placeholders used later are null.
        if (useRemoteImages) {
            preloadImage(leftImageUrl);
            preloadImage(iconUrl);
            preloadImage(rightImageUrl);
        } else {
            giftDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_float_icon_gift_pack"));
            leftHalfDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_half_float_left_gift_pack"));
            rightHalfDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_half_float_right_gift_pack"));
        }
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }


    /**
     * Fetches with no target and keeps the decoded resource in the disk cache, so later loads of
     * the same URL can be served from it.
     */
    public final void preloadImage(String url) {
        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .preload();
    }

    /**
     * Full opacity marks the undocked state; nothing is done once the view is missing or
     * ContextUtil.isDestroy reports the activity.
     */
    public final void loadIcon() {
        if (iconView == null) return;
        if (ContextUtil.isDestroy(activity)) return;
        iconView.setAlpha(1f);
        if (useRemoteImages) {
            Glide.with(activity).load(iconUrl).apply(new RequestOptions().placeholder(giftDrawable)).into(iconView);
        } else {
            iconView.setImageDrawable(giftDrawable);
        }
    }

    /**
     * Docked state is 65% opaque; FIT_START or FIT_END pins the half-image to the matching side of
     * the view's bounds.
     */
    public final void showDockedIcon(boolean left, ImageView.ScaleType scaleType) {
        if (iconView == null) return;
        if (ContextUtil.isDestroy(activity)) return;
        iconView.setAlpha(0.65f);
        if (useRemoteImages) {
            Glide.with(activity)
                    .load(left ? leftImageUrl : rightImageUrl)
                    .apply(new RequestOptions().placeholder(left ? leftHalfDrawable : rightHalfDrawable))
                    .into(iconView);
        } else {
            iconView.setImageDrawable(left ? leftHalfDrawable : rightHalfDrawable);
        }
        iconView.setScaleType(scaleType);
    }

    /**
     * Removing before posting keeps at most one pending runnable, so each call restarts the 5 s
     * countdown.
     */
    public void scheduleAutoHide() {
        if (enabled && !isDocked && !isTouching && iconView != null) {
            iconView.removeCallbacks(autoHideRunnable);
            iconView.postDelayed(autoHideRunnable, 5000);
        }
    }

    /**
     * With isDocked cleared, snapToEdge shows the full icon again and restarts the auto-hide
     * timer.
     */
    public void undock() {
        isDocked = false;
        snapToEdge();
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger, so
        // view-relative ones would drift.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                // Example: with leftMargin 0 and a press at rawX 40, the offset is 40; moving to
                // 300 gives left = 260.
                touchOffsetX = rawX - layoutParams.leftMargin;
                touchOffsetY = rawY - layoutParams.topMargin;
                isTouching = true;
                isTapCandidate = true;
                // Pressing always undocks; isTouching is set first, so the snapToEdge below
                // restores the icon without scheduling auto-hide.
                isDocked = false;
                snapToEdge();
                break;

            case MotionEvent.ACTION_UP:
                // A tap leaves the icon in place and doesn't reschedule the auto-hide timer.
                if (isTapCandidate) {
                    isTouching = false;
                    if (options.clickListener != null) {
                        options.clickListener.onClick(iconView);
                    }
                } else {
                    // start is reread every frame, so each frame covers interpolatedTime of the
                    // distance still left; the last frame, at 1, lands exactly on 0 or
                    // rightDockMargin.
                    Animation animation = new Animation() {
                        @Override
                        public void applyTransformation(float interpolatedTime, Transformation t) {
                            int start = layoutParams.leftMargin;
                            // The side follows where the finger lifted, not the icon: with
                            // screenWidth 1080, rawX 700 slides right.
                            if (rawX < screenWidth / 2) {
                                layoutParams.leftMargin = (int) (start - start * interpolatedTime);
                            } else {
                                int end = rightDockMargin;
                                layoutParams.leftMargin = (int) (start + (end - start) * interpolatedTime);
                            }
                            iconView.setLayoutParams(layoutParams);
                        }
                    };
                    animation.setDuration(150);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // isTouching is cleared only after the slide, so auto-hide cannot fire
                            // midway; snapToEdge then docks if the drag went past an edge, or
                            // otherwise restarts the timer.
                            isTouching = false;
                            snapToEdge();
                        }
                    });
                    iconView.startAnimation(animation);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: no up follows, so the finger counts as lifted here.
                isTouching = false;
                snapToEdge();
                break;

            case MotionEvent.ACTION_MOVE:
                // Once either axis passes the slop, the gesture can no longer count as a tap.
                if (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop) {
                    isTapCandidate = false;
                }
                int left = rawX - touchOffsetX;
                // Dragging more than half the icon off either side marks it docked; for width 120
                // and screenWidth 1080, that means left < -60 or left > 1020.
                if (left < -layoutParams.width / 2 || left > screenWidth - layoutParams.width / 2) {
                    isDocked = true;
                }
                // Clamps left to the range from -width / 2 to rightDockMargin + width / 2, so at
                // most half the icon leaves the screen.
                if (left > -layoutParams.width / 2) {
                    left = Math.min(left, layoutParams.width / 2 + rightDockMargin);
                } else {
                    left = -layoutParams.width / 2;
                }
                layoutParams.leftMargin = left;
                int top = rawY - touchOffsetY;
                if (top <= 0) {
                    top = 0;
                } else {
                    // Uses width as the icon's height; both come from the same formula in the
                    // options, so they are equal.
                    top = Math.min(top, maxTopMargin - layoutParams.width);
                }
                layoutParams.topMargin = top;
                layoutParams.bottomMargin = layoutParams.rightMargin = 0;
                iconView.setLayoutParams(layoutParams);
                break;
        }
        // Returning true consumes every event, so this listener keeps receiving the rest of the
        // gesture.
        iconView.getRootView().invalidate();
        return true;
    }

    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setVisibility(int visibility) {
        if (iconView != null) iconView.setVisibility(visibility);
    }

    /**
     * Adds the navigation bar height along the long axis given by Constants.IS_LANDSCAPE; a 1080 x
     * 2160 portrait display with a 180 px bar gives 2340. If the activity is destroyed, both sizes
     * stay 0.
     */
    public void computeScreenSize() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        if (ContextUtil.isDestroy(activity)) return;
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += navigationBarHeight;
        } else {
            point.y += navigationBarHeight;
        }
        screenWidth = point.x;
        screenHeight = point.y;
    }

    /**
     * Docks by the icon's own margin: a leftMargin at or below half the screen goes left, so 540
     * on a 1080 screen docks left. Docking needs layoutParams set and schedules no auto-hide.
     */
    public void snapToEdge() {
        if (isDocked && enabled) {
            if (layoutParams.leftMargin <= screenWidth / 2) {
                layoutParams.leftMargin = 0;
                showDockedIcon(true, ImageView.ScaleType.FIT_START);
            } else {
                layoutParams.leftMargin = rightDockMargin;
                showDockedIcon(false, ImageView.ScaleType.FIT_END);
            }
            iconView.setLayoutParams(layoutParams);
        } else {
            loadIcon();
            scheduleAutoHide();
        }
    }
}
