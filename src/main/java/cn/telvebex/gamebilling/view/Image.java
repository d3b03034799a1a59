/*
 * Wraps a Bitmap decoded from an app asset; createImage is the only way to build one.
 */
package cn.telvebex.gamebilling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image
{
  private final Bitmap mBitmap;

  private Image(Bitmap bitmap)
  {
    mBitmap = bitmap;
  }

  /**
   * Loads an image from the app's assets; the path is given from the assets' root, as
   * "/OpeningAnimation/g_logo_cmcc.png".
   */
  public static Image createImage(Context context, String path) throws IOException
  {
    // AssetManager paths carry no leading slash, so one is stripped.
    InputStream in = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      // decodeStream returns null for data it cannot decode. That becomes an IOException, so
      // callers never get an Image without a bitmap.
      if (bitmap == null) throw new IOException("cannot decode " + path);
      return new Image(bitmap);
    }
    finally {
      in.close();
    }
  }

  public Bitmap getBitmap()
  {
    return mBitmap;
  }
}
