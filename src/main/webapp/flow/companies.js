// Page flow of the companies pages.
