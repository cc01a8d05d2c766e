/*
 * Forwards a click to InviteListAdapter.acceptInvitation with the row holder's accept and reject
 * buttons and the message bound when the listener was created.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.domain.InviteMessage;

class InviteAcceptListener implements View.OnClickListener {

    final InviteMessage message;
    final InviteListAdapter adapter;
    final InviteListAdapter.InviteViewHolder holder;

    InviteAcceptListener(InviteListAdapter adapter, InviteListAdapter.InviteViewHolder holder, InviteMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        adapter.acceptInvitation(holder.acceptButton, holder.rejectButton, message);
    }
}
