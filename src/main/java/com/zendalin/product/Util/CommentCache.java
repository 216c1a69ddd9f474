/*
 * Keeps the three text views of one comment row, each found by id on its first request and reused
 * afterwards, so a recycled row skips repeated searches.
 */
package com.zendalin.product.Util;

import android.view.View;
import android.widget.TextView;

import com.zendalin.product.R;

public  class CommentCache {
    /**
     * Package-private, unlike the cached views; set once by the constructor.
     */
    View baseview;
    private TextView user;
    private TextView content;
    private TextView time;
    public CommentCache(View view) {
        baseview = view;
    }
 
    public TextView getUser() {
        if (user == null) {
            user = (TextView) baseview.findViewById(R.id.comment_item_user_tx);
        }
        return user;
    }
    
    public TextView getContent() {
        if (content == null) {
            content = (TextView) baseview.findViewById(R.id.comment_item_content_tx);
        }
        return content;
    }
    
    public TextView getTime() {
        if (time == null) {
            time = (TextView) baseview.findViewById(R.id.comment_item_time_tx);
        }
        return time;
    }
};
