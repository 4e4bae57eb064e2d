package org.solnebex.model;

/**
 * Simple class that contains an item and the match type describing which
 * attribute was matched (title, content, or tag).
 */
public class SearchResult {

    /**
     * The values are distinct bits, so combined matches such as TITLE | TAG = 5 stay
     * distinguishable.
     */
    public static final int TITLE = 1;
    public static final int CONTENT = 2;
    public static final int TAG = 4;
    private int matchType;
    private NotebookItem item;

    /**
     * Leaves matchType 0 and item null until the setters are called.
     */
    public SearchResult() {
    }

    public SearchResult(int matchType, NotebookItem item) {
        this.matchType = matchType;
        this.item = item;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int type) {
        matchType = type;
    }

    public NotebookItem getItem() {
        return item;
    }

    public void setItem(NotebookItem item) {
        this.item = item;
    }
}
