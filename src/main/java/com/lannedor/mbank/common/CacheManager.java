package com.lannedor.mbank.common;

import android.content.Context;
import android.net.Uri;

import com.lannedor.mbank.MBankApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Named files kept in the app's private files folder (e.g. the cropped profile avatar).
 */
public class CacheManager {
    private static CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }

    /** Copies the content behind source into the file called name; false when it cannot be read or written. */
    public boolean saveFile(Context context, Uri source, String name) {
        if (source == null)
            return false;
        File target = new File(context.getFilesDir(), name);
        File temp = new File(context.getFilesDir(), name + ".tmp");
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(temp)) {
            if (in == null)
                return false;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException | SecurityException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    /** The file saved under name; it does not exist when nothing was saved. */
    public File loadFile(String name) {
        return new File(MBankApplication.appContext.getFilesDir(), name);
    }
}
