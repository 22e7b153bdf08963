/*
 * Ties the PDF viewer layout's views to typed fields. inflate inflates activity_pdf_viewer without
 * attaching it, adds it to the parent if asked, and hands the root to bind. bind looks up each
 * required id in a fixed order and builds the binding only when all of them are found. The first
 * missing view ends the search, and its resource name goes into a NullPointerException. The root
 * is cast to LinearLayout, so the layout's top view must be one.
 */
package com.tormenix.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormenix.pdfmaker.R;

/**
 * Binding for activity_pdf_viewer with nine required views: the bar buttons, the page scroller
 * inside its horizontal scroller, and the name, page and status texts.
 */
public final class ActivityPdfViewerBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; the other fields are the layout's children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final TextView btnZoomIn;

  @NonNull
  public final TextView btnZoomOut;

  @NonNull
  public final HorizontalScrollView hscroll;

  @NonNull
  public final RecyclerView rvPages;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvStatus;

  private ActivityPdfViewerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnShare, @NonNull TextView btnZoomIn, @NonNull TextView btnZoomOut,
      @NonNull HorizontalScrollView hscroll, @NonNull RecyclerView rvPages,
      @NonNull TextView tvName, @NonNull TextView tvPage, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.hscroll = hscroll;
    this.rvPages = rvPages;
    this.tvName = tvName;
    this.tvPage = tvPage;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the view comes back unattached and no parent's layout params
    // are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterwards. With attach true, inflate
    // would return the parent instead of the layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_pdf_viewer, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    // Any break leaves this labelled block and skips the return, so control goes straight to the
    // throw below.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches the views below rootView and returns null when no view has this
      // id.
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnZoomIn;
      TextView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btnZoomOut;
      TextView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.hscroll;
      HorizontalScrollView hscroll = ViewBindings.findChildViewById(rootView, id);
      if (hscroll == null) {
        break missingId;
      }

      id = R.id.rvPages;
      RecyclerView rvPages = ViewBindings.findChildViewById(rootView, id);
      if (rvPages == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast fails if the layout's root is not a
      // LinearLayout.
      return new ActivityPdfViewerBinding((LinearLayout) rootView, btnBack, btnShare, btnZoomIn,
          btnZoomOut, hscroll, rvPages, tvName, tvPage, tvStatus);
    }
    // getResourceName gives the full package:type/entry name, which identifies the missing view in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
