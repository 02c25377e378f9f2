/*
 * Shows a meeting room from the extras packed by enterRoom: the room number, the user's name and
 * avatar, and whether camera and microphone were chosen. While the screen exists, the room number
 * is stored under "roomId" through IMSPManager, and onDestroy overwrites it with an empty string.
 */
package im.tencent.lib.meeting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import im.tencent.lib.IMSPManager;
import im.tencent.lib.R;

/**
 * 视频会议房间：显示会议号、本人及摄像头/麦克风状态，可离开会议。进入时记下当前会议号，离开时清除。
 */
public class MeetingMainActivity extends AppCompatActivity {

    /**
     * Extra names shared by enterRoom, which writes them, and onCreate, which reads them back.
     */
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_CALL_ID = "call_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_OPEN_CAMERA = "open_camera";
    public static final String KEY_OPEN_AUDIO = "open_audio";
    public static final String KEY_AUDIO_QUALITY = "audio_quality";
    public static final String KEY_IS_JOIN = "is_join";

    /**
     * 进入会议
     *
     * @param callId 邀请人的 IM 账号
     * @param isJoin true 为应邀加入他人创建的会议
     */
    public static void enterRoom(Context context, int roomId, String callId, String userId, String userName,
                                 String userAvatar, boolean openCamera, boolean openAudio, int audioQuality,
                                 boolean isJoin) {
        // Starts the screen from whatever context is given, with all nine values as extras.
        Intent intent = new Intent(context, MeetingMainActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_CALL_ID, callId);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_USER_AVATAR, userAvatar);
        intent.putExtra(KEY_OPEN_CAMERA, openCamera);
        intent.putExtra(KEY_OPEN_AUDIO, openAudio);
        intent.putExtra(KEY_AUDIO_QUALITY, audioQuality);
        intent.putExtra(KEY_IS_JOIN, isJoin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_main);
        Intent intent = getIntent();
        // A missing room id reads as 0.
        int roomId = intent.getIntExtra(KEY_ROOM_ID, 0);
        String userName = intent.getStringExtra(KEY_USER_NAME);
        String userAvatar = intent.getStringExtra(KEY_USER_AVATAR);
        // Saved as text, so room 1234 becomes "1234"; onDestroy replaces it with "".
        IMSPManager.saveValue(this, "roomId", String.valueOf(roomId));

        ((TextView) findViewById(R.id.tv_meeting_room)).setText("会议号 " + roomId);
        ((TextView) findViewById(R.id.tv_meeting_user)).setText(StringUtils.isEmpty(userName) ? intent.getStringExtra(KEY_USER_ID) : userName);
        ((TextView) findViewById(R.id.tv_meeting_state)).setText(
                (intent.getBooleanExtra(KEY_OPEN_CAMERA, false) ? "摄像头已开启" : "摄像头已关闭") + "  "
                        + (intent.getBooleanExtra(KEY_OPEN_AUDIO, false) ? "麦克风已开启" : "麦克风已关闭"));
        // Only values starting with "http" are loaded, with meeting_head shown while loading;
        // anything else leaves the layout's image as it is.
        if (!StringUtils.isEmpty(userAvatar) && userAvatar.startsWith("http")) {
            Picasso.get().load(userAvatar).placeholder(R.drawable.meeting_head)
                    .into((CircleImageView) findViewById(R.id.img_meeting_user));
        }
        findViewById(R.id.tv_meeting_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving simply finishes the screen, which runs onDestroy and clears the stored
                // room.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores "" rather than removing the key, so a later read finds an empty room id instead
        // of no value.
        IMSPManager.saveValue(this, "roomId", "");
    }
}
