package i;

/**
 * Stands in for the audio recorder library BaseActivity was written against (no registry serves
 * it): the AudioRecord settings, in the order callers pass them.
 */
public class c_2 {

    final int audioSource, audioEncoding, channelConfig, sampleRate;

    c_2(int audioSource, int audioEncoding, int channelConfig, int sampleRate) {
        this.audioSource = audioSource;
        this.audioEncoding = audioEncoding;
        this.channelConfig = channelConfig;
        this.sampleRate = sampleRate;
    }

    /** e.g. MIC, PCM 16 bit, mono, 44100 Hz. */
    public static class a_2 extends c_2 {
        public a_2(int audioSource, int audioEncoding, int channelConfig, int sampleRate) {
            super(audioSource, audioEncoding, channelConfig, sampleRate);
        }
    }
}
