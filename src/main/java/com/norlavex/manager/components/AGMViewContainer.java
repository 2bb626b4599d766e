/*
 * Builds the activity's content as a FrameLayout with the GL view under a single-line EditText
 * anchored to the bottom. init must run first, since every other method uses the inputView it
 * creates. showInputView and hideInputView switch the field and the soft keyboard on and off, and
 * the field's Done action sends its text to the engine through DemoRenderer.nativeSendResult.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavex.lib.DemoRenderer;

/**
 * Lays out the activity's content: the game view fills it and the text-input view lies over its
 * bottom, hidden until the engine asks for text.
 */
public class AGMViewContainer {

	private static AGMViewContainer instance = null;

	private EditText inputView = null;

	private AGMViewContainer() {
	}

	public synchronized static AGMViewContainer getInstance() {
		if (instance == null) {
			instance = new AGMViewContainer();
		}
		return instance;
	}

	public void init(Activity activity, View gameView) {
		FrameLayout container = new FrameLayout(activity);
		// Added first, so the input view added later is drawn on top of it.
		container.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		inputView = new EditText(activity);
		inputView.setSingleLine(true);
		inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputView.setVisibility(View.GONE);
		// What the user entered goes back to the engine.
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for any editor action, including Enter, and sends the text without hiding
				// the field; hiding is the separate hideInputView call.
				DemoRenderer.nativeSendResult(v.getText().toString());
				// Returning true consumes the action, so TextView skips its own handling of Done.
				return true;
			}
		});
		container.addView(inputView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		activity.setContentView(container);
	}

	/**
	 * The input view takes the game view's width.
	 */
	public void changeInputView(int width, int height) {
		ViewGroup.LayoutParams params = inputView.getLayoutParams();
		// Only the width changes; the height stays WRAP_CONTENT as set in init.
		params.width = width;
		inputView.setLayoutParams(params);
	}

	/**
	 * Shows the input view with the engine's text, at most maxLength characters; inputType 0 is plain
	 * text.
	 */
	public void showInputView(String text, int inputType, int maxLength) {
		// Any nonzero inputType is used as given, e.g. InputType.TYPE_CLASS_NUMBER.
		inputView.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
		// Replaces all earlier filters; a maxLength of 0 lets no characters be entered.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// setText runs through the new filter, so text longer than maxLength is cut to fit.
		inputView.setText(text);
		// The field's own length is used rather than the argument's, so the cursor never goes past
		// a cut string.
		inputView.setSelection(inputView.getText().length());
		inputView.setVisibility(View.VISIBLE);
		// Focus comes before showSoftInput, which opens the keyboard only for a focused view.
		inputView.requestFocus();
		getInputMethodManager().showSoftInput(inputView, 0);
	}

	public void hideInputView() {
		inputView.setVisibility(View.GONE);
		// Uses the field's window token, so the keyboard closes even though the field is already
		// gone.
		getInputMethodManager().hideSoftInputFromWindow(inputView.getWindowToken(), 0);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
