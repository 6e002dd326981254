package com.dorsania.ezreach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsania.ezreach.activities.HomeActivity;
import com.dorsania.ezreach.model.CompanyDetails;

import java.util.List;

/**
 * The home grid: a cell shows and opens a company as a search row does, and a long press asks
 * HomeActivity to remove it.
 */
public class InitialListAdapter extends ListViewAdapter {

    public InitialListAdapter(Context context, List<CompanyDetails> selectedCompanies) {
        super(context, 0, selectedCompanies);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((HomeActivity) getContext()).removeItemFromList(position, getItem(position).getObjectId());
                return true;
            }
        });
        return view;
    }
}
