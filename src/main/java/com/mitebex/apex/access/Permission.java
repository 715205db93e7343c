package com.mitebex.apex.access;

import java.util.HashSet;
import java.util.Set;

/**
 * A named permission together with the pages a holder of it may view.
 */
public class Permission {

    private Long id;
    private String name;
    private Set<String> viewablePages = new HashSet<String>();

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

    public Set<String> getViewablePages() {
        return viewablePages;
    }

    public void setViewablePages(Set<String> viewablePages) {
        this.viewablePages = viewablePages;
    }

    /**
     * Tells whether the given page (request name without path and ".do") is one of this permission's pages.
     */
    public boolean hasViewPermission(String page) {
        return page != null && viewablePages != null && viewablePages.contains(page);
    }
}
