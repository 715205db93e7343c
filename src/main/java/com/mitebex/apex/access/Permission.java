package com.mitebex.apex.access;

/**
 * A named permission; a "view.screen.&lt;Page&gt;" permission lets its holder view that page.
 */
public class Permission {

    private static final String VIEW_SCREEN_PREFIX = "view.screen.";

    private Long id;
    private String name;

    public Permission() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Tells whether this permission lets its holder view the given page (request name without path and ".do").
     */
    public boolean hasViewPermission(String page) {
        return name != null && name.equals(VIEW_SCREEN_PREFIX + page);
    }
}
