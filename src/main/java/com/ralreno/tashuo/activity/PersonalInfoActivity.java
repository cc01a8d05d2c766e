/*
 * Lets the signed-in user edit their avatar, nickname, signature, gender and location, first
 * showing the values stored in the "userinfo" preferences. A new avatar is picked from the gallery
 * or taken with the camera through a popup, and onActivityResult then records the file in picPath
 * and sets headChanged. On save, a changed avatar without cached upload URLs is uploaded first and
 * its callback continues the save; otherwise saveInfo posts the "modifyinfo" request directly.
 * headUrl and uploadedImageUrl cache the last upload result and are cleared every time the avatar
 * popup opens.
 */
package com.ralreno.tashuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.utils.ImageUtils;
import com.ralreno.tashuo.widget.LoadingDialog;
import com.ralreno.tashuo.widget.LocationPicker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;


public class PersonalInfoActivity extends TitleBarActivity implements View.OnClickListener {
	/**
	 * Static, set from the display's pixel width in initViews, so it reflects the most recently
	 * created instance.
	 */
	public static int screenWidth;
	private static final String tag = "PersonalInfoActivity";
	
	/**
	 * Request codes that onActivityResult matches to tell a gallery pick from a camera capture.
	 */
	static int PICK_PHOTO_REQUEST = 1;
	static int TAKE_PHOTO_REQUEST = 2;

	private ImageView headImageView;
	private RelativeLayout headViewLayout;
	private EditText nicknameEt;
	private EditText signEt;
	private TextView locationTv;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	private Button modifyBtn;
	private RadioGroup sexGroup;
	PopupWindow popupWindow;

	/**
	 * Sent as the gender field by saveInfo; it starts at 0 and is handed to the upload callback
	 * alongside the text fields.
	 */
	int sex = 0;
	View popupView = null;
	/**
	 * picDir is the external storage root. onActivityResult rebuilds the camera file as picDir +
	 * "/IMG_" + timeStamp + ".png", so timeStamp must still hold the value used when the capture
	 * started.
	 */
	String picDir = "";
	String timeStamp = "";
	private String picPath = "";
	/**
	 * Both this and headUrl must be non-empty for a save to reuse them; if either is empty, the
	 * avatar is uploaded again.
	 */
	String uploadedImageUrl = "";
	String headUrl = "";
	private Boolean headChanged = false;
	private SharedPreferences userPrefs;
	public String location = "";
	
	LoadingDialog loadingDialog;
	
