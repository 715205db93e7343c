// Page flow of the alerts pages.
