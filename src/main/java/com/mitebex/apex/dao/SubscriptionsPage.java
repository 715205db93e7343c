/*
 * Holds one page of a subscription search, with the page count and the total number of matching
 * subscriptions. The constructor keeps the collection reference it is given, and the getters
 * return it unchanged.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Subscription;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One page of subscriptions, the number of pages and the total number of subscriptions.
 */
public class SubscriptionsPage {

    /**
     * Starts as an empty list, so the no-argument constructor yields an empty page with zero pages
     * and zero subscriptions. The three-argument constructor replaces it with whatever collection
     * it receives, null included.
     */
    private Collection<Subscription> subscriptions = new ArrayList<Subscription>();
    private int numberOfPages;
    private int numberOfSubscriptions;

    public SubscriptionsPage() {
    }

    public SubscriptionsPage(Collection<Subscription> subscriptions, int numberOfPages, int numberOfSubscriptions) {
        this.subscriptions = subscriptions;
        this.numberOfPages = numberOfPages;
        this.numberOfSubscriptions = numberOfSubscriptions;
    }

    public Collection<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public int getNumberOfSubscriptions() {
        return numberOfSubscriptions;
    }
}
