package i;

/**
 * Stands in for the audio recorder library BaseActivity was written against (no registry serves
 * it): the PCM source, read with the given AudioRecord settings.
 */
public class g_2 {

    final c_2 settings;

    g_2(c_2 settings) {
        this.settings = settings;
    }

    public static class a_2 extends g_2 {
        public a_2(c_2.a_2 settings) {
            super(settings);
        }
    }
}
