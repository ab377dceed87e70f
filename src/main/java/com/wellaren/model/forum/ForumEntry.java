/*
 * One node of a forum tree, linked to its parent through the parentId string rather than by
 * reference, with flags for sub-only levels and new posts.
 */
package com.wellaren.model.forum;

/**
 * One entry of a forum's tree: a category, a forum or a link. Top-level entries have parentId "-1".
 */
public final class ForumEntry {
    public String id;
    public String parentId;
    public String name;
    public String iconUrl;
    public String url;
    public boolean subOnly;
    public boolean hasNewPost;
}
