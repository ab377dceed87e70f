/*
 * Adapts a list of ForumMessage to rows of the given layout, binding subject to title, author to
 * row_label and date to row_value. The layout must contain those three ids.
 */
package com.wellaren.forum;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.best.of.americainspiring.stories.R;
import com.wellaren.data.forum.ForumMessage;

import java.util.List;

/**
 * Rows of a message box or a topic list: subject, author and date.
 */
public final class ForumMessageAdapter extends ArrayAdapter<ForumMessage> {
    final Fragment owner;
    private final int itemLayout;

    public ForumMessageAdapter(Fragment owner, Context context, List<ForumMessage> items, int itemLayout) {
        super(context, itemLayout, items);
        this.owner = owner;
        this.itemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new row is inflated with the parent's layout params
        // but not attached, as ListView requires.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        ForumMessage item = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.subject);
        ((TextView) row.findViewById(R.id.row_label)).setText(item.author);
        ((TextView) row.findViewById(R.id.row_value)).setText(item.date);
        return row;
    }
}
