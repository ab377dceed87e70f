/*
 * Mutable holder for one message or topic row, with public fields set after construction;
 * ForumMessageAdapter reads subject, author and date.
 */
package com.wellaren.data.forum;

/**
 * A private message, or a topic in a topic list (subject is its title, author its starter). body is
 * HTML and is only sent for one message.
 */
public final class ForumMessage {
    public String id;
    public String author;
    public String subject;
    public String date;
    public String body;
}
