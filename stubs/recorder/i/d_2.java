package i;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stands in for the audio recorder library BaseActivity was written against (no registry serves
 * it): the recorder. a() starts reading PCM from AudioRecord on its own thread, handing each chunk
 * to the listener and appending it, raw, to the file; b() stops, waits for the thread and frees
 * the file and the AudioRecord.
 */
public class d_2 {

    private final f_2 config;
    private final File file;
    private AudioRecord audioRecord;
    private FileOutputStream out;
    private Thread thread;
    private volatile boolean running;
    /** A write failure on the recording thread, reported by b(). */
    private volatile IOException failure;

    d_2(f_2 config, File file) {
        this.config = config;
        this.file = file;
    }

    public void a() throws IOException {
        c_2 s = config.source.settings;
        int size = Math.max(4096,
                AudioRecord.getMinBufferSize(s.sampleRate, s.channelConfig, s.audioEncoding));
        out = new FileOutputStream(file);
        audioRecord = new AudioRecord(s.audioSource, s.sampleRate, s.channelConfig,
                s.audioEncoding, size);
        audioRecord.startRecording();
        running = true;
        thread = new Thread(() -> record(size), "recorder");
        thread.start();
    }

    private void record(int size) {
        byte[] buffer = new byte[size];
        try {
            while (running) {
                // read blocks until the buffer is filled at the sample rate; a negative count is
                // an AudioRecord error and ends the recording.
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    break;
                }
                byte[] chunk = Arrays.copyOf(buffer, n);
                config.listener.a(new b_2(chunk));
                out.write(chunk);
            }
        } catch (IOException e) {
            failure = e;
        }
    }

    public void b() throws IOException {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        out.close();
        if (failure != null) {
            throw failure;
        }
    }
}
