// Stand-in (stubs/) for the NodeMedia player view the app expects in
// com.jaldevo.lib.container.nodemedia (its live-stream library is not served): the area a stream
// is shown in, with how it renders and scales. Nothing is ever decoded here, so it stays black.
// Only the members the app calls.
package com.jaldevo.lib.container.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NodePlayerView extends FrameLayout {
    public enum RenderType {
        SURFACEVIEW
    }

    public enum UIViewContentMode {
        ScaleToFill,
        ScaleAspectFit,
        ScaleAspectFill
    }

    private RenderType renderType = RenderType.SURFACEVIEW;
    private UIViewContentMode contentMode;

    public NodePlayerView(Context context) {
        this(context, null);
    }

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public void setUIViewContentMode(UIViewContentMode contentMode) {
        this.contentMode = contentMode;
    }
}
