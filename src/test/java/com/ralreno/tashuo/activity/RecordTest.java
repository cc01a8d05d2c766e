/*
 * Drives the app's recording flow end to end under Robolectric: a fake microphone hands out a tone
 * timed by the main looper's clock, and it checks the screens, the dialogs and the MP3 files that
 * come out. Each test starts logged in on the record tab. The test moves the clock with idle, and
 * it lets the app's worker threads finish with record and waitFor. Robolectric starts no activity
 * or service by itself, so openPicker, pick and runServices do this from the intents the app sent.
 * State shared across the helpers: mic.take is the Sound of the latest opened AudioRecord,
 * driver.current is the screen the helpers act on, picker and music hold the controllers, and
 * BaseApplication.recordingActive is cleared after each test.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.MusicListAdapter;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.AudioItem;
import com.ralreno.tashuo.fragment.MyVoiceFragment;
import com.ralreno.tashuo.servers.MusicService;
import com.ralreno.tashuo.utils.AccountUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The record tab, the music picker, the preview and the editor, recording real sound from the microphone. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * The rule supplies the app, the test server and driver.current, the screen that click, text,
     * list and answer act on.
     */
    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * Held apart from driver.current, so progress and the record buttons still reach the record
     * tab while another screen is current.
     */
    private MainActivity main;
    /**
     * One provider serves every AudioRecord the app opens during the test.
     */
    private final Mic mic = new Mic();
    /**
     * Null until runServices sees the first start, and set back to null on destroy, so a later
     * start builds a fresh service.
     */
    private ServiceController<MusicService> music;
    /**
     * Set by openPicker. Whoever ends the music screen must run pause, stop and destroy on it.
     */
    private ActivityController<MusicSelectActivity> picker;

    @Before
    public void logInOnTheRecordTab() throws Exception {
        // Installed before the login, so no AudioRecord escapes the fake microphone.
        ShadowAudioRecord.setSourceProvider(mic);
        driver.logIn("13800000006", "secret6");
        // On a busy host the login reply can come after follow() has settled.
        for (int i = 0; i < 5 && !(driver.current instanceof MainActivity); i++) driver.follow();
        // If the retries ran out, this cast throws ClassCastException rather than letting a later
        // step fail in an unclear way.
        main = (MainActivity) driver.current;
        driver.click(R.id.main_tab2);
        // The host's clock starts again with each test while the app's remembered click time stays.
        java.lang.reflect.Field lastClick = AccountUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -500);
    }

    @After
    public void endTheTake() {
        // Android pauses the main screen under the next one, which ends its take; here it stays resumed.
        BaseApplication.recordingActive = false;
    }

    @Test
    public void recordsWithoutMusic() throws Exception {
        // The start button first shows a countdown popup: it hides after three seconds, and the
        // label changes a second later.
        main.findViewById(R.id.start_iv).performClick();
        assertTrue(shadowOf(driver.app).getLatestPopupWindow().isShowing());
        idle(3);
        assertFalse(shadowOf(driver.app).getLatestPopupWindow().isShowing());
        idle(1);
        assertEquals("暂停录音", text(R.id.start_record_tv));
        record(5);
        // The round bar reads one more than the five seconds record idled.
        assertEquals(6, progress());
        View wave = main.findViewById(R.id.waveform_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        wave.draw(canvas);
        // The bar height is the tone's amplitude as a share of full 16-bit scale, times the view
        // height; a 200 px view gives 8000/32767·200 ≈ 48.8 px, and the tolerance is 2 px.
        assertEquals(8000f / 32767 * wave.getHeight(), shadowOf(canvas).getLastDrawnRect().rect.height(), 2);
        // Finishing a five-second take is refused with a toast.
        answer(R.id.complite_iv, "确定完成录音吗？", "确定");
        assertEquals("录音时间太短了", ShadowToast.getTextOfLatestToast());
        answer(R.id.restart_iv, "确定重新录音吗？", "确定");
        assertEquals(0, progress());
        assertEquals("开始录音", text(R.id.start_record_tv));
        // Restarting releases the recorder, so its state drops back to uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.take.record.getState());

        // A ten-second take shows 00:11 on the preview, while the file itself decodes to ten
        // seconds, checked on the next line.
        assertEquals("00:11", recordTake(10).getText().toString());
        // The samples are mono at 44100 Hz, so the sample count divided by 44100 is the length in
        // seconds.
        assertEquals(10.0, decode(Files.readAllBytes(take().toPath())).length / 44100.0, 0.1);
    }

    @Test
    public void stopsByItselfAtTenMinutesAndAsksToFinish() throws Exception {
        main.findViewById(R.id.start_iv).performClick();
        // 604 s is the four-second countdown plus the ten-minute limit; no record call is needed
        // to reach it.
        idle(604);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.take.record.getState());
        // Id 0 makes answer click nothing, because the dialogs here open by themselves.
        answer(0, "已录满10分钟，是否完成录音？", "确定");
        answer(0, "确定完成录音吗？", "确定");
        assertTrue(driver.follow() instanceof VoiceEndActivity);
        assertEquals("10:00", text(R.id.record_total_time_tv));
    }

    @Test
    public void leavingTheAppOrTheTabWhileRecordingStopsTheTake() throws Exception {
        main.findViewById(R.id.start_iv).performClick();
        idle(4);
        record(2);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing the main screen stops the take, and resuming resets the bar to zero.
        host.callActivityOnPause(main);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.take.record.getState());
        host.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, progress());

        main.findViewById(R.id.start_iv).performClick();
        idle(4);
        record(2);
        main.onBackPressed();
        // Back during a take asks instead of finishing the activity.
        assertFalse(main.isFinishing());
        answer(R.id.main_tab0, "正在录音，确定放弃吗？", "取消");
        record(1);
        // Cancelling keeps the take going: one more second moves the bar from 3 to 4.
        assertEquals(4, progress());
        answer(R.id.main_tab0, "正在录音，确定放弃吗？", "确定");
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.take.record.getState());
        // Once abandoned, the take must not bring up the ten-minute question later.
        idle(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheTabOrTheAppDuringTheCountdownStartsNoTake() throws Exception {
        main.findViewById(R.id.start_iv).performClick();
        // Leaving the tab during the countdown means that, once the four seconds pass, no take has
        // started.
        driver.click(R.id.main_tab0);
        idle(4);
        assertFalse(BaseApplication.recordingActive);
        driver.click(R.id.main_tab2);
        main.findViewById(R.id.start_iv).performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        idle(4);
        assertFalse(BaseApplication.recordingActive);
        // mic.take is still null, so across both attempts no AudioRecord was opened at all.
        assertNull(mic.take);
        host.callActivityOnResume(main);
        assertEquals("开始录音", text(R.id.start_record_tv));
    }

    @Test
    public void emptyMusicListsLoadNothingMoreAndARowScrolledInDuringADownloadShowsItsButton() throws Exception {
        openPicker();
        int[] tabs = {R.id.music_tab1, R.id.music_tab2}, pulls = {R.id.sad_pullToRefreshLayout, R.id.music_pullToRefreshLayout};
        for (int c = 0; c < 2; c++) {
            driver.click(tabs[c]);
            // An upward drag on an empty list asks for a next page, and there is none to get.
            drag(driver.current.findViewById(pulls[c]), 100, 300, 100, -100);
        }
        picker.pause().stop().destroy();
        for (int i = 0; i < 11; i++) {
            // Eleven tracks of one second, one more than the ten rows the first page shows.
            driver.server.addTrack("轻快", "轻快" + i, driver.server.putFile("e" + i + ".mp3", mp3(1, 220)), 1);
        }
        openPicker();
        ListView lively = list(R.id.lively_pullListView, 10);
        // Tapping play on a track that is not downloaded starts its download. The scroll then
        // binds new rows while that download runs.
        row(lively, 0, R.id.play_bg_iv).performClick();
        lively.scrollListBy(lively.getHeight());
        for (int i = 0; i < lively.getChildCount(); i++) {
            assertEquals(View.VISIBLE, lively.getChildAt(i).findViewById(R.id.play_bg_iv).getVisibility());
        }
        // The download must end before the screen is torn down, or its callback would reach a
        // destroyed activity.
        waitFor(() -> MusicListAdapter.downloadingPosition == -1);
        picker.pause().stop().destroy();
        // Handles the service starts and stops that the play tap and the teardown caused.
        runServices();
    }

    @Test
    public void picksBackgroundMusic() throws Exception {
        String[] channels = {"轻快", "伤感", "抒情", "搞怪"};
        byte[] tone = mp3(3, 220);
        for (int i = 0; i < 11; i++) {
            // Each track is three seconds, recorded with duration 3 on the server.
            driver.server.addTrack(channels[0], channels[0] + i, driver.server.putFile("q" + i + ".mp3", tone), 3);
        }
        for (int c = 1; c < 4; c++) {
            // One track for each of the other three channels, each given a duration of 63.
            driver.server.addTrack(channels[c], channels[c], driver.server.putFile("t" + c + ".mp3", tone), 63);
        }
        openPicker();
        ListView lively = list(R.id.lively_pullListView, 10);
        // The newest track is listed first, so the first page runs from 轻快10 down to 轻快1.
        assertEquals("轻快10", name(lively, 0));
        View pull = driver.current.findViewById(R.id.lively_pullToRefreshLayout);
        drag(pull, 100, 300, 100, -100);
        drag(pull, 100, 300, 100, 0);
        // After the upward drags, the list holds all eleven tracks, with 轻快0 last.
        list(R.id.lively_pullListView, 11);
        assertEquals("轻快0", name(lively, 10));
        int[] tabs = {R.id.music_tab1, R.id.music_tab2, R.id.music_tab3};
        int[] lists = {R.id.sad_pullListView, R.id.music_pullListView, R.id.funny_pullListView};
        for (int c = 1; c < 4; c++) {
            driver.click(tabs[c - 1]);
            assertEquals(channels[c], name(list(lists[c - 1], 1), 0));
        }

        driver.click(R.id.music_tab0);
        lively.setSelection(0);
        // The list scrolled during the paging above, so the first row is brought back into view
        // before row() is used.
        waitFor(() -> lively.getFirstVisiblePosition() == 0);
        row(lively, 0, R.id.play_bg_iv).performClick();
        // One task at a time, so the end of a quick download cannot run before the second tap.
        while (MusicListAdapter.downloadingCount == 0) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        row(lively, 1, R.id.play_bg_iv).performClick();
        // A second play tap while a download runs gets a wait toast and starts nothing.
        assertEquals("正在下载，请稍候", ShadowToast.getTextOfLatestToast());
        waitFor(() -> MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying());
        // Tapping the playing row pauses it, and the tap after that resumes it.
        row(lively, 0, R.id.play_bg_iv).performClick();
        waitFor(() -> !MusicService.mediaPlayer.isPlaying());
        row(lively, 0, R.id.play_bg_iv).performClick();
        waitFor(() -> MusicService.mediaPlayer.isPlaying());

        pick(lively, 0);
        assertEquals("轻快10", text(R.id.music_title_tv));
        // The total time comes from the three-second track.
        assertEquals("0:03", text(R.id.play_total_time_tv));
        SeekBar volume = main.findViewById(R.id.seekbar);
        waitFor(() -> volume.getWidth() > 0);
        // Dragging the thumb from the left edge to the middle sets the music stream volume to the
        // bar's progress.
        drag(volume, 0, volume.getHeight() / 2f, volume.getWidth() * 0.5f, volume.getHeight() / 2f);
        AudioManager audio = (AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(volume.getProgress() > 3);
        // Deleting the music clears the title and shows the add-music prompt again.
        main.findViewById(R.id.music_delect_iv).performClick();
        assertEquals("", text(R.id.music_title_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_music_tv).getVisibility());
    }

    @Test
    public void recordsOverTheMusicAndComposesOneMp3() throws Exception {
        recordOverMusic();
        waitFor(() -> "合成成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(driver.follow() instanceof VoiceEndActivity);
        assertEquals("00:12", text(R.id.record_total_time_tv));
        short[] take = decode(Files.readAllBytes(take().toPath()));
        // One second of the music alone, then the voice over it.
        assertEquals(12.0, take.length / 44100.0, 0.1);
        // The tone was encoded at amplitude 6000, yet the music alone peaks near 1200 in the
        // composed file.
        assertEquals(1200, peak(take, 0.1, 0.9), 200);
        // Over the voice the peak is 3 × 8000 + 1200 = 25200, within 1500.
        assertEquals(3 * 8000 + 1200, peak(take, 2, 11), 1500);
    }

    @Test
    public void aFailedCompositionSaysSo() throws Exception {
        // A directory now stands at the output path, so the composed file cannot be written there.
        assertTrue(take().mkdirs());
        recordOverMusic();
        waitFor(() -> "合成失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(driver.follow() instanceof MainActivity);
    }

    /** Picks a sad track (downloading it first), records 11 s over it and finishes the take. */
    private void recordOverMusic() throws Exception {
        // Registers a three-second sad track on the server, so the sad tab lists exactly one row.
        driver.server.addTrack("伤感", "离别", driver.server.putFile("libie.mp3", mp3(3, 220)), 3);
        openPicker();
        driver.click(R.id.music_tab1);
        ListView sad = list(R.id.sad_pullListView, 1);
        row(sad, 0, R.id.music_item_ll).performClick();
        // The progress view is hidden once the track is downloaded, and only then can it be
        // picked.
        waitFor(() -> row(sad, 0, R.id.download_pg).getVisibility() == View.GONE);
        pick(sad, 0);
        main.findViewById(R.id.start_iv).performClick();
        idle(4);
        // The chosen music plays during the take.
        assertTrue(MyVoiceFragment.musicPlayer.mediaPlayer.isPlaying());
        record(11);
        answer(R.id.complite_iv, "确定完成录音吗？", "确定");
    }

    @Test
    public void previewsTheTakeAndChoosesItsChannel() throws Exception {
        recordTake(10);
        VoiceEndActivity end = (VoiceEndActivity) driver.current;
        // Each pause releases the preview's player and each resume makes a new one: no timer of a released one runs on.
        long timers = timerThreads();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < 3; i++) {
            host.callActivityOnPause(end);
            host.callActivityOnResume(end);
        }
        waitFor(() -> timerThreads() <= timers);
        end.findViewById(R.id.record_btnPlay).performClick();
        idle(1);
        assertTrue(end.player.mediaPlayer.isPlaying());
        SeekBar bar = end.findViewById(R.id.record_skbProgress);
        drag(bar, bar.getPaddingLeft(), bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // AUDIO_MILLIS comes from AppDriver. Dragging to the middle of the bar seeks to about half
        // of it, within 1.5 s.
        assertEquals(AppDriver.AUDIO_MILLIS / 2, end.player.mediaPlayer.getCurrentPosition(), 1500);
        end.findViewById(R.id.record_btnPlay).performClick();
        assertFalse(end.player.mediaPlayer.isPlaying());
        end.onBackPressed();
        // Cancelling the give-up question leaves the preview open for the channel checks.
        answer(0, "确定放弃这段录音吗？", "取消");

        RadioButton funny = end.findViewById(R.id.rbtn_1), school = end.findViewById(R.id.rbtn_2);
        funny.performClick();
        // A checked channel button takes mainColor.
        assertEquals(end.getResources().getColor(R.color.mainColor), funny.getCurrentTextColor());
        funny.performClick();
        school.performClick();
        // Tapping funny a second time and then school puts funny back to the unchecked color.
        assertEquals(end.getResources().getColor(R.color.forget_pwd_register), funny.getCurrentTextColor());
        end.findViewById(R.id.biyeji_cb).performClick();
        Activity editor = driver.click(R.id.complite_btn);
        assertTrue(editor instanceof MyVoiceEditorActivity);
        // The school channel and the topic checkbox reach the editor as intent extras, and time is
        // the shown 11 seconds.
        assertEquals("校园", editor.getIntent().getStringExtra("kind"));
        assertTrue(editor.getIntent().getBooleanExtra("isTopic", false));
        assertEquals(11, editor.getIntent().getIntExtra("time", 0));

        // driver.click moved driver.current to the editor, so it is set back before the back
        // press.
        driver.current = end;
        end.onBackPressed();
        answer(0, "确定放弃这段录音吗？", "确定");
        assertTrue(end.isFinishing());
        assertTrue(driver.follow() instanceof MainActivity);
    }

    @Test
    public void editsTheWorkAndSavesItAsADraft() throws Exception {
        String first = driver.server.putFile("cover1.png", png()), second = driver.server.putFile("cover2.png", png());
        // Both covers carry an empty topic. The editor shows the first, and change_bg moves to the
        // second.
        driver.server.addCover("", first);
        driver.server.addCover("", second);
        MyVoiceEditorActivity editor = openEditor(R.id.rbtn_0);
        waitFor(() -> first.equals(editor.coverImage));
        editor.findViewById(R.id.change_bg_ll).performClick();
        waitFor(() -> second.equals(editor.coverImage));
        editor.findViewById(R.id.save_note_btn).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        typeKeys(editor.titleEdit, "一二三四五六七八九十壹贰叁");
        // The title keeps twelve characters and drops the thirteenth with a toast.
        assertEquals("一二三四五六七八九十壹贰", editor.titleEdit.getText().toString());
        assertEquals("标题最多12个字", ShadowToast.getTextOfLatestToast());
        // 201 characters of one kind are typed, so one too many for the 200-character limit.
        typeKeys(editor.workInfoEdit, new String(new char[201]).replace('\0', '好'));
        assertEquals(200, editor.workInfoEdit.getText().length());
        assertEquals("内容最多200个字", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.save_note_btn).performClick();
        waitFor(() -> shadowOf(driver.app).peekNextStartedActivity() != null);
        assertTrue(driver.follow() instanceof MainActivity);
        // A draft goes to the fourth page of the main screen and publishes nothing.
        assertEquals(3, ((MainActivity) driver.current).viewPager.getCurrentItem());
        assertEquals("已存入草稿", ShadowToast.getTextOfLatestToast());
        assertEquals(0, square().size());
    }

    @Test
    public void publishesTheWorkToTheSquare() throws Exception {
        String cover = driver.server.putFile("graduation.png", png());
        driver.server.addCover("毕业季", cover);
        // rbtn_3 and the topic checkbox lead to channel 生活 and topic 毕业季 in the published work.
        MyVoiceEditorActivity editor = openEditor(R.id.rbtn_3, R.id.biyeji_cb);
        waitFor(() -> cover.equals(editor.coverImage));
        typeKeys(editor.titleEdit, "毕业那天");
        editor.findViewById(R.id.post_btn).performClick();
        waitFor(() -> shadowOf(driver.app).peekNextStartedActivity() != null);
        assertTrue(driver.follow() instanceof MainActivity);
        assertEquals(1, ((MainActivity) driver.current).viewPager.getCurrentItem());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject work = square().getJSONObject(0);
        // The fields are compared as one joined string, so a failure shows all of them together.
        assertEquals("毕业那天/生活/毕业季/" + cover + "/11", work.getString("theme") + "/" + work.getString("channel") + "/"
                + work.getString("topic") + "/" + work.getString("image") + "/" + work.getIntValue("duration"));
        try (InputStream in = new URL(work.getString("url")).openStream()) {
            // The uploaded file is the ten-second take.
            assertEquals(10.0, decode(in.readAllBytes()).length / 44100.0, 0.1);
        }
    }

    /** The live threads of java.util.Timer, which the app's players poll on. */
    private static long timerThreads() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on when no name is given, so
        // the prefix counts them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Records a take of ten seconds, chooses on the preview screen and goes on to the editor. */
    private MyVoiceEditorActivity openEditor(int... choices) throws Exception {
        recordTake(10);
        for (int choice : choices) driver.current.findViewById(choice).performClick();
        // The complete button opens the editor, which becomes driver.current.
        return (MyVoiceEditorActivity) driver.click(R.id.complite_btn);
    }

    /** Types the text key by key at the cursor, a key each 100 ms. */
    private static void typeKeys(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Inserting through the Editable runs the field's input filters and watchers for each
            // character, the way typing does.
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
            // Lets the toasts and the posted work of each key run before the next key.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The published works, as the square lists them. */
    private JSONArray square() {
        // Calls the server's /home endpoint with method open and reads its data array.
        return driver.server.call("/home", new JSONObject().fluentPut("method", "open")).getJSONArray("data");
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8×8 image, which is enough to serve as a cover.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Records a take of the seconds without music and finishes it: the preview shows its length. */
    private TextView recordTake(int seconds) throws Exception {
        main.findViewById(R.id.start_iv).performClick();
        // Four seconds covers the countdown, so the recorder is open before record starts waiting.
        idle(4);
        record(seconds);
        answer(R.id.complite_iv, "确定完成录音吗？", "确定");
        assertTrue(driver.follow() instanceof VoiceEndActivity);
        return driver.current.findViewById(R.id.record_total_time_tv);
    }

    /** Opens the music screen from the record tab. */
    private void openPicker() throws Exception {
        main.findViewById(R.id.bg_music_layout).performClick();
        // The music screen is built by hand from the intent the main screen started; setup carries
        // it through create, start and resume.
        picker = Robolectric.buildActivity(MusicSelectActivity.class, shadowOf(driver.app).getNextStartedActivity()).setup();
        driver.current = picker.get();
    }

    /** Picks the (downloaded) track: the music screen closes and the record tab gets it. */
    private void pick(ListView list, int position) throws Exception {
        row(list, position, R.id.music_item_ll).performClick();
        assertTrue(picker.get().isFinishing());
        // Gives the main screen the picker's result as if the picker had returned it.
        shadowOf(main).receiveResult(new Intent(main, MusicSelectActivity.class), shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        // Closing the picker may start or stop the music service, so those requests are handled
        // now.
        runServices();
        driver.current = main;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list once it shows the rows. */
    private ListView list(int id, int rows) throws Exception {
        ListView list = driver.current.findViewById(id);
        // The exact count waits for a page load to finish, and the child check waits for the first
        // layout.
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static View row(ListView list, int position, int id) {
        // The child index is counted from the first visible row. A row scrolled out of view gives
        // null and throws.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    private static String name(ListView list, int position) {
        // The adapter's items are AudioItem, and the name field is what the row shows.
        return ((AudioItem) list.getAdapter().getItem(position)).name;
    }

    /** A finger drawn across the view, in its own coordinates. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // A down, ten moves of 10 ms each covering a tenth of the way, and an up at 110 ms. A drag
        // from y 300 to −100 moves 40 px at each step.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        // Half a second of clock lets flings, refreshes and callbacks the drag posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the music service as Android would: created at the first start, destroyed when stopped. */
    private void runServices() {
        // Drains every queued start. The first one creates the service and each one is delivered
        // with startId 1.
        for (Intent start; (start = shadowOf(driver.app).getNextStartedService()) != null; ) {
            if (music == null) music = Robolectric.buildService(MusicService.class, start).create();
            music.withIntent(start).startCommand(0, 1);
        }
        // A single stop request destroys the service and forgets it.
        if (shadowOf(driver.app).getNextStoppedService() != null && music != null) {
            music.destroy();
            music = null;
        }
    }

    // ---- the host: a microphone, the clock, sound files ----

    /** The microphone as the host gives it: a 440 Hz tone, as many samples as the clock ran since it was opened. */
    static final class Mic implements ShadowAudioRecord.AudioRecordSourceProvider {
        /**
         * Keyed by identity, so each AudioRecord keeps one Sound however often it asks. The map is
         * synchronized because the app's own threads make the calls.
         */
        final Map<AudioRecord, Sound> opened = Collections.synchronizedMap(new IdentityHashMap<>());
        /**
         * The latest Sound created. Read from the test thread, so volatile.
         */
        volatile Sound take;

        @Override
        public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
            // computeIfAbsent sets take only when a new recorder first asks.
            return opened.computeIfAbsent(record, r -> take = new Sound(r));
        }
    }

    static final class Sound implements ShadowAudioRecord.AudioRecordSource {
        final AudioRecord record;
        /**
         * Taken from SystemClock, which under Robolectric follows the looper's clock and not real
         * time.
         */
        final long start = SystemClock.uptimeMillis();
        /**
         * The count of bytes handed out so far. Written by the app's reading thread and polled by
         * record.
         */
        volatile long bytes;

        Sound(AudioRecord record) {
            this.record = record;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            // Hands out only what is due and not yet read, capped at size. One second after
            // opening, with 80000 bytes read and size 4096, 8200 bytes are due, so 4096 come back.
            int n = (int) Math.min(size, due() - bytes);
            // When nothing is due, the read waits 1 ms and returns 0, so a reader looping on it
            // does not spin hot while the clock stands still.
            if (n <= 0) LockSupport.parkNanos(1_000_000);
            tone(buffer, offset, Math.max(n, 0), bytes, 8000, 440);
            bytes += Math.max(n, 0);
            return Math.max(n, 0);
        }

        long due() {
            // 44100 samples a second at two bytes each. After 10 ms it is 10·44100/1000·2 = 882
            // bytes, and the multiplication before the division keeps the rounding small.
            return (SystemClock.uptimeMillis() - start) * 44100 / 1000 * 2;
        }
    }

    /** Writes n bytes of a sine tone (16-bit little-endian mono PCM at 44100 Hz) starting at byte `at` of the sound. */
    static void tone(byte[] pcm, int offset, int n, long at, int amplitude, int hz) {
        // Expects even n and even at, so that each two bytes form one sample.
        for (int i = 0; i < n; i += 2) {
            // The sample index is (at + i)/2, so the phase runs on across calls. At 440 Hz and
            // amplitude 8000, sample 25 gives sin(1.567) ≈ 1.0, which is 7999.
            short s = (short) (amplitude * Math.sin(2 * Math.PI * hz * ((at + i) / 2) / 44100.0));
            // Low byte first, for little-endian.
            pcm[offset + i] = (byte) s;
            pcm[offset + i + 1] = (byte) (s >> 8);
        }
    }

    /** Lets the clock run for the seconds, the app reading the microphone as it goes. */
    private void record(int seconds) throws Exception {
        // Waits up to ten real seconds for the app's recorder to start recording.
        for (long end = System.nanoTime() + 10_000_000_000L; mic.take == null
                || mic.take.record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING; Thread.sleep(2)) {
            assertTrue("the microphone is not opened", System.nanoTime() < end);
        }
        Sound take = mic.take;
        for (int i = 0; i < seconds; i++) {
            idle(1);
            // After each second of clock, waits until the app's thread has read everything that is
            // due, so the take holds the whole second.
            for (long end = System.nanoTime() + 10_000_000_000L; take.bytes < take.due(); Thread.sleep(2)) {
                assertTrue("the microphone is not read", System.nanoTime() < end);
            }
        }
    }

    private void idle(int seconds) {
        // Advances the looper's clock and runs the main-thread tasks that fall due; background
        // threads get no extra time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the app run (its threads in real time, the clock 10 ms a step) until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // The sleep gives background threads real time. Each round also moves the clock and
        // handles service requests, since the condition may depend on either.
        for (long end = System.nanoTime() + 15_000_000_000L; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            runServices();
        }
    }

    /** Clicks the button, checks the question it asks and answers it. */
    private void answer(int id, String question, String answer) {
        // Id 0 means the dialog is already showing and nothing needs a click.
        if (id != 0) driver.current.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question is the failure message, so a missing or different dialog names what was
        // expected.
        assertTrue(question, dialog.isShowing() && find(dialog.getWindow().getDecorView(), question) != null);
        find(dialog.getWindow().getDecorView(), answer).performClick();
        // Runs what the answer posted, such as a screen change or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first TextView, buttons included, whose text
        // matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    private int progress() {
        // The round progress bar on the main screen, whatever screen is current.
        return ((com.ralreno.tashuo.widget.RoundProgressBar) main.findViewById(R.id.roundProgressBar1)).getProgress();
    }

    private static File take() {
        // The composed take, a fixed file at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), "composeVoice.mp3");
    }

    /** An MP3 of a tone, as a track on the server. */
    static byte[] mp3(int seconds, int hz) {
        // The encoder takes 16-bit signed little-endian mono at 44100 Hz and writes 128 kbps mono.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(44100, 16, 1, true, false), 128,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // 88200 bytes is one second of that PCM.
        byte[] pcm = new byte[seconds * 88200], buffer = new byte[encoder.getMP3BufferSize()];
        tone(pcm, 0, pcm.length, 0, 6000, hz);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fed in the encoder's chunk size, and the last chunk is shorter.
        for (int at = 0; at < pcm.length; at += encoder.getPCMBufferSize()) {
            out.write(buffer, 0, encoder.encodeBuffer(pcm, at, Math.min(encoder.getPCMBufferSize(), pcm.length - at), buffer));
        }
        // Flushes the frames the encoder still holds.
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        return out.toByteArray();
    }

    /** The samples of a mono MP3. */
    static short[] decode(byte[] mp3) throws Exception {
        Bitstream in = new Bitstream(new ByteArrayInputStream(mp3));
        Decoder decoder = new Decoder();
        short[] samples = new short[0];
        // closeFrame after each frame moves the stream to the next header, and a null header ends
        // the file.
        for (Header header; (header = in.readFrame()) != null; in.closeFrame()) {
            SampleBuffer frame = (SampleBuffer) decoder.decodeFrame(header, in);
            int at = samples.length;
            // The array grows by the frame's sample count. The buffer is mono here, so its length
            // is the number of samples.
            samples = Arrays.copyOf(samples, at + frame.getBufferLength());
            System.arraycopy(frame.getBuffer(), 0, samples, at, frame.getBufferLength());
        }
        return samples;
    }

    /** The loudest sample between the two times, in seconds. */
    static int peak(short[] samples, double from, double to) {
        int peak = 0;
        // Seconds become sample indices: 2 to 11 s is samples 88200 to 485099. A file shorter than
        // the range throws.
        for (int i = (int) (from * 44100); i < to * 44100; i++) peak = Math.max(peak, Math.abs(samples[i]));
        return peak;
    }
}
