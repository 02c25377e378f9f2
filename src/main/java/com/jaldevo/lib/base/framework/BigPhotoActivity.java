package com.jaldevo.lib.base.framework;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.util.CommonUtils;

/**
 * 查看大图：显示 "url"（网络地址或本地路径）指向的图片，双指缩放、双击放大/还原、单击关闭。
 */
public class BigPhotoActivity extends BaseActivity {

    private static final float MAX_SCALE = 4f;

    private ImageView imageView;
    private float scale = 1f;

    @Override
    public int layoutID() {
        return R.layout.activity_big_photo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = findViewById(R.id.big_photo_iv);
        CommonUtils.setImageByUrl(this, imageView, getIntent().getStringExtra("url"));

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > 1f ? 1f : 2f);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress()) {
                    tapDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * 缩放倍数限制在 1 到 4 之间
     */
    private void setScale(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
