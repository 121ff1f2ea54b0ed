/*
 * Switches audio output between loudspeaker and earpiece from proximity sensor readings. The
 * constructor registers the helper on the default proximity sensor at once, so each reading drives
 * onSensorChanged until unregister is called; the caller owns that lifetime and ends it with
 * unregister.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;

public class ProximitySensorHelper implements SensorEventListener {
  private SensorManager sensorManager;
  private PowerManager powerManager;
  private Context context;

  /**
   * The context is kept for the helper's lifetime because every sensor event looks up the audio
   * service through it.
   */
  public ProximitySensorHelper(Context context) {
    this.context = context;
    register();
  }

  private void register() {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
  }

  public void unregister() {
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float proximiny = event.values[0];
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Nothing near the sensor: play through the loudspeaker; otherwise switch to the earpiece.
    if (proximiny == sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange()) {
      audioManager.setSpeakerphoneOn(true);
      audioManager.setMode(AudioManager.MODE_NORMAL);
    } else {
      // Before switching to the earpiece the music stream is raised to its maximum volume, and
      // flag 0 means no volume UI is shown.
      int maxVoice_systemMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVoice_systemMusic, 0);
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      audioManager.setSpeakerphoneOn(false);
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
