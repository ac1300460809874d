package app.config;

import com.quareto.android_module_billing.BillingDatabase_Impl;

/**
 * The billing database's Purchase DAO implementation. Callers run the statements
 * themselves inside their own transaction:
 * writer inserts or replaces a media.PurchaseEntity,
 * deleteStatement deletes the rows of one SKU type (parameter 1: skuType),
 * deleteAllStatement sets the acknowledged flag of one order (parameter 1: flag, 2: orderId).
 */
public final class PurchaseDao {
    public final BillingDatabase_Impl database;
    public final DatabaseWriter writer;
    public final DeleteAllStatement deleteStatement;
    public final DeleteAllStatement deleteAllStatement;

    public PurchaseDao(BillingDatabase_Impl database) {
        this.database = database;
        this.writer = new DatabaseWriter(database, DatabaseWriter.PURCHASE);
        this.deleteStatement = new DeleteAllStatement(database,
                "DELETE FROM Purchase WHERE skuType = (?)");
        this.deleteAllStatement = new DeleteAllStatement(database,
                "UPDATE Purchase SET acknowledged = (?) WHERE orderId = (?)");
    }
}
