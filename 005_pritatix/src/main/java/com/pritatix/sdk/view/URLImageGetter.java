/*
 * Supplies images for Html-rendered text in a TextView. It returns a placeholder URLDrawable at
 * once and fills it later. Data URIs that contain "base64" are decoded synchronously, and other
 * URLs are fetched on one background thread. Every image is scaled to a fixed size derived from
 * the display width. After each fill, the TextView's text is set again so it lays out with the new
 * bounds.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class URLImageGetter implements Html.ImageGetter {
  // One worker at most, which ends after a minute without images, so getters do not keep threads.
  ExecutorService pool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
  TextView mTextView;
  Context mContext;

  private int mWidth;
  private int mHeight;

  public URLImageGetter(TextView textView, Context context) {
    this.mTextView = textView;
    this.mContext = context;
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    // The width is the display width minus 60 px. The height keeps a 1240:1753 ratio with integer
    // division, e.g. a width of 1020 gives a height of 1020*1753/1240 = 1441.
    mWidth = display.getWidth() - 60;
    mHeight = mWidth * 1753 / 1240;
  }

  @Override
  public Drawable getDrawable(final String url) {
    final URLDrawable urlDrawable = new URLDrawable();
    if (url.matches("data:image.*base64.*")) {
      String base64Source = url.replaceAll("data:image.*base64", "");
      byte[] data = Base64.decode(base64Source, Base64.DEFAULT);
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      Drawable image = new BitmapDrawable(mContext.getResources(), bitmap);
      image.setBounds(0, 0, mWidth, mHeight);
      urlDrawable.setDrawable(image);

      urlDrawable.setBounds(0, 0, mWidth, mHeight);
      mTextView.invalidate();
      // Setting the same text again makes the TextView measure its image spans again with the new
      // bounds.
      mTextView.setText(mTextView.getText());
    } else {

      pool.execute(
          new Runnable() {
            @Override
            public void run() {
              Log.e("matl", ">>>>>>>>>>>>>线程名: " + Thread.currentThread().getName() + "  url: " + url);

              InputStream is = null;
              try {
                is = (InputStream) new URL(url).getContent();
                final Drawable drawable = Drawable.createFromResourceStream(mContext.getResources(), null, is, "src", null);
                // undecodable content yields no drawable
                if (drawable != null) {
                  // The drawable is handed to the UI thread, because this code runs on the pool
                  // worker and views may only be touched on the main thread.
                  mTextView.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          drawable.setBounds(0, 0, mWidth, mHeight);
                          urlDrawable.setDrawable(drawable);
                          urlDrawable.setBounds(0, 0, mWidth, mHeight);
                          mTextView.invalidate();
                          mTextView.setText(mTextView.getText());
                        }
                      });
                }
                is.close();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    }

    // For network URLs, the placeholder is returned before loading finishes and is filled in later
    // by the posted runnable.
    return urlDrawable;
  }
}
