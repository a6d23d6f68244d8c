/*
 * Shows a single message full screen. It reads the text from the "quoteContent" extra of the
 * launching intent, puts it into the layout's content view and fades it in.
 */
package com.rennenor.smsmessages.smspagedisplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.rennenor.smsmessages.R;

public class SmsFullPageDisplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smsfullpagedisplay);


        Bundle extras = getIntent().getExtras();
        String quoteContent=extras.getString("quoteContent");

        TextView contentTextView=((TextView) findViewById(R.id.content));

        contentTextView.setText(quoteContent);

        // The fade starts the text at a quarter of full opacity, so it never starts fully hidden,
        // and ends fully opaque.
        AlphaAnimation fader = new AlphaAnimation(0.25f, 1.0f);
        contentTextView.startAnimation(fader);
        fader.setDuration(1200);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
