/*
 * Binds this view's fields and click handler with ButterKnife to a separately inflated recording
 * layout: sound wave, end label, record button, timer and container. init inflates that layout
 * with no parent and binds it through the generated binding. Nothing shown adds the inflated
 * layout to this view.
 */
package com.bravevel.patie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.patie.R;

public class AudioRecordView extends View{

    /**
     * Kept from the constructor so init can inflate the layout.
     */
    Context mContext;
    /** 声浪 */
    @BindView(R.id.activity_sound_wave)
    RecordWaveView activitySoundWave;

    /** 结束（0label） */
    @BindView(R.id.activity_main_activity_sound_end)
    TextView activityMainActivitySoundEnd;
    /** 录音（录音按钮） */
    @BindView(R.id.activity_main_activity_sound_record)
    Button activityMainActivitySoundRecord;

    /** 时间（00:00） */
    @BindView(R.id.activity_main_activity_sound_time)
    Chronometer activityMainActivitySoundTime;
    /** 整体布局(消息语音布局) */
    @BindView(R.id.activity_main_activity_sound_relative)
    LinearLayout activityMainActivitySoundRelative;

    public AudioRecordView(Context context){
        super(context);
        mContext = context;
    }


    /**
     * Inflates with no parent and binds the fields and clicks to the inflated views.
     */
    public void  init(){
        // Binding runs only when init is called, so the annotated fields stay null before that.
        ButterKnife.bind(this, LayoutInflater.from(mContext).inflate(R.layout.activity_main_activity_sound,null));
    }

    /**
     * Receives clicks from all five bound views, delivered through the generated binding's
     * listeners.
     */
    @OnClick({R.id.activity_sound_wave,R.id.activity_main_activity_sound_end,R.id.activity_main_activity_sound_record,R.id.activity_main_activity_sound_time,R.id.activity_main_activity_sound_relative}) public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
