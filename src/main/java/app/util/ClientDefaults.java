/*
 * Holds one shared default retry policy, created in the static initialiser and resolved from
 * DefaultSettings.BASE together with RetryPolicyDefaults.DEFAULT.
 */
package app.util;

import defaults.DefaultSettings;
import listeners.ShowListenerAdapter;
import retry.RetryPolicy;
import retrypolicy.RetryPolicyDefaults;
import retrypolicy.RetryPolicyHolder;
import settings.Settings;
import settings.SettingsResolver;

public final class ClientDefaults {


    public static final ClientDefaults DEFAULT;


    public final RetryPolicy retryPolicy;

    public ClientDefaults(ShowListenerAdapter builder) {
        super();

        Settings base = DefaultSettings.BASE;

        RetryPolicyHolder.INSTANCE.getClass();

        // The policy depends only on the base settings and the default, not on the builder
        // argument.
        this.retryPolicy = (RetryPolicy) SettingsResolver.resolve(base, RetryPolicyDefaults.DEFAULT);

    }

    static {
        ClientDefaults defaults = new ClientDefaults(new ShowListenerAdapter(1));

        DEFAULT = defaults;
    }
}
