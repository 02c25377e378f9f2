/*
 * Draws the image through a circular clip centered in the view, whose diameter is the view's
 * smaller side. The path is reused across frames, and with a zero width or height the image is
 * drawn unclipped.
 */
package com.jaldevo.lib.base.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：图片按控件大小裁成圆形显示
 */
public class AvatarImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            clipPath.reset();
            // For example, a 100 by 80 view gives a circle of radius 40 centered at (50, 40).
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            // save and restore limit the clip to this image draw, so later drawing on the canvas
            // is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
