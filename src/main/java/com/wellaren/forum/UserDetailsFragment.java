/*
 * Loads one user through ForumService.getUser once the view exists and fills the
 * forum_user_details layout in onPostExecute. The fragment's arguments supply ARG_MODULE_ID,
 * ARG_USER_ID and ARG_USER_NAME. On failure the server's message goes in the title and the avatar
 * is hidden.
 */
package com.wellaren.forum;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.best.of.americainspiring.stories.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;

/**
 * A user's details from the server: avatar, name, posts and join date.
 */
public final class UserDetailsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_user_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken here, while the fragment is attached, and captured by the task together with the
        // arguments, since the task runs after this method returns.
        final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        final Bundle args = getArguments();
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return appContext.forumService.getUser(args.getLong("ARG_MODULE_ID"), args.getString("ARG_USER_ID"), args.getString("ARG_USER_NAME"));
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                ServiceResult<ForumAccount.User> res = (ServiceResult<ForumAccount.User>) result;
                // The reply can arrive after the fragment was removed; getString below needs an
                // attached fragment, so the update is dropped in that case.
                if (!isAdded()) {
                    return;
                }
                TextView title = (TextView) view.findViewById(R.id.title);
                SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.icon);
                if (!res.success) {
                    title.setText(res.message);
                    avatar.setVisibility(View.GONE);
                    return;
                }
                // The name goes in the title; R.string.posts_joined below is formatted with the
                // post count and then the join date.
                title.setText(res.result.name);
                ((TextView) view.findViewById(R.id.row_value)).setText(getString(R.string.posts_joined, res.result.posts, res.result.joined));
                // A null or empty avatar URL shows the bundled account icon instead of loading an
                // image.
                if (TextUtils.isEmpty(res.result.avatarUrl)) {
                    avatar.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                } else {
                    avatar.setImageURI(Uri.parse(res.result.avatarUrl));
                }
            }
        }.execute();
    }
}
