/*
 * Carries one comment's id and text, read through getters.
 */
package rallabex.yescard.core;

/**
 * One comment on a deal. Gson fills the fields by name.
 */
public class Comment {
    /**
     * Stays 0 for a comment built through the constructor.
     */
    protected int id;
    protected String content;

    public Comment(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
