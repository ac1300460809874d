package billing;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.quareto.android_module_billing.BillingDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The billing module's database holder: one process-wide BillingDatabase plus a cache
 * of ownership answers. Writers of the Purchase table must call cache.clear() after a change.
 * Main-thread queries are allowed because the billing callbacks and the premium screen read and
 * write on the main thread.
 */
public final class BillingDatabaseProvider {
    private static final String DATABASE_NAME = "billing_database";
    // Play Billing's Purchase.PurchaseState.PURCHASED.
    private static final int PURCHASED = 1;

    private static volatile BillingDatabaseProvider instance;

    public final BillingDatabase database;
    /** sku -> owned, filled by isPurchased. */
    public final Map<String, Boolean> cache = new ConcurrentHashMap<>();

    private BillingDatabaseProvider(BillingDatabase database) {
        this.database = database;
    }

    public static BillingDatabaseProvider getInstance(Context context) {
        BillingDatabaseProvider result = instance;
        if (result == null) {
            synchronized (BillingDatabaseProvider.class) {
                result = instance;
                if (result == null) {
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        appContext = context;
                    }
                    BillingDatabase database = Room.databaseBuilder(appContext, BillingDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                    result = new BillingDatabaseProvider(database);
                    instance = result;
                }
            }
        }
        return result;
    }

    /** True when the Purchase table holds a purchased row for sku. A null sku is never owned. */
    public boolean isPurchased(String sku) {
        if (sku == null) {
            return false;
        }
        Boolean cached = cache.get(sku);
        if (cached != null) {
            return cached;
        }
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM Purchase WHERE sku = (?) AND purchaseState = (?)", 2);
        query.bindString(1, sku);
        query.bindLong(2, PURCHASED);
        boolean owned;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            owned = cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
            query.release();
        }
        cache.put(sku, owned);
        return owned;
    }
}
