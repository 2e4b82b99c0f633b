/*
 * Shows contacts as rows with an avatar and a checkable name, and ticks a row when its id matches,
 * ignoring case, any entry in a separate selection list. The rows come from the constructor. The
 * selection must be set with setArrUser before rows are drawn, because getView checks it through
 * isChecked for every row. Avatars load through the shared image loader and fall back to the
 * launcher icon when loading fails or is cancelled.
 */
package com.ralrerio.mfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class TimKiemTagAdapter extends BaseAdapter {
    Context context;
    ArrayList<objDanhBa> rowItems;
    /**
     * Holds the selected contacts. Only isChecked reads it, once per drawn row.
     */
    private ArrayList<objDanhBa> arrUser;

    /**
     * Scans the whole selection and compares ids with equalsIgnoreCase, so ids "AB" and "ab" count
     * as the same contact. The loop stops at the first match.
     */
    private boolean isChecked(objDanhBa danhba) {
        boolean isChecked = false;
        for (int i = 0; i < arrUser.size(); i++) {
            if (arrUser.get(i).getId().equalsIgnoreCase(danhba.getId())) {
                isChecked = true;
                break;
            }
        }

        return isChecked;
    }

    public TimKiemTagAdapter(Context context, ArrayList<objDanhBa> items) {
        this.context = context;
        this.rowItems = items;
    }

    /**
     * Stores the caller's list reference, so later changes to that list affect rows drawn
     * afterwards.
     */
    public void setArrUser(ArrayList<objDanhBa> arrUser) {
        this.arrUser = arrUser;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a freshly inflated row builds a holder. A recycled convertView already carries one
        // in its tag, which the next statement reads back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listtimkiemtag, null);
            final ViewHolder holder = new ViewHolder();
            holder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
            holder.tvTen = (CheckedTextView) convertView
                    .findViewById(R.id.tvTen);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        objDanhBa rowItem = (objDanhBa) getItem(position);

        // Both branches set the check state because a recycled row may still show the state of the
        // contact it held before.
        if (isChecked(rowItem)) {
            holder.tvTen.setChecked(true);
        } else {
            holder.tvTen.setChecked(false);
        }

        holder.tvTen.setText(rowItem.getFullName());

        // Both listener callbacks put in the launcher icon, so a row whose avatar cannot load
        // still shows an image.
        Constanst.imageLoader.displayImage(rowItem.getAvatar(), holder.ivUser,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.ivUser.setImageBitmap(Utils.viewBitmap(context,
                                R.drawable.ic_launcher));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.ivUser.setImageBitmap(Utils.viewBitmap(context,
                                R.drawable.ic_launcher));
                    }
                });

        return convertView;
    }

    private class ViewHolder {
        ImageView ivUser;
        CheckedTextView tvTen;
    }
}
