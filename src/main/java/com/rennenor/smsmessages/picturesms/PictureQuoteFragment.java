/*
 * Displays one picture quote at full size and lets the user save, share or report it. onCreate
 * reads the PictureSmsStructure argument and publishes this fragment through a static instance;
 * PictureInfoFragment uses that instance to forward its button clicks through onClicktoDelgate.
 * onCreateView starts an async load of the large image over a placeholder. When the load finishes,
 * prepareShareImage writes a temporary PNG, turns it into a FileProvider content Uri and pushes it
 * into the toolbar share provider, and imageLoaded unlocks the actions. Saving writes a PNG to the
 * QuoteCollection folder on external storage and asks the media scanner to index it; on API 23 and
 * later, saving and sharing first need the runtime write permission, whose result returns through
 * onRequestPermissionsResult.
 */
package com.rennenor.smsmessages.picturesms;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.misc.ConnectivityChecker;
import com.rennenor.smsmessages.misc.SmsUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;

public class PictureQuoteFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the instance whose onCreate ran last; PictureInfoFragment reaches this fragment
     * through it. Each new instance overwrites it, and nothing here clears it.
     */
    private static PictureQuoteFragment instance;
    private PictureSmsStructure pictureInfo = null;
    private ImageView quoteImage;
    /**
     * Sent as EXTRA_TEXT with each share.
     */
    private String shareText = "";
    /**
     * Content Uri of the temporary share copy; null until prepareShareImage succeeds.
     */
    private Uri imageUri = null;
    MenuItem shareMenuItem;
    Button shareButton;
    Button downloadButton;
    private String comment = "";
    private String email = "";
    /**
     * Set by the image load callback. The save and share paths refuse to act until it is true.
     */
    private boolean imageLoaded = false;


    /**
     * Rebuilds the ACTION_SEND intent from the current shareText and imageUri and installs it on
     * the toolbar ShareActionProvider. It does nothing until onCreateOptionsMenu has found the
     * menu item, which is why onCreateOptionsMenu and onResume call it again.
     */
    private void updateShareIntent(){

     if (shareMenuItem != null) {

        ShareActionProvider shareActionProvider = (ShareActionProvider)
                MenuItemCompat.getActionProvider(shareMenuItem);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // This flag keeps the target app's screen out of this app's task when the task is
        // relaunched from the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        shareActionProvider.setShareIntent(shareIntent);
     }

   }

    /**
     * Runs after the image load and after a storage grant. The cast needs the ImageView's drawable
     * to be a BitmapDrawable.
     */
    private void prepareShareImage(){
        if (quoteImage == null) return;

        Drawable mDrawable = quoteImage.getDrawable();
        Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();

        // Writes to a fixed temporary path. A null file, from a missing bitmap or a failed write,
        // leaves imageUri and the share intent as they were.
        File file = saveTempImage(mBitmap);

        if (file == null) return;


        // The authority is the package name plus ".provider" (a package named a.b gives
        // a.b.provider). It must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        imageUri = FileProvider.getUriForFile(
                getActivity().getApplicationContext(),
                getActivity().getPackageName()+".provider",
                file);

        updateShareIntent();

    }
    public static PictureQuoteFragment getInstance() {
        return instance;
    }

    public static void setInstance(PictureQuoteFragment instance) {
        PictureQuoteFragment.instance = instance;
    }


    /**
     * Returns true at once below API 23 or when the permission is already granted. Otherwise it
     * starts the system request with code 2 and returns false, so callers show a message now and
     * the real work resumes in onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void onClick(View v) {
        if (v == shareButton){

            boolean isAllowed;
            // Both buttons first require a finished image load.
            if (!imageLoaded){
                Crouton.makeText(getActivity(), "Please wait..Image is loading", Style.ALERT).show();
                return;
            }

           // May open the permission prompt as a side effect.
           isAllowed = isWriteStoragePermissionGranted();

            if (isAllowed == false){
                Crouton.makeText(getActivity(), "Please grant access to external storage to share pic quotes", Style.ALERT).show();
                return;
            }

            // Sent straight to startActivity rather than through a chooser; imageUri is the copy
            // made by prepareShareImage.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(shareIntent);
        }

        else if (v == downloadButton){

            boolean isAllowed;
            if (!imageLoaded){
                Crouton.makeText(getActivity(), "Please wait..Image is loading", Style.ALERT).show();
                return;
            }

            if (quoteImage != null) {

           /*Update permission for marshmallow users*/
                isAllowed = isWriteStoragePermissionGranted();

                if (isAllowed == true) {

                    Drawable mDrawable = quoteImage.getDrawable();
                    Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
                    // Saved as Img1.png, or under a random name if Img1.png already exists; see
                    // saveImage.
                    File file = saveImage(mBitmap, "Img1.png");

                    // Lets the gallery see the new file. Any exception, including one caused by a
                    // null file after a failed save, is dropped; saveImage has already shown its
                    // message in that case.
                    try {
                        MediaScannerConnection.scanFile(getActivity(),
                                new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
                    } catch (Exception e) {
                    }
                }
                else{
                    Crouton.makeText(getActivity(), "Please allow access to external storage to save the picture quote", Style.ALERT).show();
                }
            }
            else{
                Crouton.makeText(getActivity(), "Please allow access to external storage to save the picture quote", Style.ALERT).show();
            }
        }
    }

    /**
     * Entry point for PictureInfoFragment. The string ids route into the same onClick branches as
     * this fragment's own buttons, and any other id is ignored.
     */
    public void onClicktoDelgate(String id) {

         if (id.contentEquals("shareBtn")) {
             onClick(shareButton);
         }
        else if (id.contentEquals("downloadBtn")) {
            onClick(downloadButton);
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The arguments Bundle must carry a serializable under "pictureInfo". A null value shows a
        // message, and creation continues without the picture and the menu.
        pictureInfo = (PictureSmsStructure) getArguments().getSerializable("pictureInfo");


        if (pictureInfo == null){
            Crouton.makeText(getActivity(), "Pic Info is not received", Style.ALERT).show();
        }
        // Retain this fragment across configuration changes

        setRetainInstance(true);
        setHasOptionsMenu(pictureInfo != null);
        // The retained instance keeps this same object across rotation, so the published reference
        // stays valid.
        PictureQuoteFragment.setInstance(this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.picquotes_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The share item can only be looked up after inflation. Installing the intent here covers
        // an image that loaded before the menu existed.
        shareMenuItem = menu.findItem(R.id.picquotes_share);
        updateShareIntent();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.picturesms_displaypage, container, false);
        quoteImage = (ImageView) view.findViewById(R.id.quote_image);
        shareButton = (Button) view.findViewById(R.id.shareBtn);
        downloadButton = (Button) view.findViewById(R.id.downloadBtn);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Without a picture the buttons still exist and are wired, but no image load starts.
        // imageLoaded then stays false, and every action answers with the loading message.
        if (pictureInfo == null) return view;

        Bitmap defaultBitmap = null;

        // Choosing the placeholder: "onesignal" items, matched case-insensitively, use the bundled
        // loading icon. Other items reuse the thumbnail held in UrlImageViewHelper's cache, so the
        // small image shows while the large one loads.
        if ("onesignal".equalsIgnoreCase(pictureInfo.getType())) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loading_150x150);
        } else {
            defaultBitmap = UrlImageViewHelper.getCachedBitmap(pictureInfo.getThumbnailImageUrl());
        }

        BitmapDrawable defaultDrawable = new BitmapDrawable(getResources(), defaultBitmap);
        UrlImageViewHelper.setUrlDrawable(
                quoteImage,
                pictureInfo.getLargeImageUrl(),
                defaultDrawable,
                new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        // The callback can arrive after the fragment is detached. getActivity is
                        // null then, and everything below needs it.
                        if (getActivity() == null) return;
                        // Writes the share copy from whatever the ImageView shows at this point.
                        prepareShareImage();
                                if (loadedBitmap == null) {
                                    ConnectivityChecker connectivity = ConnectivityChecker.getInstance (getActivity());
                                    // A failure is explained only when the device is offline;
                                    // other load failures show nothing.
                                    if (!connectivity.isOnline(getActivity())){
                                        Crouton.makeText(getActivity(), "Internet Connection is not Available", Style.ALERT).show();
                                    }
                                }
                        // Set whether or not the bitmap arrived, so the actions unlock after any
                        // finished attempt.
                        imageLoaded = true;

                            }
        });

        return  view;
    }

    @Override
    public void onDestroy() {
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        File file = null;
        switch (id) {

            case android.R.id.home:
                // Returning false lets the activity handle up navigation.
                return false;

            case R.id.picquotes_download:{

                // Returns true even while loading, so the event counts as consumed.
                if (!imageLoaded){
                    Crouton.makeText(getActivity(), "Please wait..Image is loading", Style.ALERT).show();
                    return  true;
                }

                // Without the permission, isWriteStoragePermissionGranted has started the request,
                // and the save continues in onRequestPermissionsResult with no message shown here.
                if (quoteImage == null) {
                    Crouton.makeText(getActivity(), "Error saving the image", Style.ALERT).show();
                }

                else if (isWriteStoragePermissionGranted()) {
                    Drawable mDrawable = quoteImage.getDrawable();
                    Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
                    file = saveImage(mBitmap, "Img1.png");

                    try {
                        MediaScannerConnection.scanFile(getActivity(),
                                new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
                    } catch (Exception e) {
                    }
                }
                return  true;
            }

            // The ShareActionProvider on this item opens the share targets itself; this case only
            // reports whether the image is ready.
            case R.id.picquotes_share:
                if (!imageLoaded){
                    Crouton.makeText(getActivity(), "Please wait..Image is loading", Style.ALERT).show();
                    return  false;
                }
                return  true;

            case R.id.picquotes_flag:

                showReportDialog();

                return  true;


            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(menuItem);

        }


    }

    /**
     * Code 2 answers the request made in isWriteStoragePermissionGranted. A grant writes the share
     * copy and leads straight to a save, whichever button triggered the request. An empty
     * grantResults, from a cancelled request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Without the permission the share copy written at the image load failed.
                    prepareShareImage();
                    // The recheck now returns true without another prompt, since the grant was
                    // just given.
                    if (quoteImage != null && isWriteStoragePermissionGranted()) {

                        Drawable mDrawable = quoteImage.getDrawable();
                        Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
                        File file = saveImage(mBitmap, "Img1.png");

                        try {
                            MediaScannerConnection.scanFile(getActivity(),
                                    new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
                        } catch (Exception e) {
                        }
                    }

                } else {
                    // Covers both a denial and an empty result.
                    Crouton.makeText(getActivity(), "Please allow access to external storage to save the picture quote", Style.ALERT).show();
                }
                return;
            }

        }
    }



    @Override
    public void onResume() {
        super.onResume();


        // Refreshes the provider's intent, because imageUri may have changed while the fragment
        // was paused.
        if (shareMenuItem != null) updateShareIntent();

    }

    /**
     * Builds the same dialog as PictureInfoFragment. The email is checked first, then the comment
     * must be non-empty; each failure shows a Crouton and sends nothing, and the dialog closes
     * either way.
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
     * Writes the bitmap as a PNG into QuoteCollection under the external storage root and returns
     * the file. It returns null, after showing an error, when the bitmap is null or the write
     * throws. PNG is lossless, so the quality argument of 100 has no effect.
     */
    private File saveImage(Bitmap finalBitmap, String image_name) {

        if (finalBitmap == null) {
            Crouton.makeText(getActivity(), "Error saving the image", Style.ALERT).show();
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root, "/QuoteCollection");
        // If the folder cannot be created, the FileOutputStream below throws and the error path
        // runs.
        myDir.mkdirs();
        String fname = image_name;
        File file = new File(myDir, fname);
        // A taken name is swapped for a random numbered one: with Img1.png present, the file gets
        // a name such as Img4821.png built from SmsUtils.randInt(0, 99999).
        if (file.exists()) {
            image_name = "Img" + SmsUtils.randInt(0, 99999) + ".png";
            file = new File(myDir, image_name);
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Crouton.makeText(getActivity(), "Error saving the image", Style.ALERT).show();
            return null;
        }

        Crouton.makeText(getActivity(), "Image saved successfully", Style.CONFIRM).show();
        return file;
    }


    /**
     * Quiet variant of saveImage for the share copy. It always uses
     * QuoteCollection/temp/tempImg.png, deletes any previous copy before writing, and returns null
     * on any failure without a message.
     */
    private File saveTempImage(Bitmap finalBitmap) {

        if (finalBitmap == null) {
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root, "/QuoteCollection/temp");
        myDir.mkdirs();
        String fname = "tempImg.png";
        File file = new File(myDir, fname);
        if (file.exists()) {
           file.delete();
            file = new File(myDir, fname);
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            return null;
        }




        return file;
    }


    /**
     * Same email flow as PictureInfoFragment: a two-line body with the image url and the stored
     * comment, sent through a mailto chooser.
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
