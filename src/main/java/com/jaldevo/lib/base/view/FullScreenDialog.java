/*
 * Dialog that fills the whole window with a GridView fed by the caller's CommonLvAdapter, plus a
 * close button. A grid tap first dismisses the dialog, then forwards the tap to the optional
 * listener. The listener is read at click time, so it can be set before or after show.
 */
package com.jaldevo.lib.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.R;

/**
 * 全屏弹窗：用给定的适配器铺一个网格，点一项回调 OnItemClickListener 并关闭，点右上角关闭按钮关闭。
 */
public class FullScreenDialog<T> extends Dialog {

    /**
     * The dialog only hands this adapter to the grid in onCreate and never touches its data
     * itself.
     */
    private final CommonLvAdapter<T> adapter;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(AdapterView<?> parent, View view, int position, long id);
    }

    public FullScreenDialog(Context context, CommonLvAdapter<T> adapter) {
        super(context, R.style.FullScreenDialogStyle);
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_screen);
        GridView gridView = findViewById(R.id.full_screen_dialog_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the callback, so a listener that opens another dialog or
                // screen does so while this one is already closing.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(parent, view, position, id);
                }
            }
        });
        findViewById(R.id.full_screen_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Forcing width and height to MATCH_PARENT after setContentView makes the window cover the
        // screen whatever size the layout asks for.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }
}
