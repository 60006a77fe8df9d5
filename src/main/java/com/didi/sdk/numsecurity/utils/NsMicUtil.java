/*
 * Checks whether the microphone gives real audio by recording one buffer of 44.1 kHz mono 16-bit
 * PCM and testing it for any non-zero byte. Once the recorder is built, it is stopped and released
 * on every path through the try block.
 */
package com.didi.sdk.numsecurity.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

public class NsMicUtil {

    static final int SAMPLE_RATE = 44100;
    static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    // check mic state: true when a recorded buffer holds non-zero data
    public static boolean checkMic() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_FORMAT);
        // The minimum buffer size from AudioRecord is multiplied by four on Samsung devices and by
        // two elsewhere, and that size is used for both the recorder and the read.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            bufferSize *= 4;
        } else {
            bufferSize *= 2;
        }


        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        try {
            audioRecord.startRecording();

            byte[] buffer = new byte[bufferSize];
            int readBytes = audioRecord.read(buffer, 0, bufferSize);
            audioRecord.stop();

            boolean allzero = true;
            for (byte aBuffer : buffer) {
                if (aBuffer != 0) {
                    allzero = false;
                    break;
                }
            }
            // Either a read count of zero or an all-zero buffer counts as no working mic.
            return (readBytes != 0) && !allzero;
        } catch (Exception e) {
            Log.i("Exception", "NsMicUtil.checkMic.startRecording, e = "
                    + e.getMessage());
            return false;
        } finally {
            // Stop and release run even after an exception. Their own failures are only logged, so
            // they never replace the method's result.
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                Log.i("Exception", "NsMicUtil.checkMic.stop, e = " + e.getMessage());
            }
        }
    }

}
