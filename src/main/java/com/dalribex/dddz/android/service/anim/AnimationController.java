/*
 * Plays view-transition animations from the app's anim resources and keeps each view's visibility
 * in step with them. showView and hideView run a popup animation on one view and leave it VISIBLE
 * or GONE when it ends. The slide methods pair an outgoing animation on the current view with an
 * incoming one on the next view, with the direction picked by isLeft. applyFly starts both
 * animations at once and hides the outgoing view afterwards, while the rotation variants only
 * attach them with setAnimation. An optional ViewDealListener is called back once a transition
 * ends.
 */
package com.dalribex.dddz.android.service.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalribex.dddz.android.service.R;

public class AnimationController {
    /**
     * Callback invoked after a transition's animation has ended.
     */
    public interface ViewDealListener{
        void dealView();
    }
    public static void showView(Context context,View view){
        showOrHideView(context,view,true);
    }
    public static void hideView(Context context,View view){
        showOrHideView(context,view,false);
    }
    /**
     * The view is made VISIBLE at animation start even when hiding, so a GONE view can still play
     * its exit animation; at the end it stays VISIBLE for a show and becomes GONE for a hide.
     */
    private static void showOrHideView(Context context,final View view,final boolean isShow){
        Animation animation = AnimationUtils.loadAnimation(context, isShow ? R.anim.popup_show : R.anim.popup_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isShow){
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    view.startAnimation(animation);
    }


    /**
     * Same as the five-argument overload, but with no end callback.
     */
    public static void applyRotation(Context context, View currentView,final View nextView, boolean isLeft){
        applyRotation(context,currentView,nextView,isLeft,null);
    }
    /**
     * With isLeft true the current view slides out left, the next view slides in from the right,
     * and the listener is attached to the outgoing animation. With isLeft false the directions
     * reverse and the listener is attached to the incoming animation. Either way the callback
     * fires once, when that one animation ends.
     */
    public static void applyFly(Context context, View currentView, View nextView, boolean isLeft,final ViewDealListener viewDealListener){
        Animation curAnimation, nextAnimation;
        if (isLeft) {
            curAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_hide);
            curAnimation.setAnimationListener(new DisplayNextView2(currentView,false,viewDealListener));
            nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_show);
            nextAnimation.setAnimationListener(new DisplayNextView2(nextView,true,null));
        } else {
            curAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_hide);
            curAnimation.setAnimationListener(new DisplayNextView2(currentView,false,null));
            nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_show);
            nextAnimation.setAnimationListener(new DisplayNextView2(nextView,true,viewDealListener));
        }
        // The next view is made VISIBLE before either animation starts, so the incoming slide is
        // drawn from its first frame; the two slides then start together.
        nextView.setVisibility(View.VISIBLE);
        currentView.startAnimation(curAnimation);
        nextView.startAnimation(nextAnimation);
    }
    /**
     * Unlike applyFly, this changes no visibility. Only the outgoing animation carries a listener,
     * and it posts the callback to the view's handler when it ends. postInvalidate requests a
     * redraw of the next view so its attached animation gets drawn.
     */
    public static void applyRotation(Context context, View currentView,final View nextView, boolean isLeft,final ViewDealListener viewDealListener){
        Animation curAnimation, nextAnimation;
        if (isLeft) {
            curAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_hide);
        } else {
            curAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_hide);
        }
        curAnimation.setAnimationListener(new DisplayNextView(currentView,viewDealListener));
        if (isLeft) {
            nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_show);
        } else {
            nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_show);
        }
        currentView.setAnimation(curAnimation);
        nextView.setAnimation(nextAnimation);
        nextView.postInvalidate();
    }
    /**
     * Same direction pairing as applyRotation, but with no callback and no redraw request.
     */
    public static void applyAnimRotation(Context context, View currentView,final View nextView, boolean isLeft){
        Animation curAnimation, nextAnimation;
        if (isLeft) {
            curAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_hide);
        } else {
            curAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_hide);
        }
        curAnimation.setAnimationListener(new DisplayNextView(currentView,null));
        if (isLeft) {
            nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_show);
        } else {
            nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_show);
        }
        currentView.setAnimation(curAnimation);
        nextView.setAnimation(nextAnimation);
    }

    /**
     * Listener used by applyFly: it shows its view on start, hides it on end if it is the outgoing
     * view, and then runs the callback when one was given.
     */
    private final static class DisplayNextView2 implements Animation.AnimationListener{
        private  final boolean isWillShow;
        private  final View view;
        private final ViewDealListener viewDealListener;
        private DisplayNextView2(View view,boolean isWillShow,ViewDealListener viewDealListener){
            this.view = view;
            this.isWillShow = isWillShow;
            this.viewDealListener = viewDealListener;
        }
        public void onAnimationEnd(Animation animation) {
            if(!isWillShow){
                view.setVisibility(View.GONE);
            }
            if(viewDealListener != null){
                viewDealListener.dealView();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Listener used by the rotation variants: it changes no visibility and only forwards the end
     * event.
     */
    final static class DisplayNextView implements Animation.AnimationListener {

        private DisplayNextView(View view,ViewDealListener viewDealListener) {
            this.view = view;
            this.viewDealListener = viewDealListener;
        }

        final ViewDealListener viewDealListener ;
        private final View view;


        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // getHandler returns null while the view is not attached to a window. In that case the
            // main looper is used, so dealView still runs on the UI thread, after the animation
            // callback has returned.
            Handler handler = view.getHandler();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    if(viewDealListener != null){
                        viewDealListener.dealView();
                    }
                }
            });
        }

        public void onAnimationRepeat(Animation animation) {
        }

    }
}
