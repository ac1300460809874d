package app.config;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import media.PurchaseEntity;
import media.SkuDetailsEntity;

/**
 * Room-style insertion adapters of the billing database. One writer serves one
 * table, picked by the constructor: SKU_DETAILS takes media.SkuDetailsEntity, PURCHASE takes
 * media.PurchaseEntity. Rows with an existing sku are replaced. insert(entity) is inherited from
 * EntityInsertionAdapter; passing the other table's entity throws ClassCastException.
 */
public final class DatabaseWriter extends EntityInsertionAdapter<Object> {
    public static final int SKU_DETAILS = 0;
    public static final int PURCHASE = 1;

    private final int table;

    public DatabaseWriter(RoomDatabase database, int table) {
        super(database);
        if (table != SKU_DETAILS && table != PURCHASE) {
            throw new IllegalArgumentException("Unknown table " + table);
        }
        this.table = table;
    }

    @Override
    protected String createQuery() {
        if (table == SKU_DETAILS) {
            return "INSERT OR REPLACE INTO `SkuDetails` (`skuDetailsToken`,`sku`,`packageName`,`type`,"
                    + "`price`,`price_amount_micros`,`price_currency_code`,`subscriptionPeriod`,"
                    + "`freeTrialPeriod`,`introductoryPriceAmountMicros`,`introductoryPricePeriod`,"
                    + "`introductoryPrice`,`introductoryPriceCycles`,`title`,`description`,"
                    + "`original_price`,`original_price_micros`,`iconUrl`) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        return "INSERT OR REPLACE INTO `Purchase` (`orderId`,`packageName`,`sku`,`skuType`,"
                + "`purchaseTime`,`purchaseToken`,`purchaseState`,`developerPayload`,`acknowledged`,"
                + "`autoRenewing`,`originalJson`,`signature`,`obfuscatedAccountId`,"
                + "`obfuscatedProfileId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        if (table == SKU_DETAILS) {
            SkuDetailsEntity details = (SkuDetailsEntity) entity;
            bindText(statement, 1, details.skuDetailsToken);
            bindText(statement, 2, details.sku);
            bindText(statement, 3, details.packageName);
            bindText(statement, 4, details.skuType);
            bindText(statement, 5, details.price);
            statement.bindLong(6, details.priceAmountMicros);
            bindText(statement, 7, details.priceCurrencyCode);
            bindText(statement, 8, details.subscriptionPeriod);
            bindText(statement, 9, details.freeTrialPeriod);
            statement.bindLong(10, details.introductoryPriceAmountMicros);
            bindText(statement, 11, details.introductoryPricePeriod);
            bindText(statement, 12, details.introductoryPrice);
            statement.bindLong(13, details.introductoryPriceCycles);
            bindText(statement, 14, details.title);
            bindText(statement, 15, details.description);
            bindText(statement, 16, details.originalPrice);
            statement.bindLong(17, details.originalPriceMicros);
            bindText(statement, 18, details.iconUrl);
        } else {
            PurchaseEntity purchase = (PurchaseEntity) entity;
            bindText(statement, 1, purchase.orderId);
            bindText(statement, 2, purchase.packageName);
            bindText(statement, 3, purchase.sku);
            bindText(statement, 4, purchase.skuType);
            statement.bindLong(5, purchase.purchaseTime);
            bindText(statement, 6, purchase.purchaseToken);
            statement.bindLong(7, purchase.purchaseState);
            bindText(statement, 8, purchase.developerPayload);
            statement.bindLong(9, purchase.acknowledged ? 1L : 0L);
            statement.bindLong(10, purchase.autoRenewing ? 1L : 0L);
            bindText(statement, 11, purchase.originalJson);
            bindText(statement, 12, purchase.signature);
            bindText(statement, 13, purchase.obfuscatedAccountId);
            bindText(statement, 14, purchase.obfuscatedProfileId);
        }
    }

    // A null string is bound as SQL NULL; sku is NOT NULL, so a null sku fails the insert.
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
