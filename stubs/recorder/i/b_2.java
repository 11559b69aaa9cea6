package i;

/**
 * Stands in for the audio recorder library BaseActivity was written against (no registry serves
 * it): one chunk of PCM as read from AudioRecord.
 */
public class b_2 {

    public final byte[] data;

    public b_2(byte[] data) {
        this.data = data;
    }
}
