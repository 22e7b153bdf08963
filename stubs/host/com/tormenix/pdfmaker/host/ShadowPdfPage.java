/*
 * Stand-in for Android's PdfRenderer.Page on the Robolectric host (see ShadowPdfRenderer): sizes
 * in points, and render sets the bitmap's pixels to PDFBox's rendering of the page on white,
 * scaled to the bitmap's size (the clip and transform Android takes are not used).
 */
package com.tormenix.pdfmaker.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfPage {
  private ShadowPdfRenderer renderer;
  private int index;
  private PDRectangle box;

  @Implementation
  protected void __constructor__(PdfRenderer outer, int index) {
    this.renderer = Shadow.extract(outer);
    this.index = index;
    this.box = renderer.document.getPage(index).getCropBox();
  }

  @Implementation
  protected int getIndex() {
    return index;
  }

  @Implementation
  protected int getWidth() {
    return Math.round(box.getWidth());
  }

  @Implementation
  protected int getHeight() {
    return Math.round(box.getHeight());
  }

  @Implementation
  protected void render(Bitmap bitmap, Rect clip, Matrix transform, int renderMode) {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // PDFBox clears the page to the background colour before drawing it.
    g.setBackground(Color.WHITE);
    try {
      new PDFRenderer(renderer.document).renderPageToGraphics(index, g,
          w / box.getWidth(), h / box.getHeight());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    } finally {
      g.dispose();
    }
    int[] px = new int[w * h];
    img.getRGB(0, 0, w, h, px, 0, w);
    bitmap.setPixels(px, 0, w, 0, 0, w, h);
  }

  @Implementation
  protected void close() {}
}
