/*
 * Gives typed access to the views of the activity_images_to_pdf layout: a LinearLayout root, two
 * TextView buttons, a CheckBox and a RecyclerView. Both inflate overloads build the tree and pass
 * it to bind, which constructs the object only after finding all four children, so every public
 * field is non-null.
 */
package com.tormenix.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormenix.pdfmaker.R;

public final class ActivityImagesToPdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCreate;

  @NonNull
  public final TextView btnPick;

  @NonNull
  public final CheckBox cbScan;

  @NonNull
  public final RecyclerView rvImages;

  private ActivityImagesToPdfBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCreate,
      @NonNull TextView btnPick, @NonNull CheckBox cbScan, @NonNull RecyclerView rvImages) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnPick = btnPick;
    this.cbScan = cbScan;
    this.rvImages = rvImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagesToPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagesToPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and attaching is done by hand, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_images_to_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagesToPdfBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view's id; the
    // order is btnCreate, btnPick, cbScan, rvImages.
    missingId: {
      id = R.id.btnCreate;
      TextView btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnPick;
      TextView btnPick = ViewBindings.findChildViewById(rootView, id);
      if (btnPick == null) {
        break missingId;
      }

      id = R.id.cbScan;
      CheckBox cbScan = ViewBindings.findChildViewById(rootView, id);
      if (cbScan == null) {
        break missingId;
      }

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityImagesToPdfBinding((LinearLayout) rootView, btnCreate, btnPick, cbScan,
          rvImages);
    }
    // getResourceName turns the int id into its full resource name, so the exception message shows
    // the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
