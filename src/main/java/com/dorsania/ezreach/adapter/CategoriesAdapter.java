/*
 * Shows each Sectors item by its SECTOR_NAME in Android's one-line list row.
 */
package com.dorsania.ezreach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsania.ezreach.model.Sectors;

import java.util.List;

/**
 * The sector names in the filter dialog's list.
 */
public class CategoriesAdapter extends ArrayAdapter<Sectors> {

    public CategoriesAdapter(Context context, List<Sectors> sectors) {
        super(context, android.R.layout.simple_list_item_1, sectors);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The base class inflates or reuses simple_list_item_1, whose root is a TextView, and
        // fills it from toString; that text is then replaced with the sector name.
        TextView sectorName = (TextView) super.getView(position, view, parent);
        sectorName.setText(getItem(position).getSECTOR_NAME());
        return sectorName;
    }
}
