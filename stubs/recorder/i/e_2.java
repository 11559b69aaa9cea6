package i;

import java.io.File;

/**
 * Stands in for the audio recorder library BaseActivity was written against (no registry serves
 * it): the factory that ties a set-up to the file it records into.
 */
public class e_2 {

    public static d_2 a(f_2 config, File file) {
        return new d_2(config, file);
    }
}
