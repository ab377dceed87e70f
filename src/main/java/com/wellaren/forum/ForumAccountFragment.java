/*
 * Shows the Account tab as two cards, rebuilt from the forum service's current account on every
 * resume and after a sign-out. A row tap reads the key stored in the item and then starts sign-in
 * or the profile screen, signs out on a background task, or opens statistics or the message list
 * through MainActivity.openFragment. Both card adapters read the shared account field while
 * building their rows, so it is refreshed before they are created.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.best.of.americainspiring.stories.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;

import it.gmariotti.cardslib.library.view.CardViewNative;

/**
 * The Account tab: the account card and the forum card, built again each time the tab returns to
 * the screen so that they follow the sign-in state. A tap on a row opens what its key names.
 */
public final class ForumAccountFragment extends BaseFragment implements View.OnClickListener {
    ApplicationContext appContext;
    long moduleId;
    /**
     * Snapshot taken in showCards. The adapters read it, so it must be set before they are built.
     */
    ForumAccount account;
    ForumCardAdapter forumCardAdapter;
    private CardViewNative accountCardView;
    private CardViewNative forumCardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        // A missing argument gives module 0, the getLong default.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_account, container, false);
        accountCardView = (CardViewNative) view.findViewById(R.id.card_account);
        forumCardView = (CardViewNative) view.findViewById(R.id.card_forum);
        // Both cards share this fragment as their row listener, and onClick tells them apart by
        // the type of the row's tag.
        accountCardView.setOnRowClickListener(this);
        forumCardView.setOnRowClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here picks up a sign-in finished in ForumSignInActivity, since returning from
        // that screen resumes this fragment.
        showCards();
    }

    void showCards() {
        account = appContext.forumService.getAccount(moduleId);
        // The account card's header is bound through the forum card's adapter, so it comes first.
        forumCardAdapter = new ForumCardAdapter(this, getActivity());
        forumCardAdapter.w();
        forumCardView.setCard(forumCardAdapter);
        ForumAccountCardAdapter accountCardAdapter = new ForumAccountCardAdapter(this, getActivity());
        accountCardAdapter.w();
        accountCardView.setCard(accountCardAdapter);
    }

    @Override
    public void onClick(View row) {
        Object item = row.getTag();
        // Anything that is not an AccountCardItem is cast to AccountListItem, so every row tag
        // must be one of the two. A null tag passes the cast and then fails with a
        // NullPointerException on .key.
        String key = item instanceof AccountCardItem ? ((AccountCardItem) item).action : ((AccountListItem) item).key;
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", moduleId);
        // Keys with no branch here, such as PEOPLE from the forum card, do nothing.
        if ("SIGNIN".equals(key)) {
            Intent intent = new Intent(getActivity(), ForumSignInActivity.class);
            intent.putExtra("ARG_MODULE_ID", moduleId);
            startActivity(intent);
        } else if ("SIGNOUT".equals(key)) {
            signOut();
        } else if ("PROFILE".equals(key)) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("ARG_MODULE_ID", moduleId);
            // Uses the account snapshot from the last showCards.
            intent.putExtra("ARG_USER_NAME", account.user.name);
            intent.putExtra("ARG_USER_ID", account.user.id);
            startActivity(intent);
        } else if ("STATISTICS".equals(key) || "MESSAGE".equals(key)) {
            Fragment f = "STATISTICS".equals(key) ? new ForumStatisticsFragment() : new ForumMessageListFragment();
            // Both screens get the inbox as their box id, and args already holds the module id.
            args.putString("ARG_BOX_ID", "inbox");
            f.setArguments(args);
            ((MainActivity) getActivity()).openFragment(f);
        }
    }

    private void signOut() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return appContext.forumService.signOut(moduleId);
            }

            @Override
            protected void onPostExecute(Object result) {
                ServiceResult<?> res = (ServiceResult<?>) result;
                // The fragment may have been removed while the request ran, in which case the
                // result is dropped without touching the UI.
                if (!isAdded()) {
                    return;
                }
                if (!res.success) {
                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                }
                // Cards are rebuilt even after a failed sign-out, so they show whatever state the
                // service now reports.
                showCards();
            }
        }.execute();
    }
}
