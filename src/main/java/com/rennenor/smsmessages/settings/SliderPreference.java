/*
 * Keeps a float preference edited in a dialog that holds a SeekBar from 0 to 100. The field value
 * mirrors the stored float, and every setValue also writes it with persistFloat. onSetInitialValue
 * loads the value first. The dialog view turns it into progress, and a positive close turns
 * progress back into a float, which the change listener may veto.
 */
package com.rennenor.smsmessages.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A dialog with a SeekBar from 0 to 100, stored with persistFloat as progress / 100f (0 to 1).
 */
public class SliderPreference extends DialogPreference
{
	private float value = 0f;
	private SeekBar seekBar;

	public SliderPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public float getValue()
	{
		return value;
	}

	public void setValue(float value)
	{
		this.value = value;
		persistFloat(value);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		return a.getFloat(index, 0f);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		// A restored value uses the current field as the fallback and is not written again; only
		// the default path persists.
		if (restorePersistedValue)
			value = getPersistedFloat(value);
		else
			setValue((Float) defaultValue);
	}

	@Override
	protected View onCreateDialogView()
	{
		seekBar = new SeekBar(getContext());
		seekBar.setMax(100);
		// The progress is rounded, so 0.256 shows as 26, and saving without moving the bar stores
		// 0.26.
		seekBar.setProgress(Math.round(value * 100));
		seekBar.setPadding(40, 40, 40, 40);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		if (positiveResult)
		{
			// Integer progress over 100f gives 0.00 to 1.00 in steps of 0.01, so 73 becomes 0.73.
			float newValue = seekBar.getProgress() / 100f;
			if (callChangeListener(newValue))
				setValue(newValue);
		}
	}
}
