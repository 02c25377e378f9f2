/*
 * Full-screen camera activity that publishes to the URL in the intent's "url" extra through
 * NodePublisher. onCreate fixes the screen orientation from preferences, wires four clickable
 * views and calls initPublish, which configures the preview, video and audio from default shared
 * preferences and starts the preview. onStart requests camera, storage and audio permissions and
 * starts the preview again once they are granted. Clicks switch the camera, toggle the flash, or
 * start and stop publishing. Publisher events return through onEventCallback to the handler, which
 * shows toasts and updates isStarting and the push button.
 */
package com.jaldevo.lib.container.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.nodemedia.NodeCameraView;
import com.jaldevo.lib.container.nodemedia.NodePublisher;
import com.jaldevo.lib.container.nodemedia.NodePublisherDelegate;

public class LivePushActivity extends BaseActivity implements View.OnClickListener,
        NodePublisherDelegate {
    private NodePublisher nodePublisher;
    private SharedPreferences sp;
    private ImageView pushSwitch;
    private ImageView pushFlash;
    private NodeCameraView pushSurface;
    private ImageView pushBack;
    private TextView pushButton;

    /**
     * Tracks whether publishing is running. It is set only by events 2001 and 2004 in the handler
     * and read by pushChange to choose between stop and start.
     */
    private boolean isStarting = false;
    /**
     * Flash state as last reported by the publisher; it is reset to false after a successful
     * camera switch.
     */
    private boolean isFlashEnable = false;

    /**
     * Maps publisher event codes to toasts. Codes 2001 and 2004 also flip isStarting and restyle
     * the push button, and codes not listed are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2000));
                    break;
                case 2001:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2001));
                    isStarting = true;
                    buttonAvailable(isStarting);
                    break;
                case 2002:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2002));
                    break;
                case 2004:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2004));
                    isStarting = false;
                    buttonAvailable(isStarting);
                    break;
                case 2005:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2005));
                    break;
            }
        }
    };

    @Override
    public int layoutID() {
        return R.layout.activity_push;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去除顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);

        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        //设置屏幕方向
        int orientation = Integer.parseInt(sp.getString("video_orientation", "0"));
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        pushSurface = (NodeCameraView) findViewById(R.id.push_surface);
        pushBack = (ImageView) findViewById(R.id.push_back);
        pushBack.setOnClickListener(this);
        pushSwitch = (ImageView) findViewById(R.id.push_switch);
        pushSwitch.setOnClickListener(this);
        pushFlash = (ImageView) findViewById(R.id.push_flash);
        pushFlash.setOnClickListener(this);
        pushButton = (TextView) findViewById(R.id.push_button);
        pushButton.setOnClickListener(this);

        // initPublish runs last, after pushSurface has been found, because it passes that view to
        // setCameraPreview.
        initPublish();
    }

    @Override
    protected void onStart() {
        // Permissions are requested on every start. The preview starts again only when they are
        // granted, and a denial leaves it as it is.
        super.onStart();
        //动态获取camera授权
        PermissionMgr.reqPermission(this, "", new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String s) {
                nodePublisher.startPreview();//启动摄像头预览
            }
        }, new PermissionMgr.PermissionDeniedListener() {
            @Override
            public void permissionHasDenied(String s) {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onClick(final View v) {
        int vid = v.getId();
        if (vid == R.id.push_back) {
            finish();
        } else if (vid == R.id.push_switch) {
            // The flip animation runs on pushSwitch whatever switchCamera returns. Passing the
            // same view as old and new makes it turn away, hide, then turn back and reappear.
            switchCamera();
            FlipAnimatorXViewShow(pushSwitch, pushSwitch, 300);
        } else if (vid == R.id.push_flash) {
            switchFlash();
        } else if (vid == R.id.push_button) {
            // The button shows the wait text right after the call, and buttonAvailable replaces it
            // when event 2001 or 2004 arrives.
            pushChange();
            pushButton.setText(R.string.push_wait);
        }
    }

    /**
     * 初始化推流发布者
     */
    private void initPublish() {
        String defaultUrl = sp.getString("push_stream_url", null);
        String streamURL = getIntent().getStringExtra("url");
        String appKey = "YOUR_NODEMEDIA_APP_KEY";

        // Int settings are stored as strings and parsed; boolean settings are read directly.
        // Defaults apply only when a key is absent, e.g. video_bitrate falls back to 500000 and
        // audio_samplerate to 44100.
        int cameraPosition = getPreferenceValue("camera_postion", "0");
        boolean cameraMirror = getPreferenceValue("camera_front_mirror", true);
        boolean videoFrontMirror = getPreferenceValue("video_front_mirror", false);
        int resolution = getPreferenceValue("video_resolution", "1");
        int mCodecProfile = getPreferenceValue("video_profile", "0");
        int videoGopsize = getPreferenceValue("video_keyframe_interval", "1");
        int videoBitrate = getPreferenceValue("video_bitrate", "500000");
        int fps = getPreferenceValue("video_fps", "15");
        int audioProfile = getPreferenceValue("audio_profile", "1");
        int audioBitrate = getPreferenceValue("audio_bitrate", "32000");
        int samplerate = getPreferenceValue("audio_samplerate", "44100");
        boolean denoise = getPreferenceValue("audio_denoise", true);
        boolean hwEnable = getPreferenceValue("auto_hardware_acceleration", true);
        int beauty = getPreferenceValue("smooth_skin_level", "0");

        nodePublisher = new NodePublisher(mContext, appKey);//实例化发布流类。
        nodePublisher.setNodePublisherDelegate(this);//设置回调接口
        nodePublisher.setOutputUrl(streamURL);//设置推流地址
        nodePublisher.setCameraPreview(pushSurface, cameraPosition, cameraMirror);//摄像头预览相关设置(显示的view，摄像头工作模式，是否开启预览镜像(开启后自带镜像))
        nodePublisher.setVideoParam(resolution, fps, videoBitrate,
                mCodecProfile, videoFrontMirror);//视频编码参数设置(视频分辨率，帧率，视频码率，H.264 Profile,预览模式下的是否开启镜像)

        nodePublisher.setKeyFrameInterval(videoGopsize);//关键帧间隔(视频编码中gop_size值相当于关键帧间隔)
        nodePublisher.setAudioParam(audioBitrate, audioProfile, samplerate);//音频编码参数设置(音频码率,AAC Profile,采样率)
        nodePublisher.setDenoiseEnable(denoise);//是否开启AECD(回声消除、自动增益、噪声抑制)
        nodePublisher.setHwEnable(hwEnable);//是否开启硬件编码支持
        nodePublisher.setBeautyLevel(beauty);//设置美颜级别
        nodePublisher.setAutoReconnectWaitTimeout(-1);
        nodePublisher.startPreview();//启动摄像头预览
    }

    /**
     * 获得getPreferenceValue的值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    private int getPreferenceValue(String key, String defaultValue) {
        // Uses Integer.parseInt, so a missing key takes defaultValue and a stored non-numeric
        // string throws NumberFormatException.
        int value = Integer.parseInt(sp.getString(key, defaultValue));
        return value;
    }

    private boolean getPreferenceValue(String key, boolean defaultValue) {
        boolean value = sp.getBoolean(key, defaultValue);
        return value;
    }

    /**
     * Only swaps the flash icon; the publisher's flash itself is changed in switchFlash.
     */
    private void flashChange(boolean enable) {
        if (enable) {
            //闪光灯开启状态
            pushFlash.setImageResource(R.drawable.ic_flash_on);//设置一张闪光灯开启图标
        } else {
            //闪光灯关闭状态
            pushFlash.setImageResource(R.drawable.ic_flash_off);//设置一张闪光灯关闭图标
        }
    }

    /**
     * 开始于暂停推流
     */
    public void pushChange() {
        // isStarting is not changed here; it flips only when event 2001 or 2004 reaches the
        // handler.
        if (isStarting) {
            nodePublisher.stop();
        } else {
            nodePublisher.start();
        }
    }

    /**
     * 摄像头转换(前后Flash状态同步)
     */
    public int switchCamera() {
        // A positive return counts as a switch, and the flash icon is then shown off;
        // isFlashEnable is set to false to match.
        int ret = nodePublisher.switchCamera();
        if (ret > 0) {
            isFlashEnable = false;
            flashChange(false);
        }
        return ret;
    }

    /**
     * 闪光灯开关
     */
    public int switchFlash() {
        // Requests the opposite of the current state, then goes by the return value: 1 means on,
        // and any other value leaves isFlashEnable false. For example, off → request true → ret 1
        // → icon on.
        int ret = nodePublisher.setFlashEnable(!isFlashEnable);//设置闪光灯开关
        isFlashEnable = ret == 1 ? true : false;//若当前闪光灯呈现开启状态：设置为关闭；否则：设置为开启
        flashChange(isFlashEnable);//switch one of image when you setting Flash Enable state
        return ret;
    }

    /**
     * 设置按钮
     *
     * @param on
     */
    private void buttonAvailable(boolean on) {
        pushButton.setBackgroundColor(on ? 0x3FF9493B : 0x3F000000);//若开启：半透明红色背景；若暂停：半透明黑色背景；
        pushButton.setText(on ? R.string.push_stop : R.string.push_start);//若开启：暂停按钮(设置为关闭)；若暂停：开按钮(设置为开始)
    }

    /**
     * 推流停止直播及销毁
     */
    @Override
    public void onDestroy() {
        // Tears down the preview first, then publishing, then frees the publisher created in
        // initPublish.
        nodePublisher.stopPreview();
        nodePublisher.stop();
        nodePublisher.release();
        super.onDestroy();
    }

    /**
     * Only the event code is forwarded and msg is dropped. Handling moves to the handler's thread,
     * which is the main thread that created the activity.
     */
    @Override
    public void onEventCallback(NodePublisher nodePublisher, int event, String msg) {
        //处理推流状态信息回调
        handler.sendEmptyMessage(event);
    }

    /**
     * 翻转动画
     *
     * @param oldView
     * @param newView
     * @param time
     */
    public void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        // oa1 turns the old view from 0 to 90 degrees, leaving it edge-on, and oa2 turns the new
        // view from -90 back to 0, so the swap happens while both are edge-on.
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(oldView, "rotationY", 0f, 90f);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(newView, "rotationY", -90f, 0f);


        // An overshoot with tension 2 makes the returning view swing slightly past 0 before
        // settling.
        oa2.setInterpolator(new OvershootInterpolator(2f));

        oa1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // When the first half ends, this hides the old view, starts the second half with
                // the same duration and shows the new view. With one view passed as both, it is
                // hidden and shown again in the same step.
                oldView.setVisibility(View.GONE);
                oa2.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        // Only the first half is started here, so the total run time is twice time, e.g. 600 ms
        // for the 300 passed from onClick.
        oa1.setDuration(time).start();
    }

}
