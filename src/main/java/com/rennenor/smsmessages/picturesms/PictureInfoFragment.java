/*
 * Shows a picture quote's details as a list and forwards its share and download buttons to the
 * picture fragment. onCreate reads the PictureSmsStructure stored in the arguments under
 * "pictureInfo", turns it into a string table with getPictureQuoteInfoInArray and hands that to
 * PictureInfoAdapter. onCreateView inflates the layout and wires both buttons. Clicks are not
 * handled here: they go to the PictureQuoteFragment held in that class's static instance, so that
 * fragment must have been created first. The options menu adds a report action, which opens a
 * dialog and then, once its checks pass, an email chooser.
 */
package com.rennenor.smsmessages.picturesms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.misc.SmsUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class PictureInfoFragment extends ListFragment implements View.OnClickListener {
    /**
     * Null until onCreate reads the arguments. It stays null when the argument is missing, and
     * then the list is never filled.
     */
    private PictureSmsStructure pictureInfo = null;
    public PictureInfoAdapter adapter;
    Button shareButton;
    Button downloadButton;

    /**
     * Both values are filled from the report dialog's fields when Send is pressed; sendReportEmail
     * reads comment.
     */
    private String comment = "";
    private String email = "";

    /**
     * Both buttons hand off to the picture fragment by string id. onClicktoDelgate maps "shareBtn"
     * and "downloadBtn" back to that fragment's own buttons, so the save and share work, the
     * checks and the messages all live there. getInstance returns the PictureQuoteFragment whose
     * onCreate ran last.
     */
    public void onClick(View v) {
        PictureQuoteFragment quoteFragment = PictureQuoteFragment.getInstance();
        if (v == shareButton){
            quoteFragment.onClicktoDelgate("shareBtn");
          }

        else if (v == downloadButton){

            quoteFragment.onClicktoDelgate("downloadBtn");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getArguments must not be null here; a missing key yields null, which is handled below.
        pictureInfo = (PictureSmsStructure) getArguments().getSerializable("pictureInfo");


        if (pictureInfo == null){
            Crouton.makeText(getActivity(), "Pic Info is not received", Style.ALERT).show();
            // Returning here skips the retained state, the menu and the adapter, so the list stays
            // empty.
            return;
        }
        // Retain this fragment across configuration changes

        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Each inner array becomes one row of PictureInfoAdapter, drawn with the
        // pictureinfo_listitem layout.
        String[][] header = pictureInfo.getPictureQuoteInfoInArray();
        adapter = new PictureInfoAdapter(getActivity(), R.layout.pictureinfo_listitem, header);
        setListAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.picturequote_info_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.pictureinfo_listview, container, false);
        shareButton = (Button) view.findViewById(R.id.shareBtn);
        downloadButton = (Button) view.findViewById(R.id.downloadBtn);
        // Listeners are set on each new view, because the inflated view is rebuilt after a
        // configuration change while the retained fragment object lives on.
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        return  view;
    }

    @Override
    public void onDestroy() {
        // Dismisses any pending Crouton messages so none outlives this fragment.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {

            // Returning false leaves up navigation to the activity.
            case android.R.id.home:
                return false;
            case R.id.picquotes_flag:

                showReportDialog();

                return  true;


            default:

                return super.onOptionsItemSelected(menuItem);

        }


    }

    /**
     * Builds a dialog with comment and email fields stacked vertically. The Send handler checks
     * the email first and then requires a non-empty comment; at the first failure it shows a
     * Crouton and stops. The AlertDialog closes on either button, whatever the checks decide.
     */
    private void showReportDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Report this image?");
        alert.setMessage("");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 30);



        final EditText commentField = new EditText(getActivity());
        commentField.setHint("Your comment");
        layout.addView(commentField);

        final EditText emailField = new EditText(getActivity());
        emailField.setHint("Email address");
        layout.addView(emailField);

        alert.setView(layout);
        alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                email = emailField.getText().toString();

                if (!SmsUtils.isValidEmail(email)) {
                    Crouton.makeText(getActivity(), "Please enter a valid email address", Style.ALERT).show();
                    return;
                }

                // comment is stored before the emptiness check, so a rejected empty comment still
                // replaces the previous value.
                comment = commentField.getText().toString();
                if (commentField.getText().toString().isEmpty()) {
                    Crouton.makeText(getActivity(), "Enter Correction input", Style.ALERT).show();
                    return;
                }

                sendReportEmail();


            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }




        /**
         * The body has two lines, "Image: <url>" and "Comment: <comment>". ACTION_SENDTO with a
         * mailto Uri lets only email apps answer, and createChooser lets the user pick one each
         * time.
         */
        void sendReportEmail(){
            String msg = "Image: "+ pictureInfo.url + "\n";

            msg = msg + "Comment: "+ comment;

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","support@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Report Image");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(intent, "Send email..."));
        }

}
