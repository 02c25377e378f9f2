/*
 * Plain mutable holder for a user's id, display name and avatar.
 */
package im.tencent.lib.model;

/**
 * 参加会议的用户
 */
public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
}
