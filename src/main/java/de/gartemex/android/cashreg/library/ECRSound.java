/*
 * Plays short feedback sounds. The static KeyClick handler plays a system sound effect, at a
 * volume taken from the notification stream, whenever it receives a message. An instance builds a
 * tone buffer on a background thread, then posts playback to the handler created with the
 * instance: once for ErrorSound and three times for PiPiSound. Requests made while IsPlaying is
 * true return at once, and MainActivity.getMainContext() must return a Context before the class is
 * first used.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import de.gartemex.android.cashreg.main.MainActivity;

public class ECRSound
{
    static AudioManager audioManager = (AudioManager)MainActivity.getMainContext().getSystemService(Context.AUDIO_SERVICE);

    public static Handler KeyClick = new KeyClick();

    private static class KeyClick extends Handler
    {
        public KeyClick()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {

            // The volume is the notification stream volume divided by 10; for example, index 7
            // gives 0.7.
            audioManager.playSoundEffect(5, (float) audioManager.getStreamVolume(
                              AudioManager.STREAM_NOTIFICATION) / 10);
        }
    };

    /**
     * One second at 6000 samples per second gives 6000 samples; generatedSnd holds two bytes per
     * sample, 12000 bytes.
     */
    private final int duration = 1;
    private final int sampleRate = 6000;
    private final int numSamples = duration * sampleRate;
    private final double sample[] = new double[numSamples];

    private final byte generatedSnd[] = new byte[2 * numSamples];

    Handler handler;
    private boolean IsPlaying;

    /**
     * Handler() binds to the constructing thread's Looper, so playback runs on that thread and the
     * constructor must run on a thread that has a Looper.
     */
    public ECRSound()
    {
    	handler = new Handler();
        IsPlaying = false;
    }

    public void ErrorSound()
    {
    	if (IsPlaying)
    	{
    		return;
    	}
    	
        Thread thread = new Thread(()->
        {
        	IsPlaying = true;
            genTone();
            handler.post(()->
            {
            	playSound();
            	IsPlaying = false;
            	});
        });
        thread.start();
    }

    public void PiPiSound()
    {
    	if (IsPlaying)
    	{
    		return;
    	}

        Thread thread = new Thread(() ->
        {
        	IsPlaying = true;

            // The pauses sleep on the handler's thread and block it for about 900 ms of the
            // three-beep sequence.
            genTone();
            handler.post(() ->
            {
            	playSound();
                try
                {
                    Thread.sleep(450);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                playSound();
                try
                {
                    Thread.sleep(450);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                playSound();
                IsPlaying = false;
            });
        });
        thread.start();
    }

    // fills generatedSnd with a 1600 Hz sine tone as 16-bit little-endian PCM
    void genTone()
    {
        for (int i = 0; i < numSamples; ++i)
        {
              // numSamples/1600.0 is the period in samples, 3.75; since numSamples equals
              // sampleRate, this gives 1600 cycles per second.
              sample[i] = Math.sin(2 * Math.PI * i / (numSamples/1600.0));
        }

        int idx = 0;
        for (final double dVal : sample)
        {
            // Scales the -1..1 sample to the signed 16-bit range and stores the low byte first.
            final short val = (short)((dVal * 32767));
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte)((val & 0xff00) >>> 8);
        }
    }

    void playSound(){
        try
        {
            // The static-mode buffer size is numSamples bytes, 6000, which holds the 4500 bytes
            // written.
            final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, numSamples, AudioTrack.MODE_STATIC);
            // 4500 bytes are 2250 16-bit mono frames, 0.375 s at 6000 Hz, so only part of
            // generatedSnd is played.
            audioTrack.write(generatedSnd, 0, 4500);
            // The track is released once its last written frame has been played.
            audioTrack.setNotificationMarkerPosition(4500 / 2);
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener()
            {
                @Override
                public void onMarkerReached(AudioTrack track)
                {
                    track.release();
                }

                @Override
                public void onPeriodicNotification(AudioTrack track)
                {
                }
            });
            audioTrack.play();
        } catch (Exception ignored) {}
    }
}
