// Page flow of the nodes pages.
