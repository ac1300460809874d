/*
 * Implements the Room billing database. It builds the SQLite open helper around a schema callback,
 * tracks the SkuDetails and Purchase tables for invalidation, wipes both tables on request and
 * lazily creates one instance of each DAO. Static accessors hand RoomDatabase's protected callback
 * list and database field to code in other packages.
 */
package com.quareto.android_module_billing;

import app.config.PurchaseDao;
import app.config.TaskDispatcher;

import billing.BillingSchemaCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingDatabase_Impl extends BillingDatabase {
   /**
    * These are lazy singletons with double-checked locking: volatile lets the unlocked first read
    * in each accessor see only a fully constructed DAO.
    */
   public volatile TaskDispatcher purchaseDaoInstance;
   public volatile PurchaseDao skuDetailsDaoInstance;

   // Accessors for the protected callback list and database of RoomDatabase.
   public static List getCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List callbacksOf(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List callbackList(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List currentCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List registeredCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List databaseCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List roomCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static void setDatabase(BillingDatabase_Impl database, SupportSQLiteDatabase sqliteDatabase) {
      database.mDatabase = sqliteDatabase;
   }

   // Lets the schema callback, outside androidx.room, start the invalidation tracker.
   @Override
   public void internalInitInvalidationTracker(SupportSQLiteDatabase sqliteDatabase) {
      super.internalInitInvalidationTracker(sqliteDatabase);
   }

   public static List listCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   public static List readCallbacks(BillingDatabase_Impl database) {
      return database.mCallbacks;
   }

   @Override
   public final void clearAllTables() {
      // Room fails here on the main thread unless its configuration allows main-thread queries.
      super.assertNotMainThread();
      SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
      try {
         // Both deletes share one transaction. If either throws, setTransactionSuccessful is
         // skipped and endTransaction rolls back, so neither table is left half-cleared.
         super.beginTransaction();
         database.execSQL("DELETE FROM `SkuDetails`");
         database.execSQL("DELETE FROM `Purchase`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // This step runs even after a failed delete. The full checkpoint writes the WAL contents
         // into the main file, and VACUUM is skipped inside an outer transaction because SQLite
         // rejects it there.
         database.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!database.inTransaction()) {
            database.execSQL("VACUUM");
         }
      }
   }

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      // The empty maps mean there are no shadow tables and no views, so only these two tables are
      // observed.
      return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "SkuDetails", "Purchase");
   }

   @Override
   public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The two fixed strings are the schema identity hashes that RoomOpenHelper checks when the
      // database opens.
      RoomOpenHelper helper = new RoomOpenHelper(configuration, new BillingSchemaCallback(this), "6baa21d32938b4ea551ef417af0e7715", "1b7118751cd5b36a69d46ec7ddaf4ef4");
      SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(helper).build();
      // The helper factory from the configuration builds the actual SQLite helper, named by
      // configuration.name, with RoomOpenHelper as its open callback.
      return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
   }

   @Override
   public final List getAutoMigrations(Map specs) {
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   public final Map getRequiredTypeConverters() {
      // Each DAO class maps to an empty list, which declares that neither DAO needs a type
      // converter.
      HashMap converters = new HashMap();
      converters.put(TaskDispatcher.class, Collections.emptyList());
      converters.put(PurchaseDao.class, Collections.emptyList());
      return converters;
   }

   @Override
   public final TaskDispatcher skuDetailsDao() {
      // This is the fast path without locking; the synchronized block rechecks, so two racing
      // threads still share one DAO instance per database.
      if (this.purchaseDaoInstance != null) {
         return this.purchaseDaoInstance;
      }

      TaskDispatcher dao;
      synchronized(this) {
         if (this.purchaseDaoInstance == null) {
            this.purchaseDaoInstance = new TaskDispatcher(this);
         }

         dao = this.purchaseDaoInstance;
      }

      return dao;
   }

   @Override
   public final PurchaseDao purchaseDao() {
      // Uses the same double-checked pattern as skuDetailsDao, which keeps one PurchaseDao per
      // database.
      if (this.skuDetailsDaoInstance != null) {
         return this.skuDetailsDaoInstance;
      }

      PurchaseDao dao;
      synchronized(this) {
         if (this.skuDetailsDaoInstance == null) {
            this.skuDetailsDaoInstance = new PurchaseDao(this);
         }

         dao = this.skuDetailsDaoInstance;
      }

      return dao;
   }
}
