// Page flow of the devices pages.
