package com.mitebex.foundation.utility.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Converts 8 kHz mono PCM WAV audio to Dialogic VOX (OKI 4-bit ADPCM, 12-bit samples, high nibble
 * first) and VOX back to an 8 kHz 8-bit mono PCM WAV.
 */
public class AudioConverterUtility {

    private static final float SAMPLE_RATE = 8000f;

    private static final int[] STEP_SIZES = {
        16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97,
        107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449,
        494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552
    };

    private static final int[] INDEX_ADJUST = {-1, -1, -1, -1, 2, 4, 6, 8};

    /** 8-bit unsigned mono PCM at 8 kHz, the sample format of WAV files of 8 bits. */
    private static final AudioFormat PCM_8 = new AudioFormat(SAMPLE_RATE, 8, 1, false, false);

    public AudioConverterUtility() {
    }

    /**
     * Reads a WAV stream (8 kHz 8-bit mono PCM) and encodes it as VOX.
     * @param inputStream the WAV data
     * @return the VOX data, two samples per byte
     * @throws IOException if the stream cannot be read
     * @throws UnsupportedAudioFileException if the data is not WAV or not 8 kHz 8-bit mono PCM
     */
    public byte[] convertWavToVox(InputStream inputStream) throws IOException, UnsupportedAudioFileException {
        AudioInputStream source = AudioSystem.getAudioInputStream(new BufferedInputStream(inputStream));
        try {
            AudioFormat format = source.getFormat();
            if (format.getChannels() != 1 || Math.abs(format.getSampleRate() - SAMPLE_RATE) > 0.5f
                    || format.getSampleSizeInBits() != 8 || !AudioSystem.isConversionSupported(PCM_8, format)) {
                throw new UnsupportedAudioFileException("Only 8 kHz 8-bit mono PCM WAV audio can be converted to VOX, not "
                        + format);
            }
            AudioInputStream pcm = format.matches(PCM_8) ? source : AudioSystem.getAudioInputStream(PCM_8, source);
            return encode(readFully(pcm));
        } finally {
            source.close();
        }
    }

    /**
     * Decodes VOX data and writes it as an 8 kHz 8-bit mono PCM WAV file.
     * @param voxData the VOX data
     * @param out where the WAV file is written
     * @throws IOException if writing fails
     */
    public void writeVoxAsWavToStream(byte[] voxData, OutputStream out) throws IOException {
        byte[] pcm = decode(voxData);
        AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(pcm), PCM_8, pcm.length);
        AudioSystem.write(stream, AudioFileFormat.Type.WAVE, out);
        out.flush();
    }

    private static byte[] encode(byte[] pcm) {
        int sampleCount = pcm.length;
        byte[] vox = new byte[(sampleCount + 1) / 2];
        AdpcmState state = new AdpcmState();
        for (int i = 0; i < sampleCount; i++) {
            int code = state.encode(((pcm[i] & 0xff) - 128) << 4);
            if ((i & 1) == 0) {
                vox[i / 2] = (byte) (code << 4);
            } else {
                vox[i / 2] |= (byte) code;
            }
        }
        return vox;
    }

    private static byte[] decode(byte[] vox) {
        byte[] pcm = new byte[vox.length * 2];
        AdpcmState state = new AdpcmState();
        int at = 0;
        for (byte packed : vox) {
            for (int nibble = 0; nibble < 2; nibble++) {
                int code = nibble == 0 ? (packed >> 4) & 0x0f : packed & 0x0f;
                pcm[at++] = (byte) ((state.decode(code) >> 4) + 128);
            }
        }
        return pcm;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    /** Predictor and step index of the Dialogic ADPCM codec. */
    private static final class AdpcmState {

        private int predicted;
        private int stepIndex;

        int encode(int sample12) {
            int step = STEP_SIZES[stepIndex];
            int diff = sample12 - predicted;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            if (diff >= step) {
                code |= 4;
                diff -= step;
            }
            if (diff >= step / 2) {
                code |= 2;
                diff -= step / 2;
            }
            if (diff >= step / 4) {
                code |= 1;
            }
            decode(code);
            return code;
        }

        int decode(int code) {
            int step = STEP_SIZES[stepIndex];
            int diff = step / 8;
            if ((code & 1) != 0) {
                diff += step / 4;
            }
            if ((code & 2) != 0) {
                diff += step / 2;
            }
            if ((code & 4) != 0) {
                diff += step;
            }
            if ((code & 8) != 0) {
                diff = -diff;
            }
            predicted = Math.max(-2048, Math.min(2047, predicted + diff));
            stepIndex = Math.max(0, Math.min(STEP_SIZES.length - 1, stepIndex + INDEX_ADJUST[code & 7]));
            return predicted;
        }
    }
}
