// Page flow of the coverages pages.
