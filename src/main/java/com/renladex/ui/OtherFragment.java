/*
 * The text is white and centred. source must be set before onCreateView, because the type is read
 * there.
 */
package com.renladex.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A source that is neither image nor video: its type, in the middle of the page.
 */
public class OtherFragment extends BaseFragment {

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    TextView textView = new TextView(requireContext());
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(Color.WHITE);
    // Shows the raw type string. For example, a source of type "audio" shows audio.
    textView.setText(source.type);
    return textView;
  }
}
