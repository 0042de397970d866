package com.selmetor.sales.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Shows a drawable resource such as the loader picture, centred at its own size.
 */
public class GifView extends View {
    private Drawable drawable;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifFromResource(@DrawableRes int resId) {
        drawable = ContextCompat.getDrawable(getContext(), resId);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = drawable != null ? Math.max(drawable.getIntrinsicWidth(), 0) : 0;
        int height = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            int width = Math.min(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(), getWidth());
            int height = Math.min(drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(), getHeight());
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            drawable.setBounds(left, top, left + width, top + height);
            drawable.draw(canvas);
        }
    }
}
