package br.com.privivia.sdm.model;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class that stores and retrieves objects of any class that implements Serializable.
 */
public class ObjectStorage {

    /**
     * Saves an object in internal storage.
     *
     * @param ctx      application context
     * @param fileName name of the file representing the object
     * @param object   object to be saved. It needs to implement Serializable, otherwise it can't be saved.
     */
    public static void saveObject(final Context ctx, final String fileName, final Object object) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of the same name.
            fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            // Fails with an IOException if the object graph is not Serializable. Errors are only
            // logged, so callers cannot tell that a save failed.
            out.writeObject(object);
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("sdm", "FileNotFoundException while saving file" + e);
        } catch (IOException e) {
            Log.e("sdm", "IOException while saving file" + e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // already logged by the failure that left it open
            }
        }
    }

    /**
     * Loads a previously saved object from internal storage.
     *
     * @param ctx      application context
     * @param fileName file containing the object
     * @return the loaded object, or null if it could not be read
     */
    public static Object loadObject(final Context ctx, final String fileName) {
        // Returns null for a missing file, a read error or an unknown class, and also when the
        // stored object was null. Callers must cast the result.
        Object object = null;
        FileInputStream fis = null;
        try {
            fis = ctx.openFileInput(fileName);
            ObjectInputStream inputStream = new ObjectInputStream(fis);
            object = inputStream.readObject();
            inputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("sdm", "FileNotFoundException while reading file" + e);
        } catch (IOException e) {
            Log.e("sdm", "IOException while reading file" + e);
        } catch (ClassNotFoundException e) {
            Log.e("sdm", "ClassNotFoundException while reading file" + e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // already logged by the failure that left it open
            }
        }
        return object;
    }

    /**
     * Deletes an object from internal storage.
     *
     * @param ctx      application context
     * @param fileName name of the file that represents the object
     */
    public static void deleteObject(final Context ctx, final String fileName) {
        ctx.deleteFile(fileName);
    }

    /**
     * Checks if object file exists in internal storage.
     *
     * @param ctx      application context
     * @param fileName name of the file that represents the object
     * @return true of file exists, false otherwise
     */
    public static boolean fileExists(Context ctx, String fileName) {
        // getFilesDir is the directory that openFileOutput and openFileInput use, so this checks
        // the same file.
        File file = new File(ctx.getFilesDir(), fileName);
        return file.exists();
    }
}
