/*
 * Shows the exit layout and closes itself after EXIT_DELAY_MS; the delayed finish is posted on the
 * main looper in onCreate and removed again in onDestroy.
 */
package com.rennenor.smsmessages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen the app leaves through: a goodbye text that closes itself after about 2 seconds.
 */
public class SmsExitScreenActivity extends AppCompatActivity
{
	public static final long EXIT_DELAY_MS = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishRunnable = new Runnable()
	{
		public void run()
		{
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_main);
		handler.postDelayed(finishRunnable, EXIT_DELAY_MS);
	}

	@Override
	protected void onDestroy()
	{
		// Drops the pending finish so the handler no longer holds this activity or calls finish on
		// it once it is gone.
		handler.removeCallbacks(finishRunnable);
		super.onDestroy();
	}
}
