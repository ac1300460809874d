/*
 * Declares the Room billing database, which has the SkuDetails and Purchase entity tables at
 * schema version 1. The generated implementation supplies the two DAO accessors.
 */
package com.quareto.android_module_billing;

import app.config.PurchaseDao;
import app.config.TaskDispatcher;

import media.PurchaseEntity;
import media.SkuDetailsEntity;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(
   entities = {SkuDetailsEntity.class, PurchaseEntity.class},
   version = 1
)
public abstract class BillingDatabase extends RoomDatabase {
   public abstract TaskDispatcher skuDetailsDao();

   public abstract PurchaseDao purchaseDao();
}
