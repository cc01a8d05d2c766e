/*
 * Accepts a pending request through the EMClient SDK and reports the outcome on the UI thread. The
 * SDK call depends on the invitation's current status: a contact invitation, an application to
 * join a group, or an invitation into a group. On success the message becomes AGREED, that status
 * is saved through the adapter's messageDao, and AcceptInviteUiUpdater is posted. If any step
 * throws, AcceptInviteErrorToast is posted instead. Both posts cast the adapter's context to
 * Activity.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.widget.Button;

import com.hyphenate.chat.EMClient;
import com.ralreno.tashuo.domain.InviteMessage;

/**
 * Background task to accept an invitation.
 */
class AcceptInviteTask implements Runnable {
    final InviteListAdapter adapter;
    final InviteMessage invitation;
    final ProgressDialog progressDialog;
    final Button actionButton;
    final String statusText;
    final Button hideButton;
    final String errorPrefix;

    AcceptInviteTask(InviteListAdapter adapter, InviteMessage invitation,
                     ProgressDialog progressDialog, Button button,
                     String statusText, Button hideButton,
                     String errorPrefix) {
        this.adapter = adapter;
        this.invitation = invitation;
        this.progressDialog = progressDialog;
        this.actionButton = button;
        this.statusText = statusText;
        this.hideButton = hideButton;
        this.errorPrefix = errorPrefix;
    }

    @Override
    public void run() {
        try {
            // A status outside these three makes no SDK call, but the message is still marked
            // AGREED and saved below.
            if (invitation.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                EMClient.getInstance().contactManager().acceptInvitation(invitation.getFrom());
            } else if (invitation.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
                EMClient.getInstance().groupManager().acceptApplication(invitation.getFrom(), invitation.getGroupId());
            } else if (invitation.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
                EMClient.getInstance().groupManager().acceptInvitation(invitation.getGroupId(), invitation.getGroupInviter());
            }

            invitation.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            ContentValues values = new ContentValues();
            // The status is stored as its enum ordinal, so reordering the InviteMesageStatus
            // constants would change what saved rows mean.
            values.put("status", invitation.getStatus().ordinal());
            adapter.messageDao.updateMessage(invitation.getId(), values);

            ((Activity) adapter.context).runOnUiThread(new AcceptInviteUiUpdater(this));
        } catch (Exception e) {
            ((Activity) adapter.context).runOnUiThread(new AcceptInviteErrorToast(this, e));
        }
    }
}
