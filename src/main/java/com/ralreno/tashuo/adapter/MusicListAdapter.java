/*
 * Shows a list of audio tracks cached on external storage under tashuo/musiccash, with a
 * placeholder row when the list is empty. Each bound row gets new MusicItemClickListener and
 * PlayButtonClickListener instances. Those listeners and DownloadCallback change playingPosition,
 * the items' isPlaying and isLoading flags, and the static downloadingPosition and
 * downloadingCount, then call notifyDataSetChanged so getView redraws every row from that state.
 * Playback goes through MusicService, which receives a message code and a file path.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.AudioItem;
import com.ralreno.tashuo.servers.MusicService;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class MusicListAdapter extends BaseListAdapter<AudioItem>
{
    /**
     * Index of the item whose isPlaying flag is cleared before another item's is set, so at most
     * one item is flagged; it starts at 0.
     */
    int playingPosition = 0;
    Boolean playing = true;

    /**
     * 记录当前下载的音频位置，-1无下载任务
     */

    public static int downloadingPosition = -1;
    /**
     * Static, so every MusicListAdapter shares it. DownloadCallback raises it in onStarted and
     * lowers it in onFinished, and the click listeners start a download only while it is below 1.
     */
    public static int downloadingCount = 0;

    private Boolean loading = false;

    public MusicListAdapter(Context context, List<AudioItem> items)
    {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        MusicItemViewHolder musicItemViewHolder;
        View view;
        if (convertView == null)
        {
            musicItemViewHolder = new MusicItemViewHolder();
            // Because getViewTypeCount reports two types, a recycled convertView always matches
            // this position's type, so the holder fields used later are the ones this branch
            // filled.
            if (getItemViewType(position) == 0)
            {
                view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
                musicItemViewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
            }
            else
                {
                view = ((Activity)context).getLayoutInflater().inflate(R.layout.music_item, null);
                musicItemViewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.music_item_ll);
                musicItemViewHolder.titleView = (TextView) view.findViewById(R.id.music_title_tv);
                musicItemViewHolder.durationView = (TextView) view.findViewById(R.id.music_duration_tv);
                musicItemViewHolder.playButton = (ImageView) view.findViewById(R.id.play_bg_iv);
                musicItemViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.download_pg);
            }
            view.setTag(musicItemViewHolder);
        }
        else
        {
            view = convertView;
            musicItemViewHolder = (MusicItemViewHolder) convertView.getTag();
        }

        if (empty)
        {
            // Sizes the placeholder to the full screen width and two thirds of the screen height;
            // e.g. a 1080 by 1920 screen gives 1080 by 1280 pixels.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight()*2/3);
            musicItemViewHolder.rootLayout.setLayoutParams(lp);
        }
        else
        {
            // The cache file is derived from the URL the same way the click listeners derive it.
            // Whether the file exists decides between the download icon and the play or playing
            // icon.
            String musicPath = this.items.get(position).url.replace("http://203.0.113.12", "").replace("http://www.voiceapp.example", "");
            File file = new File(Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash"+musicPath);
            // A recycled row may have shown a download; only the item downloading now shows the progress bar.
            musicItemViewHolder.playButton.setVisibility(View.VISIBLE);
            musicItemViewHolder.progressBar.setVisibility(View.GONE);
            if (!file.exists())
            {
                // isLoading stays true from downloadMusic until DownloadCallback.onFinished, so a
                // row redrawn during a download keeps its progress bar.
                if (this.items.get(position).isLoading)
                {
                    musicItemViewHolder.playButton.setVisibility(View.INVISIBLE);
                    musicItemViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    musicItemViewHolder.playButton.setImageResource(R.drawable.play_downing);
                }
            }
            else
            {
                if (!this.items.get(position).isPlaying)
                {
                    musicItemViewHolder.playButton.setImageResource(R.drawable.play_downed);
                }
                else
                {
                    musicItemViewHolder.playButton.setImageResource(R.drawable.broadcasting);
                }
            }

            musicItemViewHolder.titleView.setText(this.items.get(position).name);
            // Duration is in seconds; e.g. 125 gives 2 and 5, shown as 2’05” with the seconds
            // padded to two digits.
            int min = items.get(position).duration / 60;
            int sec = items.get(position).duration % 60;
            DecimalFormat df = new DecimalFormat("00");
            musicItemViewHolder.durationView.setText(min + "’" + df.format(sec) + "”");
            // Listeners are recreated on every bind so a recycled view acts on its current
            // position, not the one it was first built for.
            musicItemViewHolder.contentLayout.setOnClickListener(new MusicItemClickListener(this, position, musicItemViewHolder));
            musicItemViewHolder.playButton.setOnClickListener(new PlayButtonClickListener(this, position, musicItemViewHolder));
        }
        return view;
    }

    /**
     * 下载音频文件的方法
     *
     * @param context  上下文
     * @param pg       用于显示下载进度
     * @param playView 下载完成后，显示本地play按钮
     * @param url      音频文件的路径
     */
    public void downloadMusic(Context context, ProgressBar pg, ImageView playView, String url)
    {
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(url);
        requestParams.setAutoResume(true);
        String musicPath = url.replace("http://203.0.113.12", "").replace("http://www.voiceapp.example", "");
        File cacheDir = new File(Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash");
        File target = new File(Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash/"+musicPath);
        // Canonical paths are compared, so a URL path whose .. segments would leave the cache
        // folder is refused before any request. The row's progress bar is then hidden and its play
        // button restored.
        if (!isInsideFolder(cacheDir, target))
        {
            pg.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        requestParams.setSaveFilePath(Environment.getExternalStorageDirectory().getPath()+"/tashuo/musiccash/"+musicPath);
        // Reads the static downloadingPosition, so callers must set it to the row's position
        // first; both click listeners do.
        this.items.get(downloadingPosition).isLoading = true;

        org.xutils.x.http().get(requestParams, new DownloadCallback(this, musicPath, playView, context, pg));
    }

    /**
     * Starts MusicService with the given code in the MSG extra and the file path in the Url extra;
     * callers pass 1, 2 or 12.
     */
    public void startMusicService(int msg, String path)
    {
        Intent intent = new Intent();
        intent.putExtra("MSG", msg);
        intent.putExtra("Url", path);
        intent.setClass(this.context, MusicService.class);
        this.context.startService(intent);
    }

    /**
     * Appending the separator stops a sibling such as musiccash2, or the folder itself, from
     * counting as inside. For example, target musiccash/../x.mp3 resolves to tashuo/x.mp3 and
     * gives false. An IOException while resolving also gives false.
     */
    private static boolean isInsideFolder(File base, File target)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            return target.getCanonicalPath().startsWith(basePath + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private int getScreenWidth()
    {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight()
    {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels;
    }

    public class MusicItemViewHolder
    {
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        TextView titleView;
        TextView durationView;
        ImageView playButton;
        ProgressBar progressBar;
    }
}