	private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setLoadingDrawableId(R.drawable.female_head).setFailureDrawableId(R.drawable.net_error).setUseMemCache(true).setCircular(true).setIgnoreGif(false).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		
		// initViews must run before loadUserInfo, which fills those views; loadUserInfo in turn
		// opens userPrefs, which saveInfo later reads.
		initTitleBar();
		initViews();
		loadUserInfo();
		bindListeners();
	}

	private void bindListeners() {
		headViewLayout.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);
		locationTv.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(new PersonalInfoGenderListener(this));
	}

	private void loadUserInfo(){
		userPrefs = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		picDir = Environment.getExternalStorageDirectory().getPath();
		
		// "null" is the default when the key is missing, so a missing or literally "null" avatar
		// binds an empty URL and falls back to the option drawables.
		if (userPrefs.getString(UserPreferences.KEY_SMALL_HEAD, "null").equals("null")) {
			org.xutils.x.image().bind(headImageView,
					"", imageOptions);
		}else{
			org.xutils.x.image().bind(headImageView,
					userPrefs.getString(UserPreferences.KEY_SMALL_HEAD, ""),
					imageOptions);
		}

		locationTv.setText(userPrefs.getString(UserPreferences.KEY_LOCATED, ""));
		// Stored gender 0 or below checks the male button; any value of 1 or more checks the
		// female button.
		if(userPrefs.getInt(UserPreferences.KEY_GENDER, 0) < 1){
			maleRb.setChecked(true);
		}else{
			femaleRb.setChecked(true);
		}
		signEt.setText(userPrefs.getString(UserPreferences.KEY_SIGN, ""));
		nicknameEt.setText(userPrefs.getString(UserPreferences.KEY_NICK_NAME, ""));
	}
	
	private void initViews() {
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		headViewLayout = (RelativeLayout) findViewById(R.id.info_headView_rl);
		loadingDialog = new LoadingDialog(PersonalInfoActivity.this, getString(R.string.uploading), R.anim.frame);
		headImageView = (ImageView) findViewById(R.id.info_headView);
		nicknameEt = (EditText) findViewById(R.id.nickname_et);
		signEt = (EditText) findViewById(R.id.sign_et);
		locationTv = (TextView) findViewById(R.id.loaction_tv);
		maleRb = (RadioButton) findViewById(R.id.male_rb);
		femaleRb = (RadioButton) findViewById(R.id.female_rb);
		modifyBtn = (Button) findViewById(R.id.modify_btn);
		sexGroup = (RadioGroup) findViewById(R.id.sex_group);
	}

	private void initTitleBar() {
		showTitleRes(true, R.string.personalinfo);
		setLeftButtons(false, true, 0);
		setRightButtons(false, false, 0);

	}

	@Override
	public void onClick(View v) {
		String nickName = nicknameEt.getText().toString();
		String sign = signEt.getText().toString();
		switch (v.getId()) {
		case R.id.info_headView_rl:
			showHeadPopup();
			break;
		case R.id.loaction_tv:	
			// The picker writes its choice into locationTv; onClick copies that text into location
			// only when saving.
			LocationPicker picker = new LocationPicker(this,locationTv);// 申请一个地区选择dialog
			break;
		case R.id.modify_btn:
			// The empty-name check comes before the double-click guard, so the toast shows on
			// every tap with an empty name.
			if(TextUtils.isEmpty(nickName)){
				Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
				return;
			}
			if (AccountUtils.isFastDoubleClick())
			{	
				return;
			}
			
			location = locationTv.getText().toString();
			// With a changed avatar and no cached URLs (the state right after showHeadPopup), the
			// file is uploaded first; an unchanged avatar sends empty strings for both image
			// fields.
			if(headChanged){
				if(headUrl.equals("") || uploadedImageUrl.equals("")){
					uploadHeadThenSave(nickName, sign, sex);
				} else
				saveInfo(headUrl,uploadedImageUrl,nickName, sign, sex);
			}else{
				saveInfo("","",nickName, sign, sex);
			}

			
		}

	}

	/*上传头像图片*/
	final void uploadAndSaveInfo(final String head, final String nickName, final String sign, final int sex)
	{	
		// Posts the picPath file as multipart "file" with a 20-second connect timeout, like
		// uploadHeadThenSave. Its callback gets the head string, nickname and sign, but not sex.
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://upload.app.example/upload");

		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");

		params.setMultipart(true);

		params.addBodyParameter("file", new File(picPath), "image/png/jpeg/jpg/gif");
		params.setConnectTimeout(20000); //timeout:20 second
		org.xutils.x.http().post(params, new PersonalInfoAvatarUploadCallback(PersonalInfoActivity.this, head, nickName, sign));
		
	}
	
	
	/**
	 * Uploads the picked avatar file and passes the nickname, sign and sex to
	 * PersonalInfoUrlCallback, which handles the upload reply.
	 */
	private void uploadHeadThenSave(final String nickName, final String sign, final int sex) {

		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://upload.app.example/upload");

		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");

		params.setMultipart(true);

		params.addBodyParameter("file", new File(picPath), "image/png/jpeg/jpg/gif");
		params.setConnectTimeout(20000); //timeout:20 second
		org.xutils.x.http().post(params, new PersonalInfoUrlCallback(PersonalInfoActivity.this, nickName, sign, sex));

	}

	/**
	 * The first parameter goes out as the small-head field and the second as the head field;
	 * location comes from the field that onClick set just before.
	 */
	final void saveInfo(final String smallHead, final String head, final String nickName, final String sign, final int sex)
	{	
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "modifyinfo");
		params.put("token", userPrefs.getString("token", ""));
		params.put(UserPreferences.KEY_HEAD, head);
		params.put(UserPreferences.KEY_SMALL_HEAD, smallHead);
		params.put(UserPreferences.KEY_NICK_NAME, nickName);
		params.put(UserPreferences.KEY_SIGN, sign);
		params.put(UserPreferences.KEY_GENDER, sex);
		params.put(UserPreferences.KEY_LOCATED, location);

		String argsString = JSON.toJSONString(params);

		org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(
				"https://dev.app.example/my");

			requestParams.addHeader("Tashuo-ver", "1.5.0");
			requestParams.addHeader("Tashuo-build", "150");

		requestParams.addBodyParameter(
				"param", argsString);
		requestParams.setMultipart(true);	
		org.xutils.x.http()
				.post(requestParams, new PersonalInfoSaveCallback(
						PersonalInfoActivity.this, nickName, sign, smallHead, sex));
	}


	/**
	 * Full width and one third of the screen tall. The transparent BitmapDrawable background,
	 * together with setOutsideTouchable, is what lets a tap outside the popup dismiss it.
	 */
	public void initPopuWindow(View popupView){
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		popupWindow = new PopupWindow(popupView,  width, height/3);	
		BitmapDrawable dw = new BitmapDrawable();
		dw.setAlpha(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);//设置点击弹窗外隐藏自身  
		popupWindow.update();//刷新状态  
		popupWindow.setTouchable(true); //设置是否能触摸
		popupWindow.setFocusable(true);//获取焦点
		popupView.setFocusableInTouchMode(true);
	}


	private void showHeadPopup() {
		// 要换新头像：上次上传的地址不再用，保存时重新上传
		headUrl = "";
		uploadedImageUrl = "";
		popupView = LayoutInflater.from(PersonalInfoActivity.this).inflate(
				R.layout.headview_select_popwindow, null);
		initPopuWindow(popupView);//初始化popwindow

		Button btnTakePhoto = (Button) popupView
				.findViewById(R.id.btn_take_photo);
		Button btnPickPhoto = (Button) popupView
				.findViewById(R.id.btn_pick_photo);
		Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);

		btnPickPhoto
				.setOnClickListener(new PersonalInfoPickPhotoClickListener(this));
		btnTakePhoto.setOnClickListener(new PersonalInfoCameraClickListener(this));
		btnCancel.setOnClickListener(new PersonalInfoDismissClickListener(this));
		// 显示窗口  
		popupWindow.showAtLocation((View) findViewById(R.id.modify_btn), Gravity.BOTTOM | Gravity.RIGHT, 0, 0); //设置layout在PopupWindow中显示的位置  
		popupWindow.update();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelled or failed results change nothing, so headChanged and picPath keep their
		// earlier values.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PICK_PHOTO_REQUEST) {
				Uri uri = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = getContentResolver().query(uri, proj, null,
						null, null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径；没有路径列或路径为空的图片用不了，头像不变
				String path = column_index < 0 ? null : cursor.getString(column_index);
				cursor.close();
				if (path == null) {
					return;
				}
				picPath = path;

				File myCaptureFile = new File(picPath);

				// Decodes the picked image and passes it to ImageUtils.saveBitmap under the same
				// path before marking the avatar changed and previewing it.
				Bitmap bitmap = BitmapFactory.decodeFile(picPath);
				ImageUtils.saveBitmap(bitmap, picPath);
				headChanged = true;
				org.xutils.x.image().bind(headImageView,
						picPath, imageOptions);

			} else if (requestCode == TAKE_PHOTO_REQUEST) {
				// Rebuilds the camera output path from picDir and timeStamp; this must match the
				// file name given to the camera, or the decode reads a different file.
				String photoPath = picDir + "/IMG_" + timeStamp + ".png";
				Bitmap headBitmap = ImageUtils.decodeBitmap(photoPath);
				picPath = "";
				picPath = photoPath;
				ImageUtils.saveBitmap(headBitmap, picPath);
				headChanged = true;
				org.xutils.x.image().bind(headImageView,
						photoPath, imageOptions);

			}
		}
	}

}
