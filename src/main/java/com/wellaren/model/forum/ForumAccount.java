/*
 * Holds a forum module's account state as public fields and derives simple answers from them.
 * Signed-in status depends only on whether user is set. Each capability check reads one Settings
 * flag. A check returns false when settings is null or when the flag is anything other than the
 * exact string "1", so "true", " 1" or null all count as off.
 */
package com.wellaren.model.forum;

import java.util.List;

/**
 * A forum module's account: the forum's own flags, the signed-in user (null for a guest), the
 * server session and the cached forum list.
 */
public final class ForumAccount {
    public String session;
    public Settings settings;
    public User user;
    public List<ForumEntry> forums;

    /**
     * The forum's flags, "1" when on.
     */
    public static final class Settings {
        public String guestSearch;
        public String unread;
        public String peopleEnabled;
        public String allowRegistration;
        public String messages;
        public String conversations;
    }

    public static final class User {
        public String id;
        public String name;
        public String avatarUrl;
        public String posts;
        public String joined;
    }

    /**
     * Ignores session, so an account that has a session but no user still counts as a guest.
     */
    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuest() {
        return !isSignedIn();
    }

    public boolean supportsUnread() {
        return settings != null && "1".equals(settings.unread);
    }

    public boolean isGuestSearchAllowed() {
        return settings != null && "1".equals(settings.guestSearch);
    }

    /**
     * Depends on the forum's flag alone, not on whether a user is signed in; canViewConversations
     * works the same way.
     */
    public boolean canViewMessages() {
        return settings != null && "1".equals(settings.messages);
    }

    public boolean canViewConversations() {
        return settings != null && "1".equals(settings.conversations);
    }
}
