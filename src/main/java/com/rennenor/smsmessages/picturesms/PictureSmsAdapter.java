/*
 * Feeds picture quote thumbnails to a grid and opens the full picture screen on tap. Each row
 * loads the item's thumbnail through UrlImageViewHelper over a loading icon. A tap starts
 * PictureSmsFragmentActivity with the item as the "pictureinfo" extra, but only while the device
 * is online. Search text goes through filter, which rebuilds the shown list from the full set by
 * tag substring; addQuotesToAdapter grows both lists together so later filters still see new
 * items.
 */
package com.rennenor.smsmessages.picturesms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import com.android.volley.toolbox.ImageLoader;
import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.misc.ConnectivityChecker;
import com.rennenor.smsmessages.misc.DebugLog;
import com.rennenor.smsmessages.misc.SmsUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

/**
 * Grid adapter for picture quotes. items is the list displayed and is shared with super.
 * allItems holds the full set, and filter rebuilds items from it.
 */
public class PictureSmsAdapter extends ArrayAdapter<PictureSmsStructure> {
    private final ArrayList<PictureSmsStructure> items;
    private ArrayList<PictureSmsStructure> allItems;
    private Context context;

    /**
     * items is kept by reference and not copied, so filter's in-place changes also change what
     * ArrayAdapter shows. allItems starts as a copy of its contents at this point.
     */
    public PictureSmsAdapter(Context context, int textViewResourceId, ArrayList<PictureSmsStructure> items, ImageLoader imageLoader) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;

        allItems = new ArrayList<PictureSmsStructure>();
        allItems.addAll(this.items);
    }

    /**
     * Adds the quote to both lists. There is no notifyDataSetChanged here, so the grid shows the
     * item after the next notification.
     */
    public void addQuotesToAdapter(PictureSmsStructure picturesmsInfo) {
        items.add(picturesmsInfo);
        allItems.add(picturesmsInfo);
    }

    /**
     * Matching ignores case: the query "Love" becomes "love" and keeps a quote tagged "Lovely". A
     * quote is kept when any tag contains the query, and the break stops at the first match so it
     * is added once. Quotes with null tags show only for an empty query, which restores
     * everything. charText must not be null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        items.clear();

        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {

            for (PictureSmsStructure quote : allItems) {

               String[] tags = quote.getPictureTags();

                 if (tags !=null) {

                for (int i=0; i<tags.length; i++){
                    if (tags[i].toLowerCase().contains(charText)) {
                            items.add(quote);
                            break;
                    }
                }
              }

            }
        }
        // Required because items was changed in place.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PictureSmsStructure getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Only a new row is inflated and given a ViewHolder; recycled rows reuse their holder and
        // ImageView.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.picturesms_gridview_row, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.iv_thumb);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // The holder's item is replaced on every bind, which the click listener below relies on.
        holder.pictureInfo = getItem(position);
        if (holder.pictureInfo.getThumbnailImageUrl() != null) {

            // Shown until the download finishes. The same icon is the fallback when there is no
            // url or the helper throws.
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.icon_loading_150x150);
            try {
            UrlImageViewHelper.setUrlDrawable(
                    holder.imageView,
                    holder.pictureInfo.getThumbnailImageUrl(),
                    defaultDrawable,
                    new UrlImageViewCallback() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                            if (loadedBitmap == null) {
                                ConnectivityChecker connectivity = ConnectivityChecker.getInstance (getContext());
                                if (!connectivity.isOnline(getContext())){
                                    // The cast needs the adapter to have been built with an
                                    // Activity context.
                                    Crouton.makeText((Activity)context, "Internet Connection is not Available", Style.ALERT).show();
                                }
                            }
                        }
                    });
            }
            catch (Exception e)
            {
                DebugLog.d ("Robin", "crash on image loading");
                holder.imageView.setImageResource(R.drawable.icon_loading_150x150);
            }
        } else
            holder.imageView.setImageResource(R.drawable.icon_loading_150x150);

        // The listener reads clickHolder.pictureInfo when tapped rather than when bound, so a
        // recycled row opens the item it shows now.
        final ViewHolder clickHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityChecker connectivity = ConnectivityChecker.getInstance (getContext());
                if (!connectivity.isOnline(getContext())){
                    Crouton.makeText((Activity)context, "Internet Connection is not Available", Style.ALERT).show();
                    return;
                }

                Intent intent = new Intent(getContext(), PictureSmsFragmentActivity.class);
                // Passing the object through putExtra requires PictureSmsStructure to be
                // Serializable or Parcelable.
                intent.putExtra("pictureinfo", clickHolder.pictureInfo);
                getContext().startActivity(intent);
                SmsUtils.SetActivityTransitionAnimation(getContext());

            }
        });

        return view;

    }

    private static class ViewHolder {
        PictureSmsStructure pictureInfo;
        ImageView imageView;
    }

}
