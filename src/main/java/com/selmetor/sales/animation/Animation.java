/*
 * Static UI helpers that slide views vertically and hide the soft keyboard. The two animation
 * methods wait for the next global layout pass so the view's height is known, and they unregister
 * their listener at once so the work runs a single time. Each then offsets the view down by its
 * own height and animates it back up over 500 ms. Every helper catches and prints any exception
 * rather than throwing it.
 */
package com.selmetor.sales.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

public class Animation {

    public static void animateViewVisible(final View view) {
        try {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {
                            // gets called after layout has been done but before display
                            // so we can get the height

                            view.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            // Offsetting by the full height and animating by its negative ends at
                            // translation zero, e.g. a 200 px view starts 200 px lower and rises
                            // 200 px; a height of 0 gives no movement but the visibility change
                            // still runs.
                            final int distanceToMove = view.getHeight();
                            view.setTranslationY(distanceToMove);
                            view.animate()
                                    .translationYBy(-distanceToMove)
                                    .setDuration(500)
                                    .setStartDelay(100)
                                    .setListener(
                                            new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    // Visibility is switched only when the slide begins,
                                                    // after the 100 ms start delay.
                                                    view.setVisibility(View.VISIBLE);
                                                }
                                            })
                                    .start();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void animateViewGone(final View view) {
        try {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {
                            // gets called after layout has been done but before display
                            // so we can get the height then hide the view

                            view.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            final int distanceToMove = view.getHeight();
                            view.setTranslationY(distanceToMove);
                            // The view is made visible for the slide, but the listener below sets
                            // it GONE as soon as the animation starts after its 200 ms delay, so
                            // the remaining slide is not shown.
                            view.setVisibility(View.VISIBLE);
                            view.animate()
                                    .translationYBy(-distanceToMove)
                                    .setDuration(500)
                                    .setStartDelay(200)
                                    .setListener(
                                            new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    view.setVisibility(View.GONE);
                                                }
                                            })
                                    .start();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard (AppCompatActivity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();

            // With no focused view, a new View not attached to any window supplies the token
            // instead, so the call still has a view to take a token from.
            if (view == null) {
                view = new View(activity);
            }
            // Flags of 0 request plain hiding with no extra conditions; a null activity or missing
            // service ends in the catch below.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
