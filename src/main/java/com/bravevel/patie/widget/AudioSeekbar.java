/*
 * Compound audio progress bar: it inflates a layout holding a seek bar, a play/pause button, a
 * close button and current and total time labels. Callers set the total length first, since it
 * becomes the seek bar's maximum, then push positions through setCurTime, and attach listeners for
 * dragging, closing and pausing. Times are milliseconds shown as mm:ss. In the layout editor
 * ButterKnife binding is skipped, leaving the bound views null, so the setters work only at run
 * time.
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

public class AudioSeekbar extends LinearLayout {

    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    @BindView(R.id.image_seek_stop_hide)
    ImageButton imageSeekStopHide;
    @BindView(R.id.image_play_pause)
    ImageButton imagePlayPause;
    @BindView(R.id.textView_now)
    TextView textViewNow;
    @BindView(R.id.textView_total)
    TextView textViewTotal;

    SeekBar.OnSeekBarChangeListener seekBarListener;

    public AudioSeekbar(Context context) {
        super(context);
        initView();
    }

    public AudioSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        // Inflating with this as root and attachToRoot true puts the layout's views inside this
        // LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_audio_seekbar, this, true);
        if (!isInEditMode()) {
            ButterKnife.bind(this, view);
        }
    }


    public void setTotal(long time){
        if(time >= 0) {
            // The long is cast to int for SeekBar, so durations above Integer.MAX_VALUE
            // milliseconds would wrap; negative values are ignored.
            seekbarProcess.setMax((int)time);
            textViewTotal.setText(formatTime(time));
        }
    }

    public void setCurTime(long time){
        if(time >= 0) {
            seekbarProcess.setProgress((int)time);
            textViewNow.setText(formatTime((int)time));
        }
    }

    public void resetProgress(){
        seekbarProcess.setProgress(0);
        textViewNow.setText("00:00");
    }

    private String formatTime(long time) {
        // The value is formatted as milliseconds from the epoch in UTC, so no local offset shifts
        // it; "mm" wraps at an hour, so 3,725,000 ms (1 h 2 min 5 s) shows "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = formatter.format(time);
        return dateString;
    }

    public void setOnSeekBarListener(SeekBar.OnSeekBarChangeListener onSeekBarListener) {
        this.seekBarListener = onSeekBarListener;
        seekbarProcess.setOnSeekBarChangeListener(seekBarListener);
    }

    public void setCloseListenner(final OnClickListener listener){
        // The wrapper only forwards the click, so listener must not be null or the click throws.
        imageSeekStopHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
    public void setPauseListener(final OnClickListener listener){
        imagePlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
    public void setPauseBtnRes(int res){
        imagePlayPause.setBackgroundResource(res);
    }

}
