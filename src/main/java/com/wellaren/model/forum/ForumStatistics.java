/*
 * Keeps the counts as boxed Integers so a missing count stays null instead of becoming zero.
 */
package com.wellaren.model.forum;

/**
 * A board's counts; each is null when the server gives none.
 */
public final class ForumStatistics {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
