package in.ubee.private_;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

/**
 * Bounded on-disk cache of downloaded streams, in the app's cache dir. The oldest entries are
 * dropped when the total size passes the cache size; entries older than the timeout (if one is set)
 * are not served.
 */
public final class CacheManager {

    private static CacheManager instance;

    private final File dir;
    private long cacheSize = 10 * 1024 * 1024;
    private long timeout;

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(new File(context.getApplicationContext().getCacheDir(), "ubee"));
        }
        return instance;
    }

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static String buildKey(String resource, String data) {
        String source = data == null ? resource : resource + '\n' + data;
        try {
            return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public synchronized void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
        trim();
    }

    /** Maximum age in milliseconds of a served entry; 0 or less keeps entries valid. */
    public synchronized void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** The cached content for key, or null when absent or expired. */
    public synchronized InputStream get(String key) {
        File file = new File(dir, buildKey(key, null));
        if (!file.isFile() || (timeout > 0 && System.currentTimeMillis() - file.lastModified() > timeout)) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException ex) {
            return null;
        }
    }

    /** Reads the stream, stores it under key when it fits the cache and returns its content. */
    public synchronized InputStream put(String key, InputStream in) throws IOException {
        byte[] content = StreamReader.readBytes(in);
        if (content.length <= cacheSize && (dir.isDirectory() || dir.mkdirs())) {
            File file = new File(dir, buildKey(key, null));
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content);
            } finally {
                out.close();
            }
            trim();
        }
        return new ByteArrayInputStream(content);
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > cacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
