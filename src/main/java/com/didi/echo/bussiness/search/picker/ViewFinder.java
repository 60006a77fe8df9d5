/*
 * Fluent helper that selects one view with findView and then chains actions on it. Setters
 * silently do nothing when no view was found or the view is of the wrong type. Find views under
 * the root view when built from one, otherwise through the activity.
 */
package com.didi.echo.bussiness.search.picker;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ViewFinder {
  private Activity activity;
  private Context context;
  private View rootView;
  private View currentView;

  public ViewFinder(Activity activity) {
    this.activity = activity;
    // Uses the application context, not the activity, for system services.
    this.context = activity.getApplicationContext();
  }

  public ViewFinder(View view) {
    this.rootView = view;
    this.context = view.getContext();
  }

  /**
   * Replaces the current view; a missing id leaves it null, which the null checks in later calls
   * absorb.
   */
  public ViewFinder findView(int resId) {
    if (rootView != null) {
      this.currentView = rootView.findViewById(resId);
    } else {
      this.currentView = activity.findViewById(resId);
    }
    return this;
  }

  public ImageView getImageView() {
    return (ImageView) getView();
  }

  /**
   * Unchecked cast: a non-EditText current view throws ClassCastException, and null is returned as
   * is.
   */
  public EditText getEditText() {
    return (EditText) currentView;
  }

  public ViewFinder setImage(int res) {
    if (currentView instanceof ImageView)
      ((ImageView) currentView).setImageResource(res);
    return this;
  }

  public ViewFinder show() {
    if (currentView != null) {
      currentView.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public ViewFinder hide() {
    if (currentView != null)
      currentView.setVisibility(View.GONE);
    return this;
  }

  public ViewFinder invisible() {
    if (currentView != null)
      currentView.setVisibility(View.INVISIBLE);
    return this;
  }

  public ViewFinder setOnClickListener(View.OnClickListener listener) {
    if (currentView != null)
      currentView.setOnClickListener(listener);
    return this;
  }

  public ViewFinder setText(CharSequence text) {
    if (currentView != null && currentView instanceof TextView) {
      ((TextView) currentView).setText(text);
    }
    return this;
  }

  public ViewFinder setHint(int hint) {
    if (currentView != null && currentView instanceof TextView) {
      ((TextView) currentView).setHint(hint);
    }
    return this;
  }

  public ViewFinder setTextResource(int text) {
    if (currentView != null && currentView instanceof TextView) {
      ((TextView) currentView).setText(text);
    }
    return this;
  }

  public ViewFinder setAlpha(float alpha) {
    if (currentView != null) {
      currentView.setAlpha(alpha);
    }
    return this;
  }

  public ViewFinder setVisibility(int visibility) {
    if (currentView != null) {
      currentView.setVisibility(visibility);
    }
    return this;
  }

  public View getView() {
    return currentView;
  }

  /**
   * Returns null rather than an empty string when the current view is absent or not a TextView.
   */
  public String getText() {
    if (currentView != null && currentView instanceof TextView) {
      return ((TextView) currentView).getText().toString();
    }
    return null;
  }

  public ViewFinder setAdapter(BaseAdapter adapter) {
    if (currentView != null && currentView instanceof ListView) {
      ((ListView) currentView).setAdapter(adapter);
    }
    return this;
  }

  public ViewFinder requestFocus() {
    if (currentView != null) {
      getView().requestFocus();
    }
    return this;
  }

  /**
   * Showing focuses the view and toggles the keyboard with SHOW_FORCED; hiding uses the view's
   * window token. With no current view, nothing happens either way.
   */
  public ViewFinder toggleKeyboard(boolean on) {
    if (context != null) {
      InputMethodManager imm =
          (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (on && currentView != null) {
        currentView.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      } else if (currentView != null) {
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
      }
    }
    return this;
  }

  /**
   * No-op TextWatcher, so subclasses override only the callbacks they need.
   */
  public static class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }
}
