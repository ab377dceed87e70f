/*
 * Fills each row of a forum list with the entry's name and icon. Recycled rows are reused through
 * a view holder stored in the row's tag. The title colour depends on the dark or light theme, and
 * on read state when the owning fragment's account supports unread tracking and is signed in.
 * Icons load from the entry's URL, or fall back to a bundled forum drawable when it has none.
 */
package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumEntry;
import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public final class ForumBrowseAdapter extends ArrayAdapter<ForumEntry> {
    final ForumBrowseFragment owner;
    private List<ForumEntry> items;
    private ApplicationContext appContext;
    private int itemLayout;
    private LayoutInflater inflater;


    public ForumBrowseAdapter(ForumBrowseFragment owner, Context context, List<ForumEntry> objects) {
        super(context, R.layout.forum_browse, objects);
        this.owner = owner;
        this.appContext = (ApplicationContext) context.getApplicationContext();
        // The same list handed to ArrayAdapter is kept, so getView reads entries by position
        // directly.
        this.items = objects;
        this.itemLayout = R.layout.forum_browse_item;

        // Taken from the application context so the inflater does not depend on the activity.
        this.inflater = (LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        try {
            ForumBrowseViewHolder holder = null;
            if (convertView != null) {
                row = convertView;
                holder = (ForumBrowseViewHolder) row.getTag();
            } else {
                // Inflated with no parent. The holder is built once per new row and stored as its
                // tag, so later recycles of the row skip the findViewById lookups.
                row = this.inflater.inflate(this.itemLayout, null, false);

                holder = new ForumBrowseViewHolder(this.owner);
                holder.icon = (SimpleDraweeView) row.findViewById(R.id.icon);
                holder.title = (TextView) row.findViewById(R.id.title);
                row.setTag(holder);
            }

            ForumEntry entry = items.get(position);
            holder.title.setText(entry.name);
            if (this.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
                // The dimmer footer colour marks an entry with no new posts, but only when read
                // state is meaningful, that is, for a signed-in account that supports unread. For
                // any other account every title uses the normal title colour.
                if (owner.account.supportsUnread() && owner.account.isSignedIn() && !entry.hasNewPost) {
                    holder.title.setTextColor(this.appContext.getResources().getColor(R.color.theme_dark_footer));
                } else {
                    holder.title.setTextColor(this.appContext.getResources().getColor(R.color.theme_dark_title));
                }
            } else {
                if (owner.account.supportsUnread() && owner.account.isSignedIn() && !entry.hasNewPost) {
                    holder.title.setTextColor(this.appContext.getResources().getColor(R.color.theme_light_footer));
                } else {
                    holder.title.setTextColor(this.appContext.getResources().getColor(R.color.theme_light_title));
                }
            }

            // A null or zero-length icon URL gets the bundled drawable, so a recycled row never
            // keeps the previous entry's icon.
            if (entry.iconUrl != null && entry.iconUrl.length() > 0) {
                Uri uri = Uri.parse(entry.iconUrl);
                holder.icon.setImageURI(uri);
            } else {
                holder.icon.setImageResource(R.drawable.forum);
            }

        } catch (Exception ex) {
            // Any failure is logged, and whatever row was obtained is returned instead of throwing
            // into the list.
            ExceptionLogger.log(ex);
        }
        return row;
    }

}
