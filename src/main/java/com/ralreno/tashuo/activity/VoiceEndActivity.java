/*
 * Final step after recording. It plays back the composed audio at composedPath, lets the user pick
 * at most one of four kinds and tick a checkbox, then passes kind, checkbox state and recording
 * length to MyVoiceEditorActivity. The length arrives in seconds in the "MyVoice" bundle and is
 * shown as mm:ss. Playback goes through an AudioPlayer bound to the seek bar, time labels and play
 * button; it is released on pause, destroy and completion, and rebuilt in onResume. Back and the
 * title bar's left button both ask for confirmation before leaving.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.AudioPlayer;
import com.ralreno.tashuo.widget.CustomDialog;

import java.text.DecimalFormat;

public class VoiceEndActivity extends TitleBarActivity implements View.OnClickListener{

    private ImageView playButton;
    private SeekBar progressBar;
    private TextView nowPositionView;
    private TextView totalTimeView;
    private RadioGroup kindGroup;
    private RadioButton kindButton0,kindButton1,kindButton2,kindButton3;
    CheckBox graduateCheckBox;
    private Button completeButton;
    /**
     * An empty string means no kind is chosen; otherwise it equals one entry of kinds, which is
     * what the toggles in onClick compare against.
     */
    private String selectedKind="";
    private String[] kinds;
    private String composedPath= Environment.getExternalStorageDirectory()+"/composeVoice.mp3"; //合成的音频地址
    AudioPlayer player;
    /**
     * True between a play tap and the next pause, completion or onPause; it picks which branch the
     * play button takes.
     */
    public Boolean playing=false;
    /**
     * Recording length in seconds, as used by the mm:ss display.
     */
    private int recordTime =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceend);
        // The caller must supply the "MyVoice" bundle; getInt yields 0 when "recordtime" is
        // absent.
        Bundle bundle=getIntent().getBundleExtra("MyVoice");
        recordTime=bundle.getInt("recordtime");
        setupTitleBar();
        initViews();
        // initDisplay needs recordTime and the views found in initViews, and bindListeners needs
        // those views too, so this order is required.
        initDisplay();
        bindListeners();
    }

    /**
     * 给各控件绑定监听事件
     */
    private void bindListeners() {
        kindButton0.setOnClickListener(this);
        kindButton1.setOnClickListener(this);
        kindButton2.setOnClickListener(this);
        kindButton3.setOnClickListener(this);
        playButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        completeButton.setOnClickListener(this);
        graduateCheckBox.setOnCheckedChangeListener(new VoiceEndCheckedListener(this));
    }


    /**
     * 初始化显示信息
     */
    private void initDisplay() {
        DecimalFormat decimalFormat=new DecimalFormat("00");
        // Splits seconds into minutes and seconds, each padded to two digits. For example, 125
        // shows 02:05. Minutes above 99 print in full, so 6000 shows 100:00.
        totalTimeView.setText(decimalFormat.format(recordTime /60)+":"+decimalFormat.format(recordTime %60));
        // The order must match the buttons: index i belongs to kindButton i in onClick, and the
        // chosen string itself is what gets passed on.
        kinds=new String[]{getString(R.string.mood),getString(R.string.funny),getString(R.string.school),getString(R.string.live)};
    }
    private void initViews() {
        playButton = (ImageView) findViewById(R.id.record_btnPlay);
        progressBar = (SeekBar) findViewById(R.id.record_skbProgress);
        // Stays disabled until the first play, so the seek listener cannot seek before a source is
        // loaded.
        progressBar.setEnabled(false);
        nowPositionView = (TextView) findViewById(R.id.record_now_position_tv);
        totalTimeView = (TextView) findViewById(R.id.record_total_time_tv);
        // Built here for the first start and replaced in each onResume.
        player=new AudioPlayer(progressBar,nowPositionView,totalTimeView,playButton);
        kindGroup= (RadioGroup) findViewById(R.id.kind_rg);
        kindButton0= (RadioButton) findViewById(R.id.rbtn_0);
        kindButton1= (RadioButton) findViewById(R.id.rbtn_1);
        kindButton2= (RadioButton) findViewById(R.id.rbtn_2);
        kindButton3= (RadioButton) findViewById(R.id.rbtn_3);
        graduateCheckBox= (CheckBox) findViewById(R.id.biyeji_cb);
        completeButton= (Button) findViewById(R.id.complite_btn);
    }

    private void setupTitleBar() {
        setLeftButtons(false, true, 0);
        showTitleRes(true,R.string.woshuo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rbtn_0:
                // Tapping the kind that is already selected clears it and restores its normal
                // style. Tapping another kind highlights it, resets the other three and stores its
                // string. The cases for buttons 1 to 3 repeat this with their own indices.
                if(selectedKind.equals(kinds[0])){
                    kindButton0.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton0.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind="";
                }else{
                    kindButton0.setTextColor(getResources().getColor(R.color.mainColor));
                    kindButton0.setBackground(getResources().getDrawable(R.drawable.kings_bg_foused));
                    kindButton1.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton1.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton2.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton2.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton3.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton3.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind=kinds[0];
                }
                break;
            case R.id.rbtn_1:
                if(selectedKind.equals(kinds[1])){
                    kindButton1.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton1.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind="";
                }else{
                    kindButton1.setTextColor(getResources().getColor(R.color.mainColor));
                    kindButton1.setBackground(getResources().getDrawable(R.drawable.kings_bg_foused));
                    kindButton0.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton0.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton2.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton2.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton3.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton3.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind=kinds[1];
                }
                break;
            case R.id.rbtn_2:
                if(selectedKind.equals(kinds[2])){
                    kindButton2.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton2.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind="";
                }else{
                    kindButton2.setTextColor(getResources().getColor(R.color.mainColor));
                    kindButton2.setBackground(getResources().getDrawable(R.drawable.kings_bg_foused));
                    kindButton0.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton0.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton1.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton1.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton3.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton3.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind=kinds[2];
                }
                break;
            case R.id.rbtn_3:
                if(selectedKind.equals(kinds[3])){
                    kindButton3.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton3.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind="";
                }else{
                    kindButton3.setTextColor(getResources().getColor(R.color.mainColor));
                    kindButton3.setBackground(getResources().getDrawable(R.drawable.kings_bg_foused));
                    kindButton0.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton0.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton2.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton2.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    kindButton1.setTextColor(getResources().getColor(R.color.forget_pwd_register));
                    kindButton1.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                    selectedKind=kinds[3];
                }
                break;
            case R.id.record_btnPlay:
                // While playing, a tap pauses the player. Otherwise the seek bar is enabled and
                // loadSource is called on composedPath, which happens on every start, including
                // after a pause.
                if(playing){
                    playButton.setImageResource(R.drawable.broadcasting);
                    player.pausePlayback();
                    playing=false;
                }else{
                    progressBar.setEnabled(true);
                    playButton.setImageResource(R.drawable.broadcast);
                    player.loadSource(composedPath);
                    playing=true;
                }
                break;
            case R.id.complite_btn:
                // Playback is released and the icon and flag reset to the stopped state before the
                // editor opens.
                player.releasePlayer();
                playing=false;
                playButton.setImageResource(R.drawable.broadcast);
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Passes isTopic from the checkbox, kind (empty when none is chosen) and the
                // recording length in seconds, unchanged.
                bundle.putBoolean("isTopic",graduateCheckBox.isChecked());
                bundle.putString("kind",selectedKind);
                bundle.putInt("time",recordTime);
                intent.putExtras(bundle);
                intent.setClass(this,MyVoiceEditorActivity.class);
                // This activity is not finished here, so it stays below the editor.
                startActivity(intent);
                break;
            }
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted: super.onBackPressed is never called, so leaving depends on
        // VoiceEndLeaveListener when the user confirms.
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.delect_editor));
        builder.setPositiveButton(R.string.makesure,new VoiceEndLeaveListener(this));
        builder.setNegativeButton(R.string.canlcle,new VoiceEndDialogDismissListener(this));
        builder.create().show();
    }
    @Override
    public void onLeftButtonClick() {
        // Same confirmation as back, but with VoiceEndQuitListener on confirm and
        // VoiceEndDialogCancelListener on cancel.
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.delect_editor));
        builder.setPositiveButton(R.string.makesure, new VoiceEndQuitListener(this));
        builder.setNegativeButton(R.string.canlcle,new VoiceEndDialogCancelListener(this));
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released whenever the screen pauses, and the flag, icon and seek bar are
        // reset to match; onResume builds a new one, which loads the source at the next play.
        player.releasePlayer();
        playing=false;
        playButton.setImageResource(R.drawable.broadcast);
        progressBar.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player built in the last onResume.
        player.releasePlayer();
    }


    /**
     * Turns a drag on the seek bar into a seek. The target is recomputed on every progress change,
     * including ones not made by the user, but it is applied only when the touch ends.
     */
    private class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last computed target in milliseconds; it stays 0 until the bar moves.
         */
        int position = 0;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps bar progress to milliseconds. Multiplying before dividing keeps precision, e.g.
            // duration 60000, progress 25, max 100 gives 15000.
            position = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once on release rather than on every progress step, using the target from the
            // last onProgressChanged.
            player.mediaPlayer.seekTo(position);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh player on each resume, because onPause released the previous one. Nothing is
        // loaded until play is tapped.
        player=new AudioPlayer(progressBar,nowPositionView,totalTimeView,playButton);
    }

}
