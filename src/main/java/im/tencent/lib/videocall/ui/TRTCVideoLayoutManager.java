/*
 * RelativeLayout subclass that only has the two standard view constructors, so it can be built in
 * code or inflated from XML.
 */
package im.tencent.lib.videocall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 视频通话画面的容器，被叫振铃时隐藏
 */
public class TRTCVideoLayoutManager extends RelativeLayout {

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
