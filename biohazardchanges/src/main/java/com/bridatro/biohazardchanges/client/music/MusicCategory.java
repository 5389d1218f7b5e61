package com.bridatro.biohazardchanges.client.music;

/**
 * Define the different categories of music for our custom music system
 */
public enum MusicCategory {
    /**
     * Put new categories at the end, since reordering changes every later ordinal.
     */
    AMBIENT,    // Background ambient music
    COMBAT,     // Combat music
    MENU,       // Menu/title music
    BOSS,       // Boss fight music
    TENSION,    // Tension music
    STRUCTURE,  // Music for specific structures
    CUSTOM      // Custom music
}
