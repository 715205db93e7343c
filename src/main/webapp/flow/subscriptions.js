// Page flow of the subscriptions pages.
