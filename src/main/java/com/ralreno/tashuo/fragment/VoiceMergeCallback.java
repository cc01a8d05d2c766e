/*
 * Second step of saving a recording: builds enough copies of the decoded music to cover the
 * recording progress, then decodes the leftover part and hands off to VoiceConcatCallback.
 * recordTime is only carried forward for VoiceSynthesisCallback.
 */
package com.ralreno.tashuo.fragment;

import com.ralreno.tashuo.Tool.audio.Compositor;
import com.ralreno.tashuo.Tool.f.PlaybackListener;
import com.ralreno.tashuo.utils.FileUtils;

import java.io.IOException;

class VoiceMergeCallback implements PlaybackListener {
    final SaveRecordDialogListener parent;
    final int recordTime;
    VoiceMergeCallback(SaveRecordDialogListener parent, int recordTime) {
        this.parent = parent;
        this.recordTime = recordTime;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStart() {
        //按录音进度与音乐时长的倍数循环拼接
        if (parent.fragment.roundProgressBar.getProgress() / parent.fragment.musicDuration > 0) {
            // Integer division counts whole music lengths covered by the progress, e.g. progress
            // 70 with musicDuration 30 gives loopCount 2 and remainderSeconds 10.
            int loopCount = parent.fragment.roundProgressBar.getProgress() / parent.fragment.musicDuration;
            try {
                // decodeFile3Path keeps a copy of the decoded music; with loopCount 1
                // decodeFile1Path is used unchanged, otherwise each pass writes two copies of
                // decodeFile3Path into decodeFile1Path.
                FileUtils.copy(parent.fragment.decodeFile1Path, parent.fragment.decodeFile3Path);
                if (loopCount != 1) {
                    for (int i = 0; i < loopCount; i++) {
                        FileUtils.mergeFiles(parent.fragment.decodeFile1Path, new String[]{parent.fragment.decodeFile3Path, parent.fragment.decodeFile3Path});
                    }
                }
            } catch (IOException e) {
                // A copy failure is only logged; decoding still proceeds below.
                e.printStackTrace();
            }
            parent.fragment.remainderSeconds = parent.fragment.roundProgressBar.getProgress() % parent.fragment.musicDuration;
        } else {
            // When progress is shorter than one music length, remainderSeconds is -2, so the
            // decode below gets an end value of 0.
            parent.fragment.remainderSeconds = -2;
        }
        // The end value is remainderSeconds + 2, e.g. 12 for a remainder of 10.
        Compositor.decode(parent.fragment.musicUrl, parent.fragment.decodeFile2Path, 0, parent.fragment.remainderSeconds + 2, new VoiceConcatCallback(this));
    }
}
