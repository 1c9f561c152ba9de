package com.af.rastreio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the screen capture to x, y, width and height, stores it as a PNG image and hands back its
 * Uri for the share intent. The height is cut where the capture ends.
 */
public class SaveAndShareBitmap {
    private Uri imageUri;

    public SaveAndShareBitmap(Bitmap bitmap, Context context, float x, float y, float width, float height) {
        int altura = Math.min((int) height, bitmap.getHeight() - (int) y);
        Bitmap recorte = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) width, altura);
        File arquivo = new File(context.getCacheDir(), "rastreio.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            recorte.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", arquivo);
        } catch (IOException e) {
            Log.e("log", "erro ao salvar imagem " + e.getMessage());
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
