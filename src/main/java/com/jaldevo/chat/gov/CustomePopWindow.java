/*
 * Shows a single pin or unpin bubble above a touched list item and reports a tap on it back to a
 * listener. A shared instance keeps the last touch point from setClickPoint, which must be set
 * before initPopWindow or the previous point (or 0,0) is used. It also keeps the current popup and
 * its context. Dismissal, or detachment of the anchor while its activity finishes, clears those
 * references only if they still belong to the popup that raised the event.
 */
package com.jaldevo.chat.gov;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevo.chat.gov.push.data.PushData;

public class CustomePopWindow {

    /**
     * Measured once on first show and then reused for every later popup, so a bubble whose text
     * changes size keeps the first size.
     */
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    private Point mPoint;
    private float clickX;
    private float clickY;
    private PopupWindow mPopupWindow;
    private Context mContext;

    /**
     * Created lazily without locking and kept for the process lifetime, which is why the context
     * it holds is released on dismiss.
     */
    private static CustomePopWindow instance;

    /**
     * 单例模式
     */
    public static CustomePopWindow getInstance() {
        if (instance == null) {
            instance = new CustomePopWindow();
        }
        return instance;
    }

    public void setClickPoint(Point point){
        this.mPoint = point;
    }

    public void initPopWindow(Context context, View parent, PushData pushData, int position, final PopupListener listener) {

        // A null context shows nothing and leaves any earlier popup state untouched.
        if (context == null)
            return;
        this.mContext = context;

        if (mPoint != null){
            clickX = mPoint.x;
            clickY = mPoint.y;
        }


        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_popup, null, false);
        contentView.setBackgroundResource(R.mipmap.ic_cancel_msg_top);
        TextView textView = (TextView) contentView.findViewById(R.id.pop_txt);
        // Only orders above 1 switch the label to unpin; otherwise the layout's own text stays.
        if (pushData.getOrders()> 1){
            textView.setText("取消置顶");
            contentView.setBackgroundResource(R.mipmap.ic_cancel_msg_top);
        }


        // Focusable true, together with the background drawable, lets a touch outside the bubble
        // dismiss it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }

        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));    //要为popWindow设置一个背景才有效
        // Captured so each listener releases only this popup, not a newer one that mPopupWindow
        // may hold by the time the event fires.
        final PopupWindow popupWindow = mPopupWindow;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                releaseIfCurrent(popupWindow);
            }
        });
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A detach alone keeps the references; they are dropped only when the activity is
                // finishing, and the listener then removes itself.
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    v.removeOnAttachStateChangeListener(this);
                    releaseIfCurrent(popupWindow);
                }
            }
        });

        if (mPopupWindowWidth == 0) {
            mPopupWindowWidth = getViewWidth(contentView);
        }
        if (mPopupWindowHeight == 0) {
            mPopupWindowHeight = getViewHeight(contentView);
        }

        //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        if (!mPopupWindow.isShowing()) {
            // Centres the bubble on the touch and sets its bottom edge at the touch row; a touch
            // at (500, 800) with a 200 by 100 bubble gives x = 400 and y = 700, and the added 0.5
            // rounds positive values to the nearest pixel.
            int viewx = (int) (clickX - mPopupWindowWidth / 2.0f + 0.5f);
            int viewy = (int) (clickY - mPopupWindowHeight + 0.5f);
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, viewx, viewy);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener a tap does nothing and the bubble stays until dismissed
                // from outside.
                if (listener != null){
                    listener.onPopupClick(position, pushData);
                    hidePopupListWindow();
                }

            }
        });
    }

    private void releaseIfCurrent(PopupWindow popupWindow) {
        if (mPopupWindow == popupWindow) {
            mPopupWindow = null;
            mContext = null;
        }
    }

    private int getViewWidth(View view) {
        // UNSPECIFIED specs yield the content's natural wrap-content size before it has been laid
        // out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 隐藏popWindow
     */
    public void hidePopupListWindow() {
        // When the activity is finishing, dismissing is skipped and only the references are
        // dropped.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            releaseIfCurrent(mPopupWindow);
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    public interface PopupListener{
        void onPopupClick(int pos, PushData pushData);
    }


}
