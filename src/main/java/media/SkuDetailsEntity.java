package media;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The billing module's SkuDetails row: one stored product's details, keyed by sku.
 * Each field maps to the column of the same name in the `SkuDetails` table created by
 * billing.BillingSchemaCallback; the column name is given where it differs from the field name.
 * There is no annotation processor, so the mapping is done by hand in app.config.DatabaseWriter
 * (writes) and TaskDispatcher.getSkuDetails (reads).
 */
@Entity(tableName = "SkuDetails")
public final class SkuDetailsEntity {
    public String skuDetailsToken;

    // NOT NULL in the table.
    @PrimaryKey
    public String sku;

    public String packageName;

    /** "inapp" or "subs". */
    @ColumnInfo(name = "type")
    public String skuType;

    public String price;

    @ColumnInfo(name = "price_amount_micros")
    public long priceAmountMicros;

    @ColumnInfo(name = "price_currency_code")
    public String priceCurrencyCode;

    public String subscriptionPeriod;
    public String freeTrialPeriod;
    public long introductoryPriceAmountMicros;
    public String introductoryPricePeriod;
    public String introductoryPrice;
    public int introductoryPriceCycles;
    public String title;
    public String description;

    @ColumnInfo(name = "original_price")
    public String originalPrice;

    @ColumnInfo(name = "original_price_micros")
    public long originalPriceMicros;

    public String iconUrl;
}
