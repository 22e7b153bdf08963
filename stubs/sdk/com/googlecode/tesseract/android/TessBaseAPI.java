/*
 * Stand-in for Tesseract4Android's TessBaseAPI, which no registry here serves (its native code is
 * built for Android devices): only the members OcrActivity calls. Recognition is real: it hands
 * the image to the tesseract command (Debian's tesseract-ocr) with the language data found under
 * dataPath/tessdata, as the library does on Android.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {
  /** Tesseract's LSTM engine, the only one this stand-in runs. */
  public static final int OEM_LSTM_ONLY = 1;

  private File tessdata;
  private String language;
  private File image;

  /** False when dataPath/tessdata holds no readable data for the language. */
  public boolean init(String dataPath, String language, int ocrEngineMode) {
    File data = new File(dataPath, "tessdata/" + language + ".traineddata");
    if (!data.isFile() || !data.canRead() || data.length() == 0) {
      return false;
    }
    this.tessdata = data.getParentFile();
    this.language = language;
    return true;
  }

  public void setImage(Bitmap bitmap) {
    try {
      recycleImage();
      image = File.createTempFile("tess", ".png");
      try (OutputStream out = new FileOutputStream(image)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The recognised text, or null before init and setImage. */
  public String getUTF8Text() {
    if (tessdata == null || image == null) {
      return null;
    }
    try {
      Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout",
          "--tessdata-dir", tessdata.getPath(), "-l", language, "--oem", "1")
          .redirectError(ProcessBuilder.Redirect.DISCARD)
          .start();
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      try (InputStream in = p.getInputStream()) {
        in.transferTo(text);
      }
      if (p.waitFor() != 0) {
        throw new IllegalStateException("tesseract exited with " + p.exitValue());
      }
      return text.toString(StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    }
  }

  public void recycle() {
    recycleImage();
    tessdata = null;
  }

  private void recycleImage() {
    if (image != null) {
      image.delete();
      image = null;
    }
  }
}
