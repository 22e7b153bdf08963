/*
 * Binds the text-to-PDF layout's create button and text field. inflate inflates
 * activity_text_to_pdf unattached, adds it to the parent if asked, and passes it to bind. bind
 * looks up btnCreate and then etText. If either is absent, it throws a NullPointerException naming
 * the first missing id; otherwise it casts the root to LinearLayout and keeps both views.
 */
package com.tormenix.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormenix.pdfmaker.R;

/**
 * Binding for activity_text_to_pdf. The create button and the text field are both required.
 */
public final class ActivityTextToPdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCreate;

  @NonNull
  public final EditText etText;

  private ActivityTextToPdfBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCreate,
      @NonNull EditText etText) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.etText = etText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextToPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextToPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that bind gets the layout's own root; asking inflate to attach
    // would make it return the parent.
    View root = inflater.inflate(R.layout.activity_text_to_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextToPdfBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a break leaves the missing view's id here for the message.
    int id;
    missingId: {
      id = R.id.btnCreate;
      TextView btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      // Reached only when both views were found.
      return new ActivityTextToPdfBinding((LinearLayout) rootView, btnCreate, etText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
