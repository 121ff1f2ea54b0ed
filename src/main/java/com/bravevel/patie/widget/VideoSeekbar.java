/*
 * Builds a media control bar with a play/pause button, current and total time labels, a seek bar
 * and a stop button that starts hidden. Callers set the total length, then feed the current
 * position and attach their own seek and click listeners. Times are taken as milliseconds and
 * shown as mm:ss.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.patie.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VideoSeekbar extends LinearLayout {

    @BindView(R.id.image_play_pause)
    ImageButton imagePlayPause;
    @BindView(R.id.textView_now)
    TextView textViewNow;
    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    @BindView(R.id.textView_total)
    TextView textViewTotal;
    @BindView(R.id.image_seek_stop_hide)
    ImageButton imageSeekStopHide;

    SeekBar.OnSeekBarChangeListener seekBarListener;

    public VideoSeekbar(Context context) {
        super(context);
        initView();
    }

    public VideoSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化显示
     */
    private void initView() {
        // Inflates into this layout itself. In the layout editor preview binding is skipped, so
        // the bound fields stay null there.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_audio_seekbar, this, true);
        if (!isInEditMode()) {
            ButterKnife.bind(this, view);
            imageSeekStopHide.setVisibility(View.GONE);
            setPauseBtnRes(R.drawable.aduioplayer_play_3x);
        }
    }

    /**
     * 设置总时长
     */
    public void setTotal(long time) {
        // Negative values are ignored. The seek bar range and the label use the same number; for
        // example, 95000 gives a max of 95000 and the text 01:35.
        if (time >= 0) {
            int max = (int) time;
            seekbarProcess.setMax(max);
            textViewTotal.setText(formatTime(time));
        }
    }

    public void setCurTime(long time) {
        if (time >= 0) {
            // SeekBar clamps a progress above its max, while the label still shows the time that
            // was passed in.
            int now = (int) time;
            seekbarProcess.setProgress(now);
            textViewNow.setText(formatTime(now));
        }
    }

    private String formatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // UTC keeps the local offset from shifting the minutes. The pattern has no hour field, so
        // 3725000 ms shows as 02:05.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = formatter.format(time);
        return dateString;
    }

    public void setOnSeekBarListener(SeekBar.OnSeekBarChangeListener onSeekBarListener) {
        seekBarListener = onSeekBarListener;
        seekbarProcess.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * The stop button is hidden by initView, so this listener only fires once that button has been
     * made visible.
     */
    public void setCloseListenner(final OnClickListener listener) {
        imageSeekStopHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setPauseListener(final OnClickListener listener) {
        imagePlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setPauseBtnRes(int id) {
        imagePlayPause.setBackgroundResource(id);
    }
}
