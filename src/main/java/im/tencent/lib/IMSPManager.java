/*
 * Stores small instant-messaging and meeting values in the private "im_sp" preferences file,
 * writing Boolean values as booleans and everything else as strings.
 */
package im.tencent.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 即时通讯与视频会议的本地状态（calling 是否正在响铃、roomId 当前会议号、hangUpId 最近挂断的会议号）
 */
public class IMSPManager {
    public static final String SP_NAME = "im_sp";

    /**
     * 布尔值按 boolean 保存，其余按字符串保存
     */
    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Non-Boolean values are stored as text, so 5 is saved as "5"; a null value is passed
            // to putString as null, which removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply commits in memory at once and writes to disk in the background, so callers are not
        // blocked.
        editor.apply();
    }
}
