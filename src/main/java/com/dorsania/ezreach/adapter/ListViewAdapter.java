package com.dorsania.ezreach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.ezreach.R;
import com.dorsania.ezreach.activities.DetailsActivity;
import com.dorsania.ezreach.image.ImageLoader;
import com.dorsania.ezreach.model.CompanyDetails;

import java.util.List;

/**
 * The list passed to super is never filled. getCount, getItem and remove use mDataSet instead, the same
 * list object the caller passed in.
 */
public class ListViewAdapter extends ArrayAdapter<CompanyDetails> {

    private List<CompanyDetails> mDataSet = null;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context mContext;

    public ListViewAdapter(Context context, int resourceId, List<CompanyDetails> dataSet) {
        super(context, resourceId);
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        mDataSet = dataSet;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new view is inflated only when none is offered, and its child views
        // are cached in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item, null);
            // Locate the TextView in list_item.xml
            holder.cName = (TextView) view.findViewById(R.id.companieslist);
            // Locate the ImageView in list_item.xml
            holder.logo = (ImageView) view.findViewById(R.id.imageview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.cName.setText(mDataSet.get(position).getCOMPANY_NAME());
        // Passes the logo image URL into ImageLoader
        imageLoader.displayImage(mDataSet.get(position).getCLogo(), holder.logo);

        // The listener is set again on every bind. This makes a recycled row open the item at its
        // current position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Send single item click data to DetailsActivity
                Intent intent = new Intent(mContext, DetailsActivity.class);
                // Pass the company name
                intent.putExtra("COMPANY_NAME",
                        (mDataSet.get(position)).getCOMPANY_NAME());
                // Pass the position
                intent.putExtra("position", position);
                // Pass the logo URL
                intent.putExtra("logo",
                        (mDataSet.get(position)).getCLogo());
                // Start DetailsActivity
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // mDataSet must not be null. The result equals size() in both cases.
        return !mDataSet.isEmpty() ? mDataSet.size() : 0;
    }

    @Override
    public CompanyDetails getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public void remove(CompanyDetails company) {
        mDataSet.remove(company);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView cName;
        ImageView logo;
    }
}
