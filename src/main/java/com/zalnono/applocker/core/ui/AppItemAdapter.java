/*
 * Binds a list of ListItem entries to rows inflated from the intruder_selfie layout. Each row
 * shows a prefixed title, a subtitle, and an image loaded from a file under
 * AppLockerApplication.cameraPath. A ViewHolder kept in the row's tag holds the looked-up views,
 * so typefaces are set once per inflated row and a recycled row only gets new text and a new
 * image. getItem and getItemId both return the position itself, not the ListItem.
 */
package com.zalnono.applocker.core.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.classes.AppUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class AppItemAdapter extends BaseAdapter {
    /**
     * The caller's list is kept, not copied, so getCount follows its current size; the caller must
     * call notifyDataSetChanged after changing it.
     */
    private ArrayList<ListItem> items;
    private Activity activity;

    public AppItemAdapter(Activity activity, ArrayList<ListItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.toArray().length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // A new row is inflated only when there is no recycled view to reuse; otherwise the holder
        // comes back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.intruder_selfie, parent, false);

            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.titleView.setTypeface(AppLockerApplication.secondaryTypeface);
            holder.imageView = convertView.findViewById(R.id.my_image);
            holder.subtitleView = convertView.findViewById(R.id.details);
            holder.subtitleView.setTypeface(AppLockerApplication.primaryTypeface);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // The title is a fixed prefix followed by the item's title in single quotes.
        holder.titleView.setText("تلاش برای باز کردن '" + items.get(position).title + "'");
        holder.subtitleView.setText(items.get(position).subtitle);
        String imageUri = "file://" + AppLockerApplication.cameraPath + File.separator + items.get(position).fileName;
        AppUtils.loadUrlImageWithListener(activity, imageUri, 0xff888888, holder.imageView, false, null);

        return convertView;
    }

    static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public RoundedImageView imageView;
    }
}
