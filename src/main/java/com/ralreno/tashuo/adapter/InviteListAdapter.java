/*
 * Lists friend requests, group applications and group invitations, one row per InviteMessage.
 * getView recycles rows through InviteViewHolder, fills the text from the message and sets the two
 * buttons for its status. The per-row listeners call back into acceptInvitation or
 * rejectInvitation. These show a progress dialog and hand the chat SDK work to a background task,
 * along with the buttons and the texts to show afterwards.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.db.UserDao;
import com.ralreno.tashuo.domain.InviteMessage;

import java.util.List;

/**
 * 新的朋友：好友申请、入群申请和群邀请，每行可同意或拒绝。context must be an Activity.
 */
public class InviteListAdapter extends ArrayAdapter<InviteMessage> {

    Context context;
    UserDao messageDao;

    public InviteListAdapter(Context context, List<InviteMessage> messages) {
        super(context, 0, messages);
        this.context = context;
        messageDao = new UserDao(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the row's layout params; the cast
            // needs context to be an Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.invite_msg_item, parent, false);
            holder = new InviteViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.invite_name_tv);
            holder.messageText = (TextView) convertView.findViewById(R.id.invite_message_tv);
            holder.acceptButton = (Button) convertView.findViewById(R.id.invite_accept_btn);
            holder.rejectButton = (Button) convertView.findViewById(R.id.invite_reject_btn);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }
        InviteMessage message = getItem(position);
        holder.nameText.setText(message.getFrom());
        // A null group id means a friend request; a group id without an inviter is an application
        // to join, and one with an inviter is that user's invitation.
        if (message.getGroupId() == null) {
            holder.messageText.setText(R.string.invite_friend);
        } else if (message.getGroupInviter() == null) {
            holder.messageText.setText(context.getString(R.string.invite_apply_group, message.getGroupId()));
        } else {
            holder.messageText.setText(context.getString(R.string.invite_group, message.getGroupInviter(), message.getGroupId()));
        }
        // Every bind first restores both buttons to their pending look, because a recycled row may
        // still be disabled or hidden from an earlier message.
        holder.acceptButton.setText(R.string.invite_agree);
        holder.acceptButton.setEnabled(true);
        holder.acceptButton.setVisibility(View.VISIBLE);
        holder.rejectButton.setText(R.string.invite_refuse);
        holder.rejectButton.setEnabled(true);
        holder.rejectButton.setVisibility(View.VISIBLE);
        if (message.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
            holder.acceptButton.setText(R.string.invite_agreed);
            holder.acceptButton.setEnabled(false);
            // INVISIBLE rather than GONE keeps the hidden button's space, so the remaining button
            // does not shift.
            holder.rejectButton.setVisibility(View.INVISIBLE);
        } else if (message.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
            holder.rejectButton.setText(R.string.invite_refused);
            holder.rejectButton.setEnabled(false);
            holder.acceptButton.setVisibility(View.INVISIBLE);
        }
        // New listeners are made on each bind, so they carry this row's message and holder rather
        // than those of a recycled row.
        holder.acceptButton.setOnClickListener(new InviteAcceptListener(this, holder, message));
        holder.rejectButton.setOnClickListener(new InviteRejectListener(this, holder, message));
        return convertView;
    }

    /** 同意：the chat SDK call runs off the UI thread, then the row shows the new status. */
    void acceptInvitation(Button acceptButton, Button rejectButton, InviteMessage message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.invite_agreeing));
        // An outside tap does not close the dialog; the task receives the dialog along with the
        // buttons.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Result texts are resolved here and passed in with both buttons: the agreed label and the
        // failure message.
        new Thread(new AcceptInviteTask(this, message, progressDialog, acceptButton,
                context.getString(R.string.invite_agreed), rejectButton,
                context.getString(R.string.invite_agree_failed))).start();
    }

    /** 拒绝：the chat SDK call runs off the UI thread, then the row shows the new status. */
    void rejectInvitation(Button acceptButton, Button rejectButton, InviteMessage message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.invite_refusing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Unlike accepting, no failure text is passed, and the reject button and its refused label
        // come first.
        new Thread(new DeclineInviteTask(this, message, progressDialog, rejectButton,
                context.getString(R.string.invite_refused), acceptButton)).start();
    }

    static class InviteViewHolder {
        TextView nameText;
        TextView messageText;
        Button acceptButton;
        Button rejectButton;
    }
}
