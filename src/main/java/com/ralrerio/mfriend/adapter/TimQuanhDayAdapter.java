/*
 * Builds list rows for nearby people, each with an avatar, a user name, a distance text and an
 * optional status line. The constructor gives the same list to ArrayAdapter and keeps it in items,
 * and getView reads rows by position from it. Avatars load through the shared image loader, with
 * the launcher icon as the fallback on failure or cancel.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objTimQuanhDay;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class TimQuanhDayAdapter extends ArrayAdapter<objTimQuanhDay> {
    ArrayList<objTimQuanhDay> items;
    Context mContext;
    private LayoutInflater inflater;

    public TimQuanhDayAdapter(Context context, int textViewResourceId,
                              ArrayList<objTimQuanhDay> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        items = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts from convertView, so a null item returns the passed-in view unchanged.
        View view = convertView;
        objTimQuanhDay item = items.get(position);

        if (item != null) {
            // Each non-null item gets a newly inflated row and convertView is not reused, so every
            // lookup below runs on a fresh view.
            view = inflater.inflate(R.layout.item_listtimquanhday, null);

            final ImageView ivUser = (ImageView) view.findViewById(R.id.userImg);
            TypefaceTextView nameView = (TypefaceTextView) view
                    .findViewById(R.id.nameView);
            TypefaceTextView khoangcachView = (TypefaceTextView) view
                    .findViewById(R.id.khoangcachView);
            TypefaceTextView tvTrangThai = (TypefaceTextView) view
                    .findViewById(R.id.tvTrangThai);
            LinearLayout llTrangThai = (LinearLayout) view.findViewById(R.id.llTrangThai);

            Constanst.imageLoader.displayImage(item.getAvatar(), ivUser, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // getContext() is the context the ArrayAdapter was built with, the same one
                    // stored in mContext.
                    ivUser.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivUser.setImageBitmap(Utils.viewBitmap(getContext(), R.drawable.ic_launcher));
                }
            });

            nameView.setText(item.getUserName());
            khoangcachView.setText(item.getKhoangCach());
            // The status line shows only when the text is non-empty and is not the word null in
            // any letter case. For example, "NULL" or "" hides it, while "Busy" shows it.
            if (!item.getTrangThai().equalsIgnoreCase("null") && item.getTrangThai().length() > 0) {
                llTrangThai.setVisibility(View.VISIBLE);
                tvTrangThai.setText(item.getTrangThai());
            } else {
                // GONE rather than INVISIBLE also removes the status line's space, so the row
                // collapses.
                llTrangThai.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
