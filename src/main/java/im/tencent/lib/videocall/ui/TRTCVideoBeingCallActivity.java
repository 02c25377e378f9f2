/*
 * Shows an incoming meeting-call screen that rings by vibration and lets the user accept or
 * decline. startBeingCall opens it directly, or, on Android O and later when the app is not in the
 * foreground, through a full-screen high-priority notification with id 1002 that stopCalling later
 * cancels. Once created, the screen sets the shared-preference flag calling to true, listens for a
 * "leave" broadcast and starts a 30-second timer. Timeout, hang-up, the back key and that
 * broadcast each stop the timer and vibration, send a "leave" IM message to the caller, update the
 * calling, roomId and hangUpId preferences, and finish. Accepting parses the room number and hands
 * off to MeetingMainActivity.
 */
package im.tencent.lib.videocall.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import im.tencent.lib.IMSPManager;
import im.tencent.lib.R;
import im.tencent.lib.meeting.ui.MeetingMainActivity;
import im.tencent.lib.meeting.ui.MeetingManager;
import im.tencent.lib.model.ProfileManager;
import im.tencent.lib.model.UserModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频会议被叫页面：振铃提示，可接听进入会议或挂断
 */
public class TRTCVideoBeingCallActivity extends AppCompatActivity {

    /**
     * Intent extra key for the room id; initView reads it back with the literal "roomId", so the
     * two must stay equal.
     */
    public static final String PARAM_ROOMID = "roomId";

