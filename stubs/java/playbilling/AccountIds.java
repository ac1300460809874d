package playbilling;

/**
 * Stand-in for Google Play Billing's AccountIdentifiers: the obfuscated account and profile ids
 * a purchase may carry.
 */
public final class AccountIds {

    public final String accountId;
    public final String profileId;

    public AccountIds(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }
}
