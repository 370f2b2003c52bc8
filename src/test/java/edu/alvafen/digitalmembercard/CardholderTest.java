/*
 * Plain JUnit tests, without Robolectric, of how Cardholder reshapes its stored values for
 * display: the membership level text, the expiration text and the reciprocal flag.
 */
package edu.alvafen.digitalmembercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.alvafen.digitalmembercard.entity.Cardholder;

import org.junit.Test;

/**
 * The rules behind the member card's texts and its reciprocal image.
 */
public class CardholderTest {
    private static Cardholder withLevel(String level) {
        Cardholder cardholder = new Cardholder();
        cardholder.setMembershipLevel(level);
        return cardholder;
    }

    /**
     * The helper returns the getter's display text, not the raw date it was given.
     */
    private static String expiry(String date) {
        Cardholder cardholder = new Cardholder();
        cardholder.setExpirationDate(date);
        return cardholder.getExpirationDate();
    }

    @Test
    public void trailingSustainingFellowGoesOnItsOwnLine() {
        // Only a trailing "Sustaining Fellow" that follows other words moves to its own line, with
        // the words before it in capitals; on its own, or with other levels, the text is
        // unchanged.
        assertEquals("PATRON\nSustaining Fellow", withLevel("Patron Sustaining Fellow").getMembershipLevel());
        assertEquals("Sustaining Fellow", withLevel("Sustaining Fellow").getMembershipLevel());
        assertEquals("Member Plus", withLevel("Member Plus").getMembershipLevel());
    }

    @Test
    public void expiryShowsDateExpiredOrLifetime() {
        // A date far in the future keeps this expectation stable whenever the test runs, and a
        // date long past gives "Expired".
        assertEquals("Exp 01/31/2999", expiry("01/31/2999"));
        assertEquals("Expired", expiry("01/31/2000"));
        assertEquals("Lifetime", expiry("LIFETIME"));
        // A value that is neither a date nor LIFETIME gives an empty string rather than an error.
        assertEquals("", expiry("soon"));
    }

    @Test
    public void onlyTheListedLevelsAreNotReciprocal() {
        // "Invalid" is among the listed levels, so it is not reciprocal either.
        for (String level : new String[] {"Student", "E-Member", "Member", "Member Plus", "Life", "Invalid"}) {
            assertFalse(level, withLevel(level).isReciprocal());
        }
        assertTrue(withLevel("Patron Sustaining Fellow").isReciprocal());
        // Lowercase "member" counts as reciprocal, which shows that the listed levels are matched
        // with case taken into account.
        assertTrue(withLevel("member").isReciprocal());
    }
}
