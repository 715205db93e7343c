package com.mitebex.apex.model.view;

/**
 * A recipient's id with a short description, as listed by auto-complete look-ups.
 */
public class RecipientDescription {

    private Long id;
    private String description;

    public RecipientDescription() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
