/*
 * Array adapter that serves the spinner from its own items list instead of the base adapter's
 * storage. The base constructor gets no items, so getCount and getItem are overridden to read
 * items. Each call to getView or getDropDownView inflates a new row and ignores convertView. The
 * closed spinner uses item_layout_spinner, the dropdown uses item_dropdown, and both set the
 * primary typeface.
 */
package com.zalnono.applocker.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;

import java.util.ArrayList;

public class SpinnerItemAdapter extends ArrayAdapter<String> implements
        SpinnerAdapter {
    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    ArrayList<String> items = new ArrayList<>();
    LayoutInflater inflater;

    @SuppressWarnings("deprecation")
    public SpinnerItemAdapter(Context context, int textViewResourceId,
                              ArrayList<String> items) {
        // No items go to the base adapter, so every count and item lookup has to come from the
        // overrides below.
        super(context, textViewResourceId);
        this.items = items;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        // A new dropdown row is inflated on each call, even when a recycled convertView is passed
        // in.
        View view = inflater.inflate(R.layout.item_dropdown, parent, false);
        TextView textView = view.findViewById(R.id.dropdown_label);
        textView.setText(items.get(position));
        textView.setTypeface(AppLockerApplication.primaryTypeface);
        return view;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflated with no parent, so the layout's root parameters are not resolved against the
        // spinner.
        View view = inflater.inflate(R.layout.item_layout_spinner, null, false);
        TextView textView = view.findViewById(R.id.label);
        textView.setText(items.get(position));
        textView.setTypeface(AppLockerApplication.primaryTypeface);

        return view;
    }

}
