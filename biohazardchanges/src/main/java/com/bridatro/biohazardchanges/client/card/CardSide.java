/*
 * The two faces of a card; CardScreenBase toggles between them.
 */
package com.bridatro.biohazardchanges.client.card;

public enum CardSide {
    FRONT,
    BACK
}
