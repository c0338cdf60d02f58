/*
 * Stores and loads serialized objects and PNG bitmaps as files in the app's private storage, each
 * file named by a key. writeObject and readObject pair up for Java serialization, readSystemConfig
 * loads the saved SystemConfig through readObject, and saveLocal and readLocal handle bitmaps.
 */
package nsc.myapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nsc.myapp.Config;
import nsc.myapp.bean.SystemConfig;

public class FileUtil {

    /**
     * Returns null when no config file exists or it cannot be read, because readObject already
     * turns any failure into null; a stored object of another type still throws
     * ClassCastException.
     */
    public static SystemConfig readSystemConfig(Context ctx) {
        try {
            return (SystemConfig) FileUtil.readObject(ctx, Config.SYSTEM_FILE_CONFIG);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeObject(Context ctx, String key, Object o) throws IOException {
        // MODE_PRIVATE replaces any existing file with this key, so only the latest object is
        // kept.
        FileOutputStream fos = ctx.openFileOutput(key, ctx.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(o);
        oos.close();
        fos.close();
    }

    public static Object readObject(Context ctx, String key) throws FileNotFoundException,
            IOException, ClassNotFoundException {
        // Any exception, including a missing file or a class that no longer deserializes, is
        // swallowed and yields null, so callers cannot tell a missing file from an unreadable one.
        try {
            FileInputStream fis = ctx.openFileInput(key);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object o = ois.readObject();
            ois.close();
            return o;
        } catch (Exception e) {
        }
        return null;
    }

    public static void delete(Context ctx, String key) throws FileNotFoundException,
            IOException, ClassNotFoundException {
        // The boolean from deleteFile is dropped, so deleting a missing key does nothing.
        ctx.deleteFile(key);
    }

    public static void saveLocal(Context context, Bitmap bitmap, String key) {
        if ((context == null) || (bitmap == null)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality 100 is ignored; the null checks above make a missing
            // context or bitmap a silent no-op.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap readLocal(Context context, String key) {
        FileInputStream fis = null;
        Bitmap image = null;
        try {
            fis = context.openFileInput(key);
            // Gives null both when the key has no file and when its contents do not decode as an
            // image.
            image = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return image;
    }

}
