package in.ubee.private_;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for MD5 checks of streams.
 */
public final class Md5Utils {
    
    /**
     * This class just expose static methods, so it cannot be instantiated.
     */
    private Md5Utils() {
        /* Nothing */
    }
    
    private static final String tag = Md5Utils.class.getSimpleName();
    
    /**
     * Given a quick summary (MD5) this method verifies that the content the provided {@link InputStream} contains the
     * same and return an {@link InputStream} with the same content. Verificates the hash mark MD5 (Message-Digest
     * algorithm 5) of the file.
     * @param hashMD5Provided the MD5 to check with.
     * @param contentStream is the {@link InputStream} with the content to check. <b>WARNING</b> . This will be consumed
     *          to generate MD5 and closed, so it can't be used again.
     * @return a new stream with the content read from contentStream.
     * @throws IOException on error closing the internal buffer.
     * @throws Md5MismatchException contentStream MD5 is not equal to hashMD5Provided.
     */
    public static InputStream verifyMd5Stream(final String hashMD5Provided, final InputStream contentStream)
                                                                                                           throws IOException,
                                                                                                           Md5MismatchException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final String calculatedMd5 = computeMd5(contentStream, bos);
        final ByteArrayInputStream toReturn = new ByteArrayInputStream(bos.toByteArray());
        bos.close();
        if (!calculatedMd5.equalsIgnoreCase(hashMD5Provided)) {
            throw new Md5MismatchException(hashMD5Provided + " is not equal to MD5 from file " + calculatedMd5);
        }
        if (VerboseLog.isEnabled()) {
            Log.v(tag, "Calculated digest: " + calculatedMd5);
            Log.v(tag, "Provided digest: " + hashMD5Provided);
            Log.v(tag, "MD5 is equal? " + calculatedMd5.equalsIgnoreCase(hashMD5Provided));
        }
        return toReturn;
    }
    
    /**
     * Read the whole stream, optionally copying its bytes, and return its MD5 summary.
     * @param contentStream {@link InputStream} with file content, closed at the end
     * @param copy where copy the bytes read
     * @return MD5 summary, or <tt>null</tt> if the digest is not available
     */
    public static String computeMd5(final InputStream contentStream, final ByteArrayOutputStream copy) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (final NoSuchAlgorithmException e) {
            if (VerboseLog.isEnabled()) {
                Log.e(tag, "Exception while getting digest", e);
            }
            try {
                contentStream.close();
            } catch (final IOException ex) {
            }
            return null;
        }
        int read = 0;
        final byte[] buffer = new byte[8192];
        try {
            while ((read = contentStream.read(buffer)) > 0) {
                if (copy != null) {
                    copy.write(buffer, 0, read);
                }
                digest.update(buffer, 0, read);
            }
            if (copy != null) {
                copy.flush();
            }
            final byte[] md5 = digest.digest();
            final BigInteger bi = new BigInteger(1, md5);
            final String md5Hex = String.format("", bi.toString(16));
            return md5Hex.replace(' ', '0');
        } catch (final IOException ex) {
            throw new RuntimeException("Unable to process file for MD5", ex);
        } finally {
            try {
                contentStream.close();
            } catch (final IOException e) {
                if (VerboseLog.isEnabled()) {
                    Log.e(tag, "Exception on closing MD5 input stream", e);
                }
            }
        }
    }
}
