// Page flow of the imports pages.
