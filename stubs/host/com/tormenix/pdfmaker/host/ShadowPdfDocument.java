/*
 * Stand-in for Android's PdfDocument on the Robolectric host, whose native PDF writer is missing
 * (startPage throws "document is closed!"). Registered in robolectric.properties. Each page is a
 * Canvas drawing into a white bitmap at twice the page's point size (NATIVE graphics), and writeTo
 * hands the pages on to PDFBox, which writes a real PDF with pages of the same sizes.
 */
package com.tormenix.pdfmaker.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import dalvik.system.CloseGuard;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
  private static final int SCALE = 2;

  @RealObject private PdfDocument real;
  private final List<PageInfo> infos = new ArrayList<>();
  private final List<Bitmap> bitmaps = new ArrayList<>();
  private Page current;
  private Bitmap currentBitmap;
  private boolean closed;

  @Implementation
  protected Page startPage(PageInfo info) {
    throwIfClosed();
    if (current != null) {
      throw new IllegalStateException("Previous page not finished!");
    }
    currentBitmap = Bitmap.createBitmap(info.getPageWidth() * SCALE,
        info.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
    currentBitmap.eraseColor(Color.WHITE);
    Canvas canvas = new Canvas(currentBitmap);
    canvas.scale(SCALE, SCALE);
    current = ReflectionHelpers.callConstructor(Page.class,
        ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PageInfo.class, info));
    return current;
  }

  @Implementation
  protected void finishPage(Page page) {
    throwIfClosed();
    // A null page throws IllegalStateException here, where Android throws
    // IllegalArgumentException. This stub also never marks the page finished, so its canvas stays
    // usable after this call, unlike Android's.
    if (page == null || page != current) {
      throw new IllegalStateException("invalid page");
    }
    infos.add(page.getInfo());
    bitmaps.add(currentBitmap);
    current = null;
    currentBitmap = null;
  }

  @Implementation
  protected void writeTo(OutputStream out) throws IOException {
    throwIfClosed();
    try (PDDocument pdf = new PDDocument()) {
      for (int i = 0; i < bitmaps.size(); i++) {
        Bitmap b = bitmaps.get(i);
        PDRectangle box = new PDRectangle(infos.get(i).getPageWidth(), infos.get(i).getPageHeight());
        PDPage page = new PDPage(box);
        pdf.addPage(page);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, b.getWidth(), b.getHeight(), px, 0, b.getWidth());
        try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
          content.drawImage(LosslessFactory.createFromImage(pdf, img), 0, 0,
              box.getWidth(), box.getHeight());
        }
      }
      pdf.save(out);
    }
  }

  @Implementation
  protected List<PageInfo> getPages() {
    return Collections.unmodifiableList(infos);
  }

  @Implementation
  protected void close() {
    if (!closed) {
      closed = true;
      for (Bitmap b : bitmaps) {
        b.recycle();
      }
      bitmaps.clear();
      ReflectionHelpers.<CloseGuard>getField(real, "mCloseGuard").close();
    }
  }

  private void throwIfClosed() {
    if (closed) {
      throw new IllegalStateException("document is closed!");
    }
  }
}
