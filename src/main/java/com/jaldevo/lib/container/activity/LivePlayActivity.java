/*
 * Full-screen activity that plays the stream named by the intent's "url" extra through NodePlayer.
 * onCreate finds the views and calls initPlayer, which reads buffer, scale, decoding and transport
 * settings from default shared preferences and configures the player. onStart asks for storage and
 * audio permissions and starts playback once they are granted; onStop stops playback, and
 * onDestroy stops and releases the player. Player events come back through onEventCallback as
 * handler messages.
 */
package com.jaldevo.lib.container.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.nodemedia.NodePlayer;
import com.jaldevo.lib.container.nodemedia.NodePlayerDelegate;
import com.jaldevo.lib.container.nodemedia.NodePlayerView;

public class LivePlayActivity extends BaseActivity implements View.OnClickListener,
        NodePlayerDelegate {
    private NodePlayer nodePlayer;
    private SharedPreferences sp;
    private NodePlayerView playSurface;
    private ImageView playBack;

    private boolean isStarting = false;

    /**
     * Receives player event codes as msg.what. Only 1001 and 1004 change isStarting; every other
     * code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://RTMP已经连接
                    isStarting = true;
                    break;
                case 1004://播放结束
                    isStarting = false;
                    break;
            }
        }
    };
    
    @Override
    public int layoutID() {
        return R.layout.activity_play;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去除顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);

        playSurface = (NodePlayerView) findViewById(R.id.play_surface);
        playBack = (ImageView) findViewById(R.id.play_back);
        playBack.setOnClickListener(this);
        // initPlayer has to run here, before onStart, because the permission callback there calls
        // nodePlayer.start(), and onStop and onDestroy also use nodePlayer.
        initPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //动态获取存储和录音授权
        PermissionMgr.reqPermission(this, "", new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String s) {
                nodePlayer.start();
            }
        }, new PermissionMgr.PermissionDeniedListener() {
            @Override
            public void permissionHasDenied(String s) {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onStop() {
        // Playback is started again in onStart.
        nodePlayer.stop();
        super.onStop();
    }

    /**
     * 实例化视频播放
     */
    public void initPlayer() {
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String defaultUrl = sp.getString("play_stream_url", null);
        String streamURL = getIntent().getStringExtra("url");
        String appKey = "YOUR_NODEMEDIA_APP_KEY";

        // These preferences are stored as strings and parsed to int, so a non-numeric stored value
        // makes Integer.parseInt throw NumberFormatException here.
        int bufferTime = getPreferenceValue("buffertime", "300");
        int maxBufferTime = getPreferenceValue("maxbuffertime", "1000");
        int scaleMode = getPreferenceValue("video_scale_mode", "1");
        boolean hwEnable = getPreferenceValue("decode_auto_hardware_acceleration", true);
        String transport = sp.getString("rtsp_transport", "udp");

        playSurface.setRenderType(NodePlayerView.RenderType.SURFACEVIEW);
        NodePlayerView.UIViewContentMode contentMode = null;
        // Maps scale mode 0, 1 and 2 to fill, aspect fit and aspect fill; the default string "1"
        // picks aspect fit.
        switch (scaleMode) {
            case 0:
                contentMode = NodePlayerView.UIViewContentMode.ScaleToFill;
                break;
            case 1:
                contentMode = NodePlayerView.UIViewContentMode.ScaleAspectFit;
                break;
            case 2:
                contentMode = NodePlayerView.UIViewContentMode.ScaleAspectFill;
                break;
        }
        playSurface.setUIViewContentMode(contentMode);

        // Sets this activity as the delegate and passes in the prepared view, the intent URL (null
        // when the extra is missing) and the preference values; playback itself is left to
        // onStart.
        nodePlayer = new NodePlayer(mContext, appKey);
        nodePlayer.setNodePlayerDelegate(this);
        nodePlayer.setPlayerView(playSurface);
        nodePlayer.setInputUrl(streamURL);
        nodePlayer.setBufferTime(bufferTime);
        nodePlayer.setMaxBufferTime(maxBufferTime);
        nodePlayer.setHWEnable(hwEnable);
        nodePlayer.setRtspTransport(transport);
    }

    /**
     * Reads a string preference, falling back to defaultValue when the key is absent, and parses
     * it as a base-10 int.
     */
    private int getPreferenceValue(String key, String defaultValue) {
        int value = Integer.parseInt(sp.getString(key, defaultValue));
        return value;
    }

    private boolean getPreferenceValue(String key, boolean defaultValue) {
        boolean value = sp.getBoolean(key, defaultValue);
        return value;
    }

    @Override
    public void onDestroy() {
        nodePlayer.stop();
        nodePlayer.release();
        super.onDestroy();
    }

    @Override
    public void onEventCallback(NodePlayer player, int event, String msg) {
        // Only the event code is forwarded and msg is dropped. The handler was created on the main
        // thread with the activity, so handling moves onto that thread.
        handler.sendEmptyMessage(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_back) {
            finish();
        }
    }
}
