/*
 * Shows a help screen made of a custom toolbar above a web view. The toolbar carries a fixed title
 * and a back arrow that closes the activity. The web view displays an image packaged with the app,
 * with pinch zoom and the image scaled to fit. The toolbar must be registered as the support
 * action bar before the default title can be turned off.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqt.gov.baseapp.R;

public class SettingHelperActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    JSWebView jsWebView;

    @Override
    public int layoutID() {
        return R.layout.setting_helper_atc;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        // The navigation icon must be set here so that the listener attached below has a visible
        // button to respond to.
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        // remove default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is shown in a dedicated TextView because the action bar's own title is
        // disabled above.
        toolbarTitleTextView.setText("帮助中心");

        jsWebView = findViewById(R.id.setting_helper_web);
        jsWebView.getSettings().setSupportZoom(true);
        jsWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        jsWebView.getSettings().setDisplayZoomControls(false);
        jsWebView.getSettings().setUseWideViewPort(true);
        // A wide viewport together with overview mode makes the image open zoomed out to the
        // screen width instead of at full size.
        jsWebView.getSettings().setLoadWithOverviewMode(true);
        jsWebView.loadUrl("file:///android_res/mipmap/ic_helper_center.png");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
