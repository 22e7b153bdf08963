/*
 * Gives typed access to the views of the activity_main layout: a TextView banner button, an
 * ImageView settings button, a search EditText, three LinearLayout nav items, the rvFiles
 * RecyclerView, four MaterialCardView tiles and an empty-state TextView, all under a LinearLayout
 * root. The two inflate overloads create the tree and hand it to bind, the only caller of the
 * private constructor, which resolves all twelve children before building the object. Any absent
 * child stops binding with a NullPointerException that names it.
 */
package com.tormenix.pdfmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.tormenix.pdfmaker.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBannerCta;

  @NonNull
  public final ImageView btnSettings;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout navFav;

  @NonNull
  public final LinearLayout navFiles;

  @NonNull
  public final LinearLayout navMore;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final MaterialCardView tileImages;

  @NonNull
  public final MaterialCardView tileOcr;

  @NonNull
  public final MaterialCardView tileOpen;

  @NonNull
  public final MaterialCardView tileText;

  @NonNull
  public final TextView tvEmpty;

  /**
   * The arguments follow the same order as the lookups in bind and are stored unchanged; the
   * constructor does no checks of its own and relies on bind to pass only views it found.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBannerCta,
      @NonNull ImageView btnSettings, @NonNull EditText etSearch, @NonNull LinearLayout navFav,
      @NonNull LinearLayout navFiles, @NonNull LinearLayout navMore, @NonNull RecyclerView rvFiles,
      @NonNull MaterialCardView tileImages, @NonNull MaterialCardView tileOcr,
      @NonNull MaterialCardView tileOpen, @NonNull MaterialCardView tileText,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBannerCta = btnBannerCta;
    this.btnSettings = btnSettings;
    this.etSearch = etSearch;
    this.navFav = navFav;
    this.navFiles = navFiles;
    this.navMore = navMore;
    this.rvFiles = rvFiles;
    this.tileImages = tileImages;
    this.tileOcr = tileOcr;
    this.tileOpen = tileOpen;
    this.tileText = tileText;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout itself, narrowing the View return type of ViewBinding.getRoot so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater: the root is inflated detached, using parent
    // only to build layout parameters, then added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before calling findChildViewById, which searches the descendants of
    // rootView, and a null result breaks out with id still naming that view. For example, if
    // tileOcr is absent while all earlier views exist, the break happens with id equal to
    // R.id.tileOcr, and tileOpen, tileText and tvEmpty are never looked up.
    missingId: {
      id = R.id.btnBannerCta;
      TextView btnBannerCta = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerCta == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.navFav;
      LinearLayout navFav = ViewBindings.findChildViewById(rootView, id);
      if (navFav == null) {
        break missingId;
      }

      id = R.id.navFiles;
      LinearLayout navFiles = ViewBindings.findChildViewById(rootView, id);
      if (navFiles == null) {
        break missingId;
      }

      id = R.id.navMore;
      LinearLayout navMore = ViewBindings.findChildViewById(rootView, id);
      if (navMore == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.tileImages;
      MaterialCardView tileImages = ViewBindings.findChildViewById(rootView, id);
      if (tileImages == null) {
        break missingId;
      }

      id = R.id.tileOcr;
      MaterialCardView tileOcr = ViewBindings.findChildViewById(rootView, id);
      if (tileOcr == null) {
        break missingId;
      }

      id = R.id.tileOpen;
      MaterialCardView tileOpen = ViewBindings.findChildViewById(rootView, id);
      if (tileOpen == null) {
        break missingId;
      }

      id = R.id.tileText;
      MaterialCardView tileText = ViewBindings.findChildViewById(rootView, id);
      if (tileText == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; otherwise ClassCastException is
      // thrown here even though every lookup passed.
      return new ActivityMainBinding((LinearLayout) rootView, btnBannerCta, btnSettings, etSearch,
          navFav, navFiles, navMore, rvFiles, tileImages, tileOcr, tileOpen, tileText, tvEmpty);
    }
    // The id left by the failed lookup is turned into its full resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
