/*
 * Declares an empty class with no members or behaviour.
 */
package com.valnonix.chigamebasicbuilding;

public class DonationsActivity {
}
