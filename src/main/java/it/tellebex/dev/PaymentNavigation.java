/*
 * Pure static check used by the navigation plugin: outside the native context it blocks the
 * payment hosts, three subscription paths on the app host and every website page except three
 * legal ones, and in the native context it allows them all.
 */
package it.tellebex.dev;

import java.net.URI;
import java.util.Locale;

/** Decides which navigations to the payment hosts and the website are blocked. */
final class PaymentNavigation {

    static boolean blocked(String url, boolean nativeContext) {
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            // URLs with no host, such as about: or data: ones, are always allowed.
            if (host == null) return false;
            host = host.toLowerCase(Locale.ROOT);
            if (host.equals("billing.stripe.com") || host.equals("checkout.stripe.com")) {
                return !nativeContext;
            }
            // normalize collapses dot segments, so /x/../abbonamento/portale still matches; path
            // checks are exact and case-sensitive, so a trailing slash changes the outcome.
            String path = uri.normalize().getPath();
            if (host.equals("app.retail-suite.example")) {
                return (path.equals("/abbonamento/pagamento")
                                || path.equals("/abbonamento/portale")
                                || path.equals("/abbonamento/apri-sito"))
                        && !nativeContext;
            }
            if (host.equals("retail-suite.example")
                    || host.equals("www.retail-suite.example")) {
                boolean publicLegalPage =
                        path.equals("/privacy-policy/")
                                || path.equals("/cookie-policy/")
                                || path.equals("/condizioni-del-servizio/");
                return !publicLegalPage && !nativeContext;
            }
            return false;
        } catch (IllegalArgumentException invalid) {
            // A URL that cannot be parsed is blocked whatever the context.
            return true;
        }
    }
}
