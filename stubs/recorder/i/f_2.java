package i;

/**
 * Stands in for the audio recorder library BaseActivity was written against (no registry serves
 * it): a PCM recording set-up, the source and who hears each chunk.
 */
public class f_2 {

    final g_2 source;
    final c_2 listener;

    f_2(g_2 source, c_2 listener) {
        this.source = source;
        this.listener = listener;
    }

    /** Called on the recording thread for every chunk read. */
    public interface c_2 {
        void a(i.b_2 chunk);
    }

    public static class b_2 extends f_2 {
        public b_2(g_2 source, f_2.c_2 listener) {
            super(source, listener);
        }
    }
}
