package internal;

import android.os.IInterface;

/**
 * Gives access to the signed-in account.
 */
public interface AccountAccessor extends IInterface {
}
