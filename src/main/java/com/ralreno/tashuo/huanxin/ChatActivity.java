/*
 * Shows one conversation as plain strings and sends text messages to it. onCreate reads the peer
 * from the intent and then either shows the friend-request and invitation list with the input row
 * hidden, or copies the stored conversation's text bodies into messages behind an ArrayAdapter.
 * sendTextMessage hands the text to the chat client and appends it to the same list, so the screen
 * shows it without waiting for any reply.
 */
package com.ralreno.tashuo.huanxin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.BaseActivity;
import com.ralreno.tashuo.adapter.InviteListAdapter;
import com.ralreno.tashuo.data.ChatEventConstants;
import com.ralreno.tashuo.db.UserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户聊天。Extras: "userId" (the other user's id as a String, which is his chat user
 * name) and "userName" (his nickname, shown as the title). The "new friends" item
 * (ChatEventConstants.ITEM_NEW_FRIENDS) lists the friend requests and group invitations instead.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    String toChatUsername;
    /**
     * Both the loaded history and the sent texts are appended here, and the adapter shows this
     * same list.
     */
    final List<String> messages = new ArrayList<String>();
    ArrayAdapter<String> messageAdapter;
    ListView messageList;
    EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.chat_title_tv)).setText(getIntent().getStringExtra("userName"));
        messageList = (ListView) findViewById(R.id.chat_message_lv);
        // The early return leaves messageAdapter, inputEdit and the send listener unset, so
        // onClick never runs on this screen.
        if (ChatEventConstants.ITEM_NEW_FRIENDS.equals(toChatUsername)) {
            messageList.setAdapter(new InviteListAdapter(this, new UserDao(this).getMessagesList()));
            findViewById(R.id.chat_input_ll).setVisibility(View.GONE);
            return;
        }
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages()) {
            // Every message body is read as text, and the list keeps only the text, with no
            // sender.
            messages.add(((EMTextMessageBody) message.getBody()).getMessage());
        }
        messageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
        messageList.setAdapter(messageAdapter);
        inputEdit = (EditText) findViewById(R.id.chat_input_et);
        findViewById(R.id.chat_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send_btn) {
            sendTextMessage(inputEdit.getText().toString());
        }
    }

    private void sendTextMessage(String content) {
        // Blank or whitespace-only input is dropped, but accepted text is sent untrimmed: "  hi "
        // goes out as it is.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
        messages.add(content);
        messageAdapter.notifyDataSetChanged();
        messageList.setSelection(messages.size() - 1);
        inputEdit.setText("");
    }
}
