/*
 * Declines a pending request through the EMClient SDK and reports the outcome on the UI thread.
 * The SDK call depends on the invitation's status: a contact invitation, a group application, or a
 * group invitation, and both group calls get an empty string as their third argument. On success
 * the message becomes REFUSED, is saved through the adapter's messageDao, and
 * DeclineInviteUiUpdater is posted. Any exception posts DeclineInviteErrorToast instead, and both
 * posts cast the adapter's context to Activity.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.widget.Button;

import com.hyphenate.chat.EMClient;
import com.ralreno.tashuo.domain.InviteMessage;

/**
 * Background task to decline an invitation.
 */
class DeclineInviteTask implements Runnable {
    final InviteListAdapter adapter;
    final InviteMessage invitation;
    final ProgressDialog progressDialog;
    final Button actionButton;
    final String statusText;
    final Button hideButton;

    DeclineInviteTask(InviteListAdapter adapter, InviteMessage invitation,
                      ProgressDialog progressDialog, Button button,
                      String statusText, Button hideButton) {
        this.adapter = adapter;
        this.invitation = invitation;
        this.progressDialog = progressDialog;
        this.actionButton = button;
        this.statusText = statusText;
        this.hideButton = hideButton;
    }

    @Override
    public void run() {
        try {
            // Any other status makes no SDK call, but the message is still marked REFUSED and
            // saved.
            if (invitation.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                EMClient.getInstance().contactManager().declineInvitation(invitation.getFrom());
            } else if (invitation.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
                EMClient.getInstance().groupManager().declineApplication(invitation.getFrom(), invitation.getGroupId(), "");
            } else if (invitation.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
                EMClient.getInstance().groupManager().declineInvitation(invitation.getGroupId(), invitation.getGroupInviter(), "");
            }

            invitation.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
            ContentValues values = new ContentValues();
            // Saved as the enum ordinal, so the order of the InviteMesageStatus constants must not
            // change.
            values.put("status", invitation.getStatus().ordinal());
            adapter.messageDao.updateMessage(invitation.getId(), values);

            ((Activity) adapter.context).runOnUiThread(new DeclineInviteUiUpdater(this));
        } catch (Exception e) {
            ((Activity) adapter.context).runOnUiThread(new DeclineInviteErrorToast(this, e));
        }
    }
}
