/*
 * Shows a list of DiscussModel entries, putting each one's post date, message and user name into a
 * commentitem row. Rows are reused through a CommentCache stored in the row's tag. The count comes
 * straight from the list passed in, so later changes to that list show on the next refresh.
 */
package com.zendalin.product.Util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalin.product.R;
import com.zendalin.product.model.DiscussModel;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DiscussModel> listinfo;

 
    public CommentAdapter(Activity activity, List<DiscussModel> userlist) {
        inflater = activity.getLayoutInflater();
        listinfo = userlist;
    }
 
    @Override
    public int getCount() {
        return listinfo.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Every position gives null, so callers read items from their own list instead.
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        // The id is the position itself, e.g. the third row has id 2.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CommentCache viewCache;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.commentitem, null);
            viewCache = new CommentCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (CommentCache) rowView.getTag();
        }
 
        TextView timeView = viewCache.getTime();

        timeView.setText(listinfo.get(position).getpost_date());
 
        TextView answerView = viewCache.getContent();
        answerView.setText(listinfo.get(position).getpost_msg());
 
        TextView userView = viewCache.getUser();
        userView.setText(listinfo.get(position).getuser_fullname());
 
        return rowView;
    }
 
}
