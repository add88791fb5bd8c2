/*
 * Saves a bitmap as profile.jpg in the app's private imageDir folder and reads it back.
 * saveToInternalStorage returns the folder path that getImageFromStorage expects as its argument.
 */
package circle.game.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Image {

    public static Bitmap getImageFromStorage(String path) {

        Bitmap b = null;
        try {
            // Returns null when the file is absent, because the FileNotFoundException is caught,
            // and also when BitmapFactory cannot decode the file.
            File f = new File(path, "profile.jpg");
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IOException e) {
        }
        return b;
    }

    public static String saveToInternalStorage(Context context, Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(context);

        // private app directory "app_imageDir"
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Every save overwrites the same profile.jpg.
        File myPath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            // The bytes written are PNG despite the .jpg name. BitmapFactory detects the format
            // from the content, so reading the file back still works.
            fos = new FileOutputStream(myPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }
}
