/*
 * Lets the user pick a colour from COLORS in a single-choice list and stores it as an int
 * preference. onPrepareDialogBuilder checks the current colour and records the tap. onDialogClosed
 * then turns the tapped index into a colour and saves it once the change listener agrees.
 */
package com.rennenor.smsmessages.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.rennenor.smsmessages.R;

/**
 * A dialog listing a few named colours; the chosen colour is stored with persistInt. White is left
 * out because the widget reads -1 (opaque white) as unset.
 */
public class ColorPreference extends DialogPreference
{
	/**
	 * Same order as the names in R.array.widget_text_color_names.
	 */
	public static final int[] COLORS = { Color.BLACK, Color.YELLOW, Color.RED, Color.BLUE, Color.GREEN };

	/**
	 * Index into COLORS of the row tapped in the current dialog; -1 means no tap yet.
	 */
	private int clickedIndex = -1;

	public ColorPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getValue()
	{
		// Returns -1 when nothing is stored, which matches no entry in COLORS, so no row starts
		// checked.
		return getPersistedInt(-1);
	}

	public void setValue(int color)
	{
		persistInt(color);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);
		int checked = -1;
		for (int i = 0; i < COLORS.length; i++)
		{
			// Colour ints are compared exactly; a stored Color.RED checks the third row.
			if (COLORS[i] == getValue())
				checked = i;
		}
		// Reset each time the dialog is built so a tap from an earlier showing cannot be saved
		// again.
		clickedIndex = -1;
		// A tap on a colour saves it and closes the dialog, like ListPreference.
		builder.setSingleChoiceItems(R.array.widget_text_color_names, checked, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				clickedIndex = which;
				// Recording BUTTON_POSITIVE makes DialogPreference pass true to onDialogClosed
				// when the dismiss below runs.
				ColorPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		});
		// Removes the OK button, so tapping a row is the only way to save.
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		if (positiveResult && clickedIndex >= 0)
		{
			int color = COLORS[clickedIndex];
			// If callChangeListener returns false, the stored colour is left unchanged.
			if (callChangeListener(color))
				setValue(color);
		}
	}
}
