/*
 * Wraps the private preferences file named by PREFS_FILE in a process-wide singleton that stores
 * on/off settings, three sync flags and the current user's name, nickname and avatar path. init
 * must run once with a Context before getInstance, which throws otherwise. Every setter writes
 * through one shared editor and commits synchronously, so the value is on disk when the call
 * returns. Every getter reads the live preferences and supplies a fixed default when the key is
 * absent.
 */
package com.ralreno.tashuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static final String PREFS_FILE = "saveInfo";
    private static AppSettings instance;

    /**
     * Static, yet assigned only in the constructor, which init runs at most once. Every instance
     * method reads and writes these two, and all setters reuse the single editor instead of
     * creating one per write.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private AppSettings(Context mContext) {
        prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that two threads calling init together still build only one instance. Later
     * calls ignore their Context, so the first caller's Context decides which preferences object
     * is used.
     */
    public synchronized static void init(Context mContext) {
        if (instance == null) {
            instance = new AppSettings(mContext);
        }
    }

    /**
     * Throws an unchecked exception instead of returning null when init has not yet run, so
     * callers fail at the lookup rather than at a later method call.
     */
    public synchronized static AppSettings getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }

        return instance;
    }

    /**
     * Each key string is the stored name of its value. Changing one leaves old values under the
     * former name, and reads of the new key fall back to the default.
     */
    private String notificationKey = "shared_key_setting_notification";
    public void setNotificationEnabled(boolean enabled) {
        editor.putBoolean(notificationKey, enabled);
        editor.commit();
    }
    public boolean isNotificationEnabled() {
        // Returns true when nothing has been saved yet. The sound, vibrate, speaker,
        // chatroom-owner-leave, delete-on-exit and auto-accept flags share this default.
        return prefs.getBoolean(notificationKey, true);
    }

    private String soundKey = "shared_key_setting_sound";
    public void setSoundEnabled(boolean enabled) {
        editor.putBoolean(soundKey, enabled);
        editor.commit();
    }
    public boolean isSoundEnabled() {
        return prefs.getBoolean(soundKey, true);
    }

    private String vibrateKey = "shared_key_setting_vibrate";
    public void setVibrateEnabled(boolean enabled) {
        editor.putBoolean(vibrateKey, enabled);
        editor.commit();
    }
    public boolean isVibrateEnabled() {
        return prefs.getBoolean(vibrateKey, true);
    }

    private String speakerKey = "shared_key_setting_speaker";
    public void setSpeakerEnabled(boolean enabled) {
        editor.putBoolean(speakerKey, enabled);
        editor.commit();
    }
    public boolean isSpeakerEnabled() {
        return prefs.getBoolean(speakerKey, true);
    }

    private static String chatroomOwnerLeaveKey = "shared_key_setting_chatroom_owner_leave";
    public void setChatroomOwnerLeave(boolean isChatroomOwnerLeave){
        editor.putBoolean(chatroomOwnerLeaveKey, isChatroomOwnerLeave);
        editor.commit();
    }

    public boolean isChatroomOwnerLeave(){
        return prefs.getBoolean(chatroomOwnerLeaveKey, true);
    }

    private static String deleteMessagesOnExitKey = "shared_key_setting_delete_messages_when_exit_group";
    public void setDeleteMessagesOnExit(boolean isDeleted){
        editor.putBoolean(deleteMessagesOnExitKey, isDeleted);
        editor.commit();
    }

    public boolean isDeleteMessagesOnExit(){
        return prefs.getBoolean(deleteMessagesOnExitKey, true);
    }

    private static String autoAcceptInvitationKey = "shared_key_setting_auto_accept_group_invitation";
    public void setAutoAcceptInvitation(boolean acceptInvitation){
        editor.putBoolean(autoAcceptInvitationKey, acceptInvitation);
        editor.commit();
    }

    public boolean isAutoAcceptInvitation(){
        return prefs.getBoolean(autoAcceptInvitationKey, true);
    }

    //whether use adaptive encode
    private static String adaptiveVideoEncodeKey = "shared_key_setting_adaptive_video_encode";
    public void setAdaptiveVideoEncode(boolean adaptiveVideoEncode){
        editor.putBoolean(adaptiveVideoEncodeKey, adaptiveVideoEncode);
        editor.commit();
    }
    public boolean isAdaptiveVideoEncode(){
        // Unlike the flags above, this defaults to false when unset, as do the three synced flags
        // below.
        return prefs.getBoolean(adaptiveVideoEncodeKey, false);
    }

     private static String groupsSyncedKey = "SHARED_KEY_SETTING_GROUPS_SYNCED";
     public void setGroupsSynced(boolean synced){
         editor.putBoolean(groupsSyncedKey, synced);
         editor.commit();
     }

     public boolean isGroupsSynced(){
         return prefs.getBoolean(groupsSyncedKey, false);
     }

     private static String contactSyncedKey = "SHARED_KEY_SETTING_CONTACT_SYNCED";
     public void setContactSynced(boolean synced){
         editor.putBoolean(contactSyncedKey, synced);
         editor.commit();
     }
     public boolean isContactSynced(){
         return prefs.getBoolean(contactSyncedKey, false);
     }

     private static String blacklistSyncedKey = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
     public void setBlacklistSynced(boolean synced){
         editor.putBoolean(blacklistSyncedKey, synced);
         editor.commit();
     }
     public boolean isBlacklistSynced(){
         return prefs.getBoolean(blacklistSyncedKey, false);
     }

     private static String currentUsernameKey = "SHARED_KEY_CURRENTUSER_USERNAME";
     private static String currentNickKey = "SHARED_KEY_CURRENTUSER_NICK";
     private static String currentAvatarKey = "SHARED_KEY_CURRENTUSER_AVATAR";

     public void setCurrentNick(String nick){
         editor.putString(currentNickKey, nick);
         editor.commit();
     }

    public void setCurrentAvatar(String avatarPath){
        editor.putString(currentAvatarKey, avatarPath);
        editor.commit();
    }

    public String getCurrentNick(){
        // Returns null, not an empty string, when no nickname has been saved; the avatar and
        // username getters behave the same way.
        return prefs.getString(currentNickKey, null);
    }

    public String getCurrentAvatar(){
        return prefs.getString(currentAvatarKey, null);
    }

    public void setCurrentUsername(String username){
        editor.putString(currentUsernameKey, username);
        editor.commit();
    }

    public String getCurrentUsername(){
        return prefs.getString(currentUsernameKey, null);
    }

    /**
     * Removes the nickname and avatar in one commit. The username entry is not removed, so
     * getCurrentUsername still returns it afterwards.
     */
    public void clearCurrentUser(){
        editor.remove(currentNickKey);
        editor.remove(currentAvatarKey);
        editor.commit();
    }

}
