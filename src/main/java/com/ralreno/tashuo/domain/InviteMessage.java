/*
 * Data holder for one invitation row as UserDao reads it. The adapter picks the row's wording from
 * which of groupId and groupInviter are null, and picks its buttons from status.
 */
package com.ralreno.tashuo.domain;

/**
 * 好友申请、入群申请和群邀请，存在当前用户的数据库里。
 * A friend request has no group id; a group invitation names its inviter.
 */
public class InviteMessage {

    /**
     * The row's autoincrement id, which updateMessage uses to find the row again.
     */
    private int id;
    private String from;
    private String groupId;
    private String groupInviter;
    /**
     * Because it is saved as an ordinal, the enum's order must stay fixed; moving a constant
     * changes what existing rows mean.
     */
    private InviteMesageStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupInviter() {
        return groupInviter;
    }

    public void setGroupInviter(String groupInviter) {
        this.groupInviter = groupInviter;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    /**
     * Stored as its ordinal.
     */
    public enum InviteMesageStatus {
        /** 收到好友申请 */
        BEINVITEED,
        /** 收到入群申请 */
        BEAPPLYED,
        /** 收到群邀请 */
        GROUPINVITATION,
        /** 已同意 */
        AGREED,
        /** 已拒绝 */
        REFUSED
    }
}
