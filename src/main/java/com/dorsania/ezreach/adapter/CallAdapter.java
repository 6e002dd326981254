package com.dorsania.ezreach.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The labels of the Regional and Central number dialogs, in the order of the given list.
 */
public class CallAdapter extends ArrayAdapter<String> {

    public CallAdapter(Context context, ArrayList<String> labels) {
        super(context, android.R.layout.simple_list_item_1, labels);
    }
}
