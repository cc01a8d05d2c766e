/*
 * Shows the comment thread for one work, lets a signed-in user post a plain comment or a reply,
 * and offers reply and delete actions from a bottom popup. onCreate reads the work id and owner id
 * from the intent, wires the views, then loads the first page; loadComments, sendComment and
 * deleteComment each post a JSON string in a multipart "param" field. sendMode, replyToId and
 * replyComment are shared state: the popup's reply button sets them, the send button reads them,
 * and a successful send or an emptied input puts them back in plain mode. The comments list is
 * owned here and handed to the adapter, so clearing or refilling it changes what the list shows.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.DiscussListAdapter;
import com.ralreno.tashuo.data.CommentItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;
import com.ralreno.tashuo.widget.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DiscussActivity extends TitleBarActivity implements OnClickListener,OnItemClickListener,
		OnItemLongClickListener,OnRefreshListener{

	private static final String TAG = "DiscussActivity";
	EditText contentEdit;
	Button sendButton;
	List<CommentItem> comments;
	private PullListView listView;
	PullToRefreshLayout refreshLayout;
	private DiscussListAdapter adapter;
	private long workId;
	/**
	 * 1 posts a plain comment; any other value takes the reply branch in sendComment, which needs
	 * replyComment and replyToId to be set.
	 */
	int sendMode = 1;
	/**
	 * Sent as the reply target in reply mode; copied from the tapped comment's replyId by the
	 * popup's reply button.
	 */
	long replyToId = 0;
	CommentItem replyComment;
	boolean deleteNeedsConfirm = true;
	private SharedPreferences prefs;
	/**
	 * Read from the intent extra under the user-id key, 0 when absent; compared with the signed-in
	 * user's id to choose which popup buttons stay visible.
	 */
	private long workOwnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discuss);

		Intent intent = getIntent();
		workId = intent.getLongExtra("id", 0);
		workOwnerId = intent.getLongExtra(UserPreferences.KEY_USER_ID, 0);
		// findViews must run before initAdapter and loadComments: initAdapter uses listView and
		// loadComments reads the token from prefs, and both are assigned there.
		initTitleBar();
		findViews();
		initAdapter();
		bindListeners();
		loadComments(false);
	}
	private void initTitleBar() {
		setLeftButtons(false, true, 0);
		showTitle(true, getString(R.string.saydiscuss));
	}
	@Override
	public void onLeftButtonClick() {
		String contentString = contentEdit.getText().toString();
		// With no stored token, leave without asking; with a token, a non-empty draft is confirmed
		// through a dialog before leaving, and an empty one leaves at once.
		if(prefs.getString(UserPreferences.KEY_TOKEN, "").equals("")){
			onBackPressed();
		}else {
		if(contentString.length()>0){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.giveup_comment));
			builder.setPositiveButton(R.string.makesure, new DiscussExitDialogListener(this));
			builder.setNegativeButton(R.string.canlcle, new CancelDialogListener2(this));
			builder.create().show();
		}else {
			onBackPressed();
		}
		}
		
	}
	private void bindListeners() {
		sendButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the input cancels a pending reply: the mode drops back to 1 and the
				// button label returns to send, while the hint is left as it is.
				if(s.length()==0){
					sendMode = 1;
					sendButton.setText(getString(R.string.send));
				}
			}
		});
	}
	private void initAdapter() {
		comments = new ArrayList<CommentItem>();
		adapter = new DiscussListAdapter(this, comments);
		listView.setAdapter(adapter);
	}
	private void findViews() {
		prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		contentEdit = (EditText) findViewById(R.id.discuss_content_et);
		sendButton = (Button)findViewById(R.id.send_discuss_btn);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.comments_pullToRefreshLayout);
		listView = (PullListView) findViewById(R.id.comments_pullListView);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears first so the reload replaces rows instead of appending; this refreshList shows
		// the emptied list at once, and onFinished redraws when the response arrives.
		comments.clear();
		loadComments(false);
		refreshList();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The request is asynchronous, so this refreshList shows the current list; the new page
		// appears when onFinished refreshes again.
		loadComments(true);
		refreshList();
	}
	/**
	 * 更新listview中的条目数据
	 */
	final void refreshList() {
		// Builds the adapter only if none exists; otherwise hands the same list back so the
		// adapter redraws.
		if (adapter == null) {
			adapter = new DiscussListAdapter(DiscussActivity.this, comments);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(comments);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// With an empty list there is no item to act on, so the tap is ignored.
		if (comments.size() != 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View contentView = inflater.inflate(R.layout.discuss_bottom_popwindow, null);
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// The popup spans the full screen width and one third of its height; for example, a
			// 1920 px tall screen gives a 640 px popup.
			final PopupWindow popupWindow = new PopupWindow(contentView,
					width, height / 3);
			final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// Dims the activity to 70% opacity while the popup is open; every dismissal path in
			// this method sets alpha back to 1.
			layoutParams.alpha = 0.7f;
			getWindow().setAttributes(layoutParams);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, layoutParams));
			contentView.setOnTouchListener(new PopupTouchDismissListener2(this, popupWindow, layoutParams));
			// 设置动画
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			// 设置显示位置
			popupWindow.showAtLocation((View) findViewById(R.id.comments_pullListView),
					Gravity.BOTTOM, 0, 0);
			final Button btnRecall = (Button) contentView.findViewById(R.id.btn_recall);
			final Button btnDelect = (Button) contentView.findViewById(R.id.btn_delect);
			Button btnCancle = (Button) contentView.findViewById(R.id.btn_cancle);
			// The user id defaults to -1 when none is stored. For the work owner, reply hides when
			// the comment's replyId is the current user. For anyone else, a matching replyId hides
			// reply, a matching userId hides delete, and a comment matching neither closes the
			// popup at once.
			if(workOwnerId==prefs.getLong(UserPreferences.KEY_USER_ID, -1)){
				if(comments.get(position).replyId == prefs.getLong(UserPreferences.KEY_USER_ID, -1)){
					btnRecall.setVisibility(View.GONE);
				}
			}else {
				if(comments.get(position).replyId == prefs.getLong(UserPreferences.KEY_USER_ID, -1)){
					btnRecall.setVisibility(View.GONE);
				}else if(comments.get(position).userId == prefs.getLong(UserPreferences.KEY_USER_ID, -1)){
					btnDelect.setVisibility(View.GONE);
				}else {
					popupWindow.dismiss();
					layoutParams.alpha = 1f;
					getWindow().setAttributes(layoutParams);
				}
			}
			btnRecall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Puts the input into reply mode: restores the window, focuses the edit box,
					// forces the keyboard, then records the target id and comment that sendComment
					// reads in mode 2.
					popupWindow.dismiss();
					layoutParams.alpha = 1f;
					getWindow().setAttributes(layoutParams);
					contentEdit.setFocusable(true);
					contentEdit.setFocusableInTouchMode(true);
					contentEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(contentEdit,InputMethodManager.SHOW_FORCED);
					sendButton.setText(getString(R.string.recall));
					sendMode = 2;
					contentEdit.setHint(getString(R.string.only_recall) + comments.get(position).nickName+getString(R.string.rightbrackets));
					replyToId = comments.get(position).replyId;
					replyComment = comments.get(position);
				}
			});
			btnDelect.setOnClickListener(new DeleteCommentClickListener(this, btnRecall, btnDelect, position, popupWindow, layoutParams));
			btnCancle.setOnClickListener(new PopupDismissClickListener3(this, popupWindow, layoutParams));
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (comments.size() != 0) {
			ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			// Copies the item's toNickName field to the clipboard; returning true consumes the
			// long press so the item click does not also fire.
			c.setText(comments.get(position).toNickName);
			Toast.makeText(this, R.string.comment_copy, Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.send_discuss_btn:
			// Without a token, a dialog offers to go to login instead of sending.
			if(prefs.getString(UserPreferences.KEY_TOKEN, "").equals("")){
				CustomDialog.Builder builder = new CustomDialog.Builder(DiscussActivity.this);
				builder.setMessage(getString(R.string.turntologin));
				builder.setPositiveButton(R.string.i_said, new LoginRedirectListener2(this));
				builder.setNegativeButton(R.string.listern_first, new DiscussExitDialogListener(this));
				builder.create().show();
			}else {
				// Pressing send on an empty box acts as a cancel: it hides the keyboard and leaves
				// reply mode.
				if(contentEdit.getText().toString().length() == 0){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
					sendButton.setText(getString(R.string.send));
					sendMode = 1;
					contentEdit.setHint("");
				}else {
					// Disabled so one tap posts once; sendComment's success and error callbacks
					// both enable it again.
					sendButton.setEnabled(false);
					sendComment(sendMode);
				}
			}
			break;
		}
	}
	/**
	 * Fetches one page of comments for workId. A fresh load uses the current time as its cursor;
	 * load-more uses the createTime of the last loaded comment, so the next page follows the last
	 * item shown. The id is wrapped as {"$numberLong": "<id>"}, the extended JSON form for a
	 * 64-bit integer.
	 */
	private void loadComments(Boolean loadMore) {
		Map<String, Object> workIdMap = new HashMap<String, Object>();
		workIdMap.put("$numberLong", ""+workId);
		Map<String, Object> rparam = new HashMap<String, Object>();
		rparam.put("method", "comments4work");
		if(loadMore){
			// Nothing loaded means there is no cursor, so the load-more indicator closes and no
			// request is sent.
			if(comments.size()==0){
				refreshLayout.finishLoadMore(PullToRefreshLayout.SUCCEED);
				return;
			}
			rparam.put("timestamp", comments.get(comments.size()-1).createTime);
		}else {
			rparam.put("timestamp", System.currentTimeMillis());
		}
		rparam.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
		rparam.put("workId", workIdMap);
		String r = JSON.toJSONString(rparam);
		final String url = "https://api.example/home";
		RequestParams params = new RequestParams(url);
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", r);
		params.setMultipart(true);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only this exact exception text produces the no-network toast; every other error
				// is silent.
				if(ex.toString().equals("org.xutils.ex.HttpException: Could not obtain response message")){
					Toast.makeText(DiscussActivity.this, R.string.nointernet, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinished() {
				// Runs after success or error, so the list redraws and both pull indicators close
				// either way.
				refreshList();
				refreshLayout.finishRefresh(PullToRefreshLayout.SUCCEED);
				refreshLayout.finishLoadMore(PullToRefreshLayout.SUCCEED);
			}

			@Override
			public void onSuccess(String response) {
				new DiscussCallback(DiscussActivity.this).onSuccess(response);
			}
		});
	}
	private void sendComment(int mode) {
		String commentEditString = contentEdit.getText().toString();
		// Requires at least one non-whitespace character anywhere: " a " passes, while "   " shows
		// the enter-content toast and nothing is sent.
		Pattern p = Pattern.compile("[^\\s]{1,}");
		Matcher m = p.matcher(commentEditString);
		if(!m.find()){
			Toast.makeText(this, R.string.enter_content, Toast.LENGTH_SHORT).show();
		}else {
			Map<String, Object> workIdMap = new HashMap<String, Object>();
			workIdMap.put("$numberLong", ""+workId);
			Map<String, Object> rparam = new HashMap<String, Object>();
			rparam.put("method", "comment");
			rparam.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
			rparam.put("workId", workIdMap);
			rparam.put("mode", mode);
			// Mode 1 sends the raw text with target 0. Any other mode prefixes the text with the
			// reply label, the target's nickname and ": ", and sends replyToId wrapped like the
			// work id.
			if(mode == 1){
				rparam.put("content", contentEdit.getText().toString());
				rparam.put("to", 0L);
			}else {
				Map<String, Object> to = new HashMap<String, Object>();
				rparam.put("content", getString(R.string.recall) + 
						replyComment.nickName+": " + contentEdit.getText().toString());
				to.put("$numberLong", ""+replyToId);
				rparam.put("to", to);
			}
			String r = JSON.toJSONString(rparam);
			final String url = "https://api.example/said";
			RequestParams params = new RequestParams(url);
			params.addHeader("Tashuo-ver", "1.5.0");
			params.addHeader("Tashuo-build", "150");
			params.addBodyParameter("param", r);
			params.setMultipart(true);
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					sendButton.setEnabled(true);
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String response) {
					Map<String, Object> result = JSON.parseObject(response,Map.class);
					// Appending "" turns a missing result into the string "null", so only a result
					// of 0 counts as success.
					String resultCode = result.get("result")+"";
					if(resultCode.equals("0")){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
						// On success the thread reloads from the first page, and the input resets
						// to plain mode with an empty box and no hint.
						comments.clear();
						deleteNeedsConfirm = true;
						loadComments(false);
						sendButton.setText(getString(R.string.send));
						sendMode = 1;
						contentEdit.setHint("");
						Toast.makeText(DiscussActivity.this, getString(R.string.discuss_publish), Toast.LENGTH_SHORT).show();
						contentEdit.setText("");
						listView.requestFocus();
					}else  {
						Toast.makeText(DiscussActivity.this, result.get("remark")+"", Toast.LENGTH_SHORT).show();
					}
					sendButton.setEnabled(true);
				}
			});
		}
	}
	/**
	 * Builds a delcomment request for the comment at position, with its id wrapped like the work
	 * id; DeleteReplyCallback receives this activity and the same position.
	 */
	void deleteComment(final int position) {
		Map<String, Object> commentId = new HashMap<String, Object>();
		commentId.put("$numberLong", ""+comments.get(position).id);
		Map<String, Object> rparam = new HashMap<String, Object>();
		rparam.put("method", "delcomment");
		rparam.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
		rparam.put("id", commentId);
		String r = JSON.toJSONString(rparam);
		final String url = "https://api.example/my";
		RequestParams params = new RequestParams(url);
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", r);
		params.setMultipart(true);
		x.http().post(params, new DeleteReplyCallback(this, position));
	}
}
