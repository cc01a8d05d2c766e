/*
 * Lists comments addressed to the current user in a pull-to-refresh list, fetched from the "my"
 * endpoint with method comments4me. Tapping an item opens a bottom popup whose buttons reply,
 * delete or cancel through the Xiaowo* listener classes. Replying posts to the "said" endpoint
 * through sendComment, and deleting goes through deleteComment. A long press copies the comment
 * text. Replies arrive asynchronously in XiaowoDiscussCallback, DiscussSendCallback2 and
 * DeleteCommentCallback, which receive this activity and can reach its package-visible fields,
 * such as comments, adapter and refreshLayout.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.CommentAdapter;
import com.ralreno.tashuo.data.FeedItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 收到的评论列表：加载（comments4me）、回复、删除与复制评论
 */
public class XiaowoDiscussActivity extends TitleBarActivity implements
		View.OnClickListener, View.OnLayoutChangeListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener {
	private static final String TAG = "XiaowoDiscuss";
	PullToRefreshLayout refreshLayout;
	private PullListView listView;
	CommentAdapter adapter;
	ArrayList<FeedItem> comments;
	private SharedPreferences preferences;
	EditText commentInput;
	Button submitButton;
	RelativeLayout bottomLayout;
	private FeedItem selectedComment;
	private View rootView;
	View discussBg;
	private int screenHeight = 0;// 屏幕高度
	/**
	 * Set in initViews to a third of the screen height. If the root view's bottom grows by more
	 * than this, the soft keyboard is taken to have closed.
	 */
	private int keyboardThreshold = 0;// 软件盘弹起与否高度阈值
	boolean firstDeleteTap = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaowo_discuss);
		setupTitleBar();
		initViews();
		initData();
		bindListeners();
		// The first load uses the current time as its paging cursor.
		loadComments(false);
	}

	private void bindListeners() {
		discussBg.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		submitButton.setOnClickListener(this);
		commentInput.addTextChangedListener(new CommentTextWatcher(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Watches the root view's layout so that onLayoutChange can notice the keyboard closing.
		rootView.addOnLayoutChangeListener(this);
	}

	private void initData() {
	}

	private void initViews() {
		discussBg = findViewById(R.id.discuss_bg);
		rootView = findViewById(R.id.rootview);
		// For example, a display height of 1920 gives a keyboardThreshold of 640.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyboardThreshold = screenHeight / 3;
		preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		commentInput = (EditText) findViewById(R.id.group_discuss);
		submitButton = (Button) findViewById(R.id.group_discuss_submit);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.xiaowo_discuss_pullToRefreshLayout);
		listView = (PullListView) findViewById(R.id.xiaowo_discuss_pullListView);
		comments = new ArrayList<FeedItem>();
		// The adapter wraps the same list object that the load callbacks fill.
		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);
	}

	private void setupTitleBar() {
		setLeftButtons(false, true, 0);
		showTitle(true, getString(R.string.discuss));
	}

	@Override
	public void onLeftButtonClick() {
		super.onLeftButtonClick();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				commentInput.getWindowToken(), 0);
		// Closing the screen also hides the reply bar and the dimmed background, so neither stays
		// visible during the exit.
		bottomLayout.setVisibility(View.GONE);
		discussBg.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The list is emptied before the request is sent, and updateAdapter runs at once, before
		// any reply arrives.
		comments.clear();
		loadComments(false);
		updateAdapter();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// loadComments(true) sends nothing when the list is empty; it only ends the pull-up.
		loadComments(true);
		updateAdapter();
	}

	/**
	 * The adapter is normally created in initViews; when it already exists, the current list is
	 * handed back to it.
	 */
	final void updateAdapter() {
		if (adapter == null) {
			adapter = new CommentAdapter(this, comments);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(comments);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_discuss_submit:
			// Sends the typed text as a reply to selectedComment, which an earlier item tap must
			// have set.
			sendComment(2);
			break;
		case R.id.discuss_bg:
			// Tapping the dimmed background hides the keyboard, the input bar and the background
			// itself.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					commentInput.getWindowToken(), 0);
			bottomLayout.setVisibility(View.GONE);
			discussBg.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (comments.size() == 0)
			return;
		// Kept for the reply and delete actions that the popup buttons trigger later.
		selectedComment = comments.get(position);
		View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.discuss_bottom_popwindow, null);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The popup spans the full width and a third of the display height; for example, 1080x1920
		// gives 1080x640.
		PopupWindow popupWindow = new PopupWindow(contentView, width,
				height / 3);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The window is dimmed to 70% opacity while the popup shows. The listeners receive lp so
		// they can restore it.
		lp.alpha = 0.7f;
		this.getWindow().setAttributes(lp);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, lp));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		contentView.setOnTouchListener(new XiaowoPopupTouchListener(this,
				popupWindow, lp));

		popupWindow.showAtLocation(
				(View) findViewById(R.id.xiaowo_discuss_pullListView),
				Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		Button recallButton = (Button) contentView.findViewById(R.id.btn_recall);
		Button deleteButton = (Button) contentView.findViewById(R.id.btn_delect);
		Button cancelButton = (Button) contentView
				.findViewById(R.id.btn_cancle);
		// The hint is set before any button is tapped and names the author the reply will address.
		commentInput.setHint(getString(R.string.recall) + ":"
				+ selectedComment.nickName);
		// The comment's id is compared with the stored user id, which defaults to -1 when absent.
		// When they match, the reply button is hidden.
		if (selectedComment.id == preferences.getLong(
				UserPreferences.KEY_USER_ID, -1)) {
			recallButton.setVisibility(View.GONE);
		}
		recallButton.setOnClickListener(new XiaowoInputPopupClickListener(this,
				popupWindow, lp));
		deleteButton.setOnClickListener(new XiaowoCommentPopupClickListener(
				this, recallButton, deleteButton, position, popupWindow, lp));
		cancelButton.setOnClickListener(new XiaowoPopupCancelListener(this,
				popupWindow, lp));
	}

	/**
	 * Paging cursor: loading more sends the timestamp of the last loaded comment, and a fresh load
	 * sends the current time. Loading more with an empty list only ends the pull-up animation.
	 */
	void loadComments(Boolean loadMore) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "comments4me");
		if (loadMore) {
			if (comments.size() == 0) {
				refreshLayout.finishLoadMore(true);
				return;
			}
			map.put("timestamp", comments.get(comments.size() - 1).timestamp);
		} else {
			map.put("timestamp", System.currentTimeMillis());
		}
		// The token falls back to an empty string when none is stored.
		map.put(UserPreferences.KEY_TOKEN, preferences.getString(UserPreferences.KEY_TOKEN, ""));

		String paramStr = JSON.toJSONString(map);
		// The body is a single multipart field named "param" that holds the JSON. sendComment and
		// deleteComment use the same format.
		RequestParams params = new RequestParams("https://dev.service.example/my");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramStr);
		params.setMultipart(true);
		org.xutils.x.http().post(params, new XiaowoDiscussCallback(this));
	}

	private void sendComment(int mode) {
		String content = commentInput.getText().toString();
		// Spaces are removed only for the emptiness check. For example, "  " becomes "" and
		// nothing is sent, while the text sent below is the input as typed.
		content = content.replaceAll(" ", "");
		if (content.length() == 0)// 内容为空
			return;

		Map<String, Object> workidmap = new HashMap<String, Object>();
		// Ids are sent as objects with a string value; for example, workId 42 becomes
		// {"$numberLong":"42"}.
		workidmap.put("$numberLong", "" + selectedComment.workId);

		Map<String, Object> tomap = new HashMap<String, Object>();
		tomap.put("method", "comment");
		tomap.put(UserPreferences.KEY_TOKEN, preferences.getString(UserPreferences.KEY_TOKEN, ""));
		tomap.put("workId", workidmap);
		tomap.put("content", commentInput.getText().toString());
		tomap.put("mode", 2);

		Map<String, Object> touid = new HashMap<String, Object>();
		// This replaces the content set above, so the text sent is the reply prefix, the author's
		// nickname and ": ", followed by the input.
		tomap.put(
				"content",
				getString(R.string.recall) + selectedComment.nickName
						+ ": " + commentInput.getText().toString());
		touid.put("$numberLong", "" + selectedComment.id);
		tomap.put("to", touid);

		String paramStr = JSON.toJSONString(tomap);
		RequestParams params = new RequestParams("https://dev.service.example/said");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramStr);
		params.setMultipart(true);
		org.xutils.x.http().post(params, new DiscussSendCallback2(this));
	}

	void deleteComment(long id, int position) {
		Map<String, Object> idMap = new HashMap<String, Object>();
		idMap.put("$numberLong", "" + id);
		Map<String, Object> tomap = new HashMap<String, Object>();
		tomap.put("method", "delcomment");
		tomap.put(UserPreferences.KEY_TOKEN, preferences.getString(UserPreferences.KEY_TOKEN, ""));
		tomap.put("id", idMap);
		String paramStr = JSON.toJSONString(tomap);
		RequestParams params = new RequestParams("https://dev.service.example/my");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramStr);
		params.setMultipart(true);
		// position is passed on to DeleteCommentCallback together with this activity.
		org.xutils.x.http().post(params, new DeleteCommentCallback(this, position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click fires for it.
		if (comments.size() == 0)
			return true;
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.setText(comments.get(position).theme);
		Toast.makeText(this, R.string.comment_copy, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// 软键盘收回
		if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyboardThreshold)) {
			discussBg.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}
}
