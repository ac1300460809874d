package media;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The billing module's Purchase row: one verified purchase, keyed by sku. Each field
 * maps to the column of the same name in the `Purchase` table created by
 * billing.BillingSchemaCallback. There is no annotation processor, so the mapping is done by hand
 * in app.config.DatabaseWriter (writes) and the callers' cursor reads.
 */
@Entity(tableName = "Purchase")
public final class PurchaseEntity {
    public String orderId;
    public String packageName;

    // NOT NULL in the table.
    @PrimaryKey
    public String sku;

    /** "inapp" or "subs". */
    public String skuType;

    public long purchaseTime;
    public String purchaseToken;
    public int purchaseState;
    public String developerPayload;
    // Stored as INTEGER 0/1.
    public boolean acknowledged;
    public boolean autoRenewing;
    public String originalJson;
    public String signature;
    public String obfuscatedAccountId;
    public String obfuscatedProfileId;
}