    public static final String COMPANY = "com.jaldevo.zqtcompany";
    public static final String GOV = "com.jaldevo.zqt.gov.baseapp";
    public static final String GOV_PARK = "com.jaldevo.zqt.gov.parkapp";
    public static final String PARK = "com.jaldevo.zqtparkcompany";
    public static final String STONEGOV = "com.jaldevo.zqt.gov.stoneapp";
    public static final String ZHIHUITAOCIGOV = "com.jaldevo.zqt.gov.zhihuitaoci";
    public static final String ZHIHUITAOCICOMPANY = "com.jaldevo.zhihuitaocicompany";
    public static final String JBNEWGOV = "com.jaldevo.zqt.gov.jbnew";
    public static final String JBNEWCOMPANY = "com.jaldevo.zqt.company.jbnew";
    public static final String XSWGH = "com.jaldevo.zqt.gov.xswghapp";
    public static final String SHENPIZHIFAGOV = "com.jaldevo.zqt.gov.shenpizhifa";
    public static final String HUANKEGOV = "com.jaldevo.zqt.gov.huanke";
    public static final String GUANLINCOMPANY = "com.jaldevo.zqt.company.guanlin";
    public static final String GUANLINGOV = "com.jaldevo.zqt.gov.guanlin";
    public static final String TEST_BRIDGE = "com.jaldevo.zqt.test.bridgeapp";
    public static final String YXZQTCOMPANY = "com.jaldevo.zqtcompany.yx";
    public static final String JIANGSUGOV = "com.jaldevo.zqt.gov.jiangsu";
    /**
     * Meeting id as received in the launch intent, kept as a string; enterMeeting parses it only
     * on accept, and decline paths save it as hangUpId.
     */
    private String roomId;
    private String creatorName;
    /**
     * IM user id of the caller; sendMsg addresses the leave message to it and enterMeeting
     * forwards it to the meeting screen.
     */
    private String callId;
    private String meetingName;
    private String creatorAvatar;
    private LinearLayout mMuteLl;
    private LinearLayout mHandsfreeLl;
    private LinearLayout mHangupLl;
    private LinearLayout mDialingLl;            //接听
    private TRTCVideoLayoutManager mLayoutManagerTrtc;
    private TextView mTimeTv;
    private LocalReceiver mReceiver;
    /**
     * True when launched through the full-screen notification; initView then skips starting its
     * own vibration.
     */
    private boolean mFromNotification;
    private RelativeLayout headRv;
    private CircleImageView meetingCreatorIv;
    private TextView meetingCreatorTv;
    private TextView creatorWelcomeTv;
    private AVLoadingIndicatorView loadingIndicatorView;
    private Vibrator vibrator;
    /**
     * Ring timeout: 30 * 1000 = 30000 ms in total with 1000 ms ticks; onTick does nothing, so only
     * onFinish matters, firing after 30 s unless an exit path cancels it first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(30*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Treated like a decline: vibration stops, the prefs record no active call and store
            // this room as hangUpId, and the caller is told before closing. vibrator is assigned
            // in initView before start(), so it is set here.
            vibrator.cancel();
            ToastUtils.showLong("由于您长时间未接听，已经关闭");
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "roomId", "");
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "hangUpId", roomId);
            sendMsg();
            finish();
        }
    };

    /**
     * Returns true only if a running process with FOREGROUND importance has this app's process
     * name; startBeingCall uses it to choose between a direct launch and the notification.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcesses) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 启动视频被叫界面
     */
    public static void startBeingCall(Context context, String roomId, String creatorName,String meetingName,String creatorAvatar,String callId) {
        // Both launch paths below use this one intent, so initView sees the same extras;
        // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
        Intent intent = new Intent(context, TRTCVideoBeingCallActivity.class);
        intent.putExtra(PARAM_ROOMID, roomId);
        intent.putExtra("creatorName", creatorName);
        intent.putExtra("callId", callId);
        intent.putExtra("meetingName", meetingName);
        intent.putExtra("creatorAvatar", creatorAvatar);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("WANG","isRunningForeground: "+isRunningForeground(context));
        // On API 26+ with the app not in the foreground, the screen is shown through a full-screen
        // notification instead of startActivity; the intent also gains fromNotification=true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&&!isRunningForeground(context)) {
            intent.putExtra("fromNotification", true);
            // Request code 0 with FLAG_UPDATE_CURRENT means a newer call replaces the extras of
            // any pending intent still held from an earlier call.
            PendingIntent fullIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Re-creating the existing "call" channel leaves its importance as first set; HIGH
            // importance is what lets the notification pop up.
            mNotificationManager.createNotificationChannel(new NotificationChannel("call", "会议来电", NotificationManager.IMPORTANCE_HIGH));
            Notification notification = new NotificationCompat.Builder(context, "call")
                .setSmallIcon(R.drawable.ic_meeting_mic_on)
                .setContentTitle(meetingName)
                    .setContentText("会议号" + roomId)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(fullIntent, true)
                .build();

// Add FLAG_INSISTENT to indicate that Sound/Vibrate/Lights are looping, and should continue as
// long as the notification is active
            notification.flags |= Notification.FLAG_INSISTENT;
            // The fixed id 1002 makes a new incoming call replace the previous notification, and
            // stopCalling must cancel this same id.
            mNotificationManager.notify(1002, notification);
        } else {
            // Foreground or pre-O: open the screen directly; no notification is posted, so
            // stopCalling then has nothing to cancel.
            context.startActivity(intent);
        }
    }

    /**
     * 取消通话推送
     */
    public static void stopCalling(Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the fixed id 1002 used in startBeingCall; cancelling when nothing is posted
        // has no effect.
        mNotificationManager.cancel(1002);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WANG", "TRTCVideoBeingCallActivity onCreate->");
        // These flags let the call screen appear over the lock screen, wake the display and keep
        // it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        // requestWindowFeature must run before setContentView, which is why it comes before the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears any earlier hangUpId and marks a call in progress before the UI is built; every
        // exit path later sets calling back to false.
        IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "hangUpId", "");
        IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", true);
        setContentView(R.layout.trtcvideocall_activity_call_main);
        try {
        /*注册广播*/
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("joinmeeting");                    //添加到要拦截的广播Intent中
            mReceiver = new LocalReceiver();                     //实例化我们的广播接收器
            // Registers for the "joinmeeting" action through MeetingManager; a failure is only
            // logged, and the screen then won't react to the caller ending the meeting.
            MeetingManager.getInstance().registerReceiver(this, mReceiver, intentFilter);  //注册该接收器
            } catch (Exception E) {
                Log.e("", "广播出错");
            }
        initView();
    }

    /**
     * Looks only at the most recent task and returns true when its top activity belongs to another
     * package; an empty task list gives false.
     */
    private boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("WANG","TRTCVideoBeingCallActivity onResume");
    }



    @Override
    public void onBackPressed() {
        // Keeps the default behaviour; the decline steps for the back key already run in
        // onKeyDown.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears calling and the ringing notification for exits that don't pass through the
        // hang-up button.
        IMSPManager.saveValue(this, "calling", false);
        stopCalling(this);
        // Cancelling a stopped timer or vibrator has no effect, so repeating these after the other
        // exit paths is harmless.
        countDownTimer.cancel();
        MeetingManager.getInstance().unregisterReceiver(this, mReceiver);
        vibrator.cancel();
    }

    /**
     * 自定义消息
     */
    private void sendMsg() {
        //自定义消息json格式封装
        JSONObject registerJson = new JSONObject();
        try {
            // The payload is always {"type":"leave"}, the same type LocalReceiver checks for.
            registerJson.put("type", "leave");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = registerJson.toString();
        //创建消息对象
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(jsonStr);
        //创建离线推送的时候携带的内容
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        // The same JSON is attached as the offline-push extension bytes, encoded with the platform
        // default charset.
        info.setExt(jsonStr.getBytes());
        //发送消息
        V2TIMManager.getMessageManager().sendMessage(message, callId, null, 0, false, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void initView() {
        mMuteLl = (LinearLayout) findViewById(R.id.ll_mute);
        mHandsfreeLl = (LinearLayout) findViewById(R.id.ll_handsfree);
        mHangupLl = (LinearLayout) findViewById(R.id.ll_hangup);
        mDialingLl = (LinearLayout) findViewById(R.id.ll_dialing);
        mLayoutManagerTrtc = (TRTCVideoLayoutManager) findViewById(R.id.trtc_layout_manager);
        // Only the ringing layout is used: the video grid and the mute and hands-free controls are
        // hidden, leaving hang-up and accept.
        mLayoutManagerTrtc.setVisibility(View.GONE);
        mTimeTv = (TextView) findViewById(R.id.tv_time);

        mMuteLl.setVisibility(View.GONE);
        mHandsfreeLl.setVisibility(View.GONE);
        mHangupLl.setVisibility(View.VISIBLE);
        mHangupLl.setVisibility(View.VISIBLE);
        roomId = getIntent().getStringExtra("roomId");
        creatorName = getIntent().getStringExtra("creatorName");
        callId = getIntent().getStringExtra("callId");
        meetingName = getIntent().getStringExtra("meetingName");
        creatorAvatar = getIntent().getStringExtra("creatorAvatar");
        // Defaults to false, which covers the direct-launch path where the extra is never set.
        mFromNotification = getIntent().getBooleanExtra("fromNotification", false);

        headRv = (RelativeLayout)findViewById(R.id.trtcbeingcall_item_user_layout);
        meetingCreatorIv = (CircleImageView)findViewById(R.id.img_head);
        meetingCreatorTv = (TextView)findViewById(R.id.tv_user_name);
        creatorWelcomeTv = (TextView)findViewById(R.id.who_create);
        loadingIndicatorView = (AVLoadingIndicatorView)findViewById(R.id.loading_view);
        headRv.setVisibility(View.VISIBLE);
        loadingIndicatorView.show();
        String welcomeMsg = "";
        // Picks the invitation text by which of creatorName and meetingName are non-empty, e.g.
        // creatorName "A" with an empty meetingName takes the second branch; every branch yields a
        // non-empty message.
        if (!StringUtils.isEmpty(meetingName) && !StringUtils.isEmpty(creatorName)){
            welcomeMsg = creatorName + "邀请您参加关于【" + meetingName + "]的会议，是否参加？";
        }else if (!StringUtils.isEmpty(creatorName)){
            welcomeMsg = creatorName + "邀请您参加会议，是否参加？";
        }else if (!StringUtils.isEmpty(meetingName)){
            welcomeMsg = "有人邀请您参加关于【" + meetingName + "]的会议，是否参加？";
        }else{
            welcomeMsg = "有人向您发起会议邀请，是否参加？";
        }

        if (!StringUtils.isEmpty(welcomeMsg)){
            creatorWelcomeTv.setText(welcomeMsg);
        }

        if (!StringUtils.isEmpty(creatorName)){
            meetingCreatorTv.setText(creatorName);
        }

        // Only values starting with "http" (which also covers https) are loaded; otherwise the
        // layout's default image stays.
        if (!StringUtils.isEmpty(creatorAvatar) && creatorAvatar.startsWith("http")){
            Picasso.get().load(creatorAvatar).placeholder(R.drawable.meeting_head)
                    .into(meetingCreatorIv);
        }

        // Decline: notifies the caller, stops ringing, removes the notification, then stores this
        // room as hangUpId while clearing calling and roomId.
        mHangupLl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                sendMsg();
                countDownTimer.cancel();
                vibrator.cancel();
                stopCalling(getApplicationContext());
                IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
                IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "roomId", "");
                IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "hangUpId", roomId);
                TRTCVideoBeingCallActivity.this.finish();
            }
        });

        mDialingLl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reads the local user's name first; a null or empty roomId closes the screen
                // without sending a leave message or touching hangUpId.
                String userName = ProfileManager.getInstance().getUserModel().userName;
                if (!StringUtils.isEmpty(roomId)) {
                    enterMeeting(roomId, userName);
                } else {
                    ToastUtils.showLong("会议不存在");
                    countDownTimer.cancel();
                    vibrator.cancel();
                    IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
                    TRTCVideoBeingCallActivity.this.finish();
                }
            }
        });

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Off/on pairs: wait 800 ms, vibrate 500 ms, pause 400 ms, vibrate 300 ms; repeat index 0
        // loops the whole 2000 ms cycle until cancel().
        long[] pattern = {800L,500L,400L,300L}; // 停止 开启 停止 开启
        if(!mFromNotification)
            vibrator.vibrate(pattern,0);
        // The timer starts only after vibrator is assigned, which onFinish relies on.
        countDownTimer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same decline steps as hang-up except cancelling the notification,
        // which onDestroy does; super.onKeyDown still runs afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            sendMsg();
            countDownTimer.cancel();
            vibrator.cancel();
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "roomId", "");
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "hangUpId", roomId);
            TRTCVideoBeingCallActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the caller ending the meeting: the "type" extra must equal "leave", and unlike a
     * decline, hangUpId is cleared rather than set to the room.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if(!StringUtils.isEmpty(type)&&type.equals("leave")){
                ToastUtils.showLong("会议已被创建者结束，自动退出");
                sendMsg();
                countDownTimer.cancel();
                vibrator.cancel();
                IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
                IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "roomId", "");
                IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "hangUpId", "");
                TRTCVideoBeingCallActivity.this.finish();
            }
        }
    }

    /**
     * The local roomId shadows the field; 10000 is only an initial value, since parsing either
     * replaces it or returns. E.g. "123456" becomes 123456, while "abc" or a number beyond int
     * range throws and closes the screen.
     */
    private void enterMeeting(String meetingId, String userName) {
        UserModel userModel = ProfileManager.getInstance().getUserModel();
        String userId = userModel.userId;
        String userAvatar = userModel.userAvatar;
        // 会议号无法解析时提示会议不存在并关闭页面
        int roomId = 10000;
        try{
            roomId = Integer.parseInt(meetingId);
        }catch (Exception e){
            ToastUtils.showLong("会议不存在");
            countDownTimer.cancel();
            vibrator.cancel();
            IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
            TRTCVideoBeingCallActivity.this.finish();
            return;
        }
        countDownTimer.cancel();
        vibrator.cancel();
        // Ringing stops before the meeting screen opens; the parsed room number and callId are
        // passed on, and calling is reset only after the handoff.
        MeetingMainActivity.enterRoom(this, roomId, callId, userId, userName, userAvatar, true, true, 2, true);
        IMSPManager.saveValue(TRTCVideoBeingCallActivity.this, "calling", false);
        TRTCVideoBeingCallActivity.this.finish();
    }
}
