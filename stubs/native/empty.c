/* Stand-in for an engine library that the game loads but never calls from Java
 * (libPlayfab, libopenal): it only has to load. */
int stand_in_library_loaded(void) { return 1; }
