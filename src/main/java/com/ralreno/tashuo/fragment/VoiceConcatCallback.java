/*
 * Third step of saving a recording with background music: when Compositor.decode calls onStart, it
 * joins decodeFile1Path then decodeFile2Path into decodeFilePath, and has Compositor mix
 * tempVoicePath with that into composeVoicePath, reporting to VoiceSynthesisCallback. Fragment
 * fields are reached through VoiceMergeCallback and its SaveRecordDialogListener.
 */
package com.ralreno.tashuo.fragment;

import com.ralreno.tashuo.Tool.audio.Compositor;
import com.ralreno.tashuo.Tool.f.PlaybackListener;
import com.ralreno.tashuo.utils.FileUtils;

class VoiceConcatCallback implements PlaybackListener {
    final VoiceMergeCallback parent;
    VoiceConcatCallback(VoiceMergeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {

        FileUtils.mergeFiles(parent.parent.fragment.decodeFilePath, new String[]{parent.parent.fragment.decodeFile1Path, parent.parent.fragment.decodeFile2Path});
        Compositor.compose(parent.parent.fragment.tempVoicePath, parent.parent.fragment.decodeFilePath, parent.parent.fragment.composeVoicePath, true, 3.0F, 0.2F, -88200, new VoiceSynthesisCallback(this));
        // 伴奏和录音合成

    }

    @Override
    public void onProgress(int progress) {
    }


    @Override
    public void onStop() {
    }
}
