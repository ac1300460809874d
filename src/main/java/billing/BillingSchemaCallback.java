/*
 * Describes the billing Room database's schema and lifecycle to RoomOpenHelper: it creates and
 * drops the SkuDetails and Purchase tables, and it checks an opened database against the expected
 * columns. Create, drop and open events are passed on to every callback registered on the
 * BillingDatabase_Impl, and open first stores the database handle on that instance. The SQL in
 * createAllTables and the column maps in onValidateSchema describe the same tables, so any change
 * to one must be made in the other or validation fails.
 */
package billing;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quareto.android_module_billing.BillingDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class BillingSchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * The database instance whose callback list and handle this delegate reads and updates.
     */
    public final BillingDatabase_Impl db;

    public BillingSchemaCallback(BillingDatabase_Impl billingDatabase_Impl) {
        // Passes 1 as the schema version this delegate describes.
        super(1);
        db = billingDatabase_Impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // SkuDetails is keyed by sku. The four INTEGER columns are NOT NULL; every other column
        // except sku may be null.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SkuDetails` (`skuDetailsToken` TEXT, `sku` TEXT NOT NULL, `packageName` TEXT, `type` TEXT, `price` TEXT, `price_amount_micros` INTEGER NOT NULL, `price_currency_code` TEXT, `subscriptionPeriod` TEXT, `freeTrialPeriod` TEXT, `introductoryPriceAmountMicros` INTEGER NOT NULL, `introductoryPricePeriod` TEXT, `introductoryPrice` TEXT, `introductoryPriceCycles` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `original_price` TEXT, `original_price_micros` INTEGER NOT NULL, `iconUrl` TEXT, PRIMARY KEY(`sku`))");
        // Purchase is also keyed by sku, so the table holds at most one row per sku.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`orderId` TEXT, `packageName` TEXT, `sku` TEXT NOT NULL, `skuType` TEXT, `purchaseTime` INTEGER NOT NULL, `purchaseToken` TEXT, `purchaseState` INTEGER NOT NULL, `developerPayload` TEXT, `acknowledged` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, `originalJson` TEXT, `signature` TEXT, `obfuscatedAccountId` TEXT, `obfuscatedProfileId` TEXT, PRIMARY KEY(`sku`))");
        // The master table holds the schema identity hash. INSERT OR REPLACE on a fixed id keeps
        // it to one row across repeated creates.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6baa21d32938b4ea551ef417af0e7715')");
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Both tables are dropped before the callbacks are told, so each onDestructiveMigration
        // sees the tables already gone.
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `SkuDetails`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Purchase`");

        BillingDatabase_Impl impl = db;
        // A null callback list means no callbacks are registered, and the loop is skipped. The
        // size is read once, but the list is fetched again on each pass.
        if (BillingDatabase_Impl.getCallbacks(impl) != null) {
            int size = BillingDatabase_Impl.getCallbacks(impl).size();

            int index = 0;
            while (index < size) {
                ((RoomDatabase.Callback) BillingDatabase_Impl.getCallbacks(impl).get(index)).onDestructiveMigration(supportSQLiteDatabase);

                index++;
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Tables are built in createAllTables; this method only passes the create event on to the
        // registered callbacks.
        BillingDatabase_Impl roomDb = db;

        if (BillingDatabase_Impl.getCallbacks(roomDb) != null) {
            int size = BillingDatabase_Impl.getCallbacks(roomDb).size();

            int index = 0;
            while (index < size) {
                ((RoomDatabase.Callback) BillingDatabase_Impl.getCallbacks(roomDb).get(index)).onCreate(supportSQLiteDatabase);
                index++;
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {

        BillingDatabase_Impl billingDatabase_Impl = db;
        // The handle is stored before the invalidation tracker starts and before callbacks run, so
        // both work with the database just opened.
        BillingDatabase_Impl.setDatabase(billingDatabase_Impl, supportSQLiteDatabase);


        billingDatabase_Impl.internalInitInvalidationTracker(supportSQLiteDatabase);
        if (BillingDatabase_Impl.getCallbacks(billingDatabase_Impl) != null) {
            int size = BillingDatabase_Impl.getCallbacks(billingDatabase_Impl).size();

            int index = 0;

            while (index < size) {
                ((RoomDatabase.Callback) BillingDatabase_Impl.getCallbacks(billingDatabase_Impl).get(index)).onOpen(supportSQLiteDatabase);
                index++;
            }
        }
    }

    /**
     * No work is needed after a migration.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Room's FTS sync triggers are dropped before migration steps run.
        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Column arguments are name, type, NOT NULL flag, primary-key position, default value and
        // origin. For example, sku is TEXT, true, 1, which matches `sku` TEXT NOT NULL with
        // PRIMARY KEY(`sku`).
        HashMap<String, TableInfo.Column> skuDetailsColumns = new HashMap<String, TableInfo.Column>(18);
        skuDetailsColumns.put("skuDetailsToken", new TableInfo.Column("skuDetailsToken", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
        skuDetailsColumns.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("price_amount_micros", new TableInfo.Column("price_amount_micros", "INTEGER", true, 0, null, 1));
        skuDetailsColumns.put("price_currency_code", new TableInfo.Column("price_currency_code", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("subscriptionPeriod", new TableInfo.Column("subscriptionPeriod", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("freeTrialPeriod", new TableInfo.Column("freeTrialPeriod", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("introductoryPriceAmountMicros", new TableInfo.Column("introductoryPriceAmountMicros", "INTEGER", true, 0, null, 1));
        skuDetailsColumns.put("introductoryPricePeriod", new TableInfo.Column("introductoryPricePeriod", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("introductoryPrice", new TableInfo.Column("introductoryPrice", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("introductoryPriceCycles", new TableInfo.Column("introductoryPriceCycles", "INTEGER", true, 0, null, 1));
        skuDetailsColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("original_price", new TableInfo.Column("original_price", "TEXT", false, 0, null, 1));
        skuDetailsColumns.put("original_price_micros", new TableInfo.Column("original_price_micros", "INTEGER", true, 0, null, 1));
        skuDetailsColumns.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected. The empty sets must equal what TableInfo.read
        // finds for the check to pass.
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);

        TableInfo tableInfo = new TableInfo("SkuDetails", skuDetailsColumns, foreignKeys, indices);
        final TableInfo existing = TableInfo.read(supportSQLiteDatabase, "SkuDetails");
        // The first table that does not match returns failure at once, so Purchase is not checked
        // when SkuDetails differs. The message gives both the expected and the found layout.
        if (!tableInfo.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "SkuDetails(com.quareto.android_module_billing.model.SkuDetailsModel).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
        }
        // The 14 Purchase columns mirror the CREATE statement; sku is again the only primary-key
        // column.
        HashMap<String, TableInfo.Column> purchaseColumns = new HashMap<String, TableInfo.Column>(14);
        purchaseColumns.put("orderId", new TableInfo.Column("orderId", "TEXT", false, 0, null, 1));
        purchaseColumns.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
        purchaseColumns.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
        purchaseColumns.put("skuType", new TableInfo.Column("skuType", "TEXT", false, 0, null, 1));
        purchaseColumns.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));
        purchaseColumns.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, 1));
        purchaseColumns.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, 1));
        purchaseColumns.put("developerPayload", new TableInfo.Column("developerPayload", "TEXT", false, 0, null, 1));
        purchaseColumns.put("acknowledged", new TableInfo.Column("acknowledged", "INTEGER", true, 0, null, 1));
        purchaseColumns.put("autoRenewing", new TableInfo.Column("autoRenewing", "INTEGER", true, 0, null, 1));
        purchaseColumns.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
        purchaseColumns.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, 1));
        purchaseColumns.put("obfuscatedAccountId", new TableInfo.Column("obfuscatedAccountId", "TEXT", false, 0, null, 1));
        purchaseColumns.put("obfuscatedProfileId", new TableInfo.Column("obfuscatedProfileId", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> purchaseForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> purchaseIndices = new HashSet<TableInfo.Index>(0);

        TableInfo tableInfo2 = new TableInfo("Purchase", purchaseColumns, purchaseForeignKeys, purchaseIndices);
        final TableInfo existing2 = TableInfo.read(supportSQLiteDatabase, "Purchase");
        // Validation passes only when both tables match. The null message goes with the success
        // result.
        if (tableInfo2.equals(existing2)) {


            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "Purchase(com.quareto.android_module_billing.model.PurchaseModel).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existing2);
    }
}
