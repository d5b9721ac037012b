/*
 * Specifies PaymentNavigation.blocked case by case. With the second argument false, Stripe hosts
 * in any letter case, three subscription paths on the app host, and website pages other than the
 * legal ones are blocked. Other hosts and non-http URLs pass. With true, these same URLs are
 * allowed, but a URL that cannot be parsed is blocked either way.
 */
package it.tellebex.dev;

import static it.tellebex.dev.PaymentNavigation.blocked;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PaymentNavigationTest {

    private static final String APP = "https://app.retail-suite.example/";
    private static final String SITE = "https://retail-suite.example/";

    @Test
    public void stripeHostsAreBlockedOutsideTheNativeContext() {
        assertTrue(blocked("https://checkout.stripe.com/c/pay/1", false));
        assertTrue(blocked("https://Billing.Stripe.com/p/1", false));
        // The same host passes once the second argument is true.
        assertFalse(blocked("https://billing.stripe.com/p/1", true));
    }

    @Test
    public void appSubscriptionPathsAreBlockedExactly() {
        assertTrue(blocked(APP + "abbonamento/pagamento", false));
        // The ".." segment is resolved before matching, so this reaches the blocked subscription
        // portal path. The trailing-slash variant below is allowed, so the match is exact.
        assertTrue(blocked(APP + "ordini/../abbonamento/portale", false));
        assertTrue(blocked(APP + "abbonamento/apri-sito", false));
        assertFalse(blocked(APP + "abbonamento/portale/", false));
        assertFalse(blocked(APP + "ordini", false));
        assertFalse(blocked(APP + "abbonamento/pagamento", true));
    }

    @Test
    public void websiteAllowsOnlyTheLegalPages() {
        assertFalse(blocked(SITE + "privacy-policy/", false));
        assertFalse(blocked("https://www.retail-suite.example/cookie-policy/", false));
        assertFalse(blocked(SITE + "condizioni-del-servizio/", false));
        // Without its trailing slash, privacy-policy is blocked. Only the exact legal paths pass,
        // on both the bare host and the www host.
        assertTrue(blocked(SITE + "privacy-policy", false));
        assertTrue(blocked(SITE + "prezzi/", false));
        assertFalse(blocked(SITE + "prezzi/", true));
    }

    @Test
    public void otherUrlsAreAllowedAndUnparsableOnesBlocked() {
        assertFalse(blocked("about:blank", false));
        assertFalse(blocked("https://example.org/abbonamento/pagamento", false));
        // The space makes the host unparsable, and such a URL is blocked even when the second
        // argument is true.
        assertTrue(blocked("https://retail suite.example/", true));
    }
}
