/*
 * Declares the Room database that stores favourite frequencies and gives out one lazily built
 * instance. Companion.getInstance reads a Lazy in SYNCHRONIZED mode; its first access runs
 * DatabaseInitializer, and later calls get the same object. The initializer puts the file in the
 * app's external "database" directory, or under a bare name if that directory is unavailable, and
 * registers the 1-to-2 migration.
 */
package com.cysarex.edu.instrument.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.fm.dao.FavoriteFreqDao;

import com.cysarex.edu.instrument.activity.CrashApplication;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public abstract class RoomDb extends RoomDatabase {

        // Rebuilds FavoriteBean with freq as primary key, keeping the existing rows
        static final public class Migration1To2 extends Migration {
            public Migration1To2(){

                super(1,2);
            }

            @Override
            public void migrate(SupportSQLiteDatabase database) {

                database.execSQL("CREATE TABLE  FavoriteBeanTemp(freq  DOUBLE  PRIMARY KEY NOT NULL , name TEXT NOT NULL ) ");
                database.execSQL(" INSERT INTO FavoriteBeanTemp (freq, name) SELECT freq, name FROM FavoriteBean ");
                database.execSQL("DROP TABLE FavoriteBean");
                database.execSQL(" ALTER TABLE FavoriteBeanTemp  RENAME to FavoriteBean");

            }
        }

/**
 * Room supplies the implementation in RoomDb_Impl, which caches one DAO.
 */
abstract public FavoriteFreqDao favoriteDao(); //Data Access Object

        public static final class DatabaseInitializer extends Lambda<RoomDb> implements Function0<RoomDb> {

                /**
                 * The initializer holds no state, so one shared instance serves the Lazy.
                 */
                public static final DatabaseInitializer INSTANCE = new DatabaseInitializer();

                @Override
                public RoomDb invoke() {
                    String dbName = "spec_mini.db";
                    // Requires CrashApplication.onCreate to have assigned instance.
                    File rootDir = CrashApplication.instance.getExternalFilesDir("database");

                    // getExternalFilesDir can return null, for example when external storage is
                    // unavailable. A bare name then lets Room use the app's default database
                    // directory.
                    String dbNamePath = rootDir != null ? rootDir.getAbsolutePath() + File.separator + dbName
                            : dbName;

                    Migration migration = new RoomDb.Migration1To2() ;

                    // Passes CrashApplication.instance as the context, so this must not run before
                    // that application's onCreate.
                    RoomDatabase roomDatabase = Room.databaseBuilder(CrashApplication.instance, RoomDb.class, dbNamePath).addMigrations(migration).build();

                    return (RoomDb)roomDatabase;
                }

                public DatabaseInitializer() {
                    // Arity 0 matches Function0, since invoke takes no arguments.
                    super(0);
                }
            }

        public static final Lazy<RoomDb> instanceHolder;

        public static final RoomDb.Companion companion = new RoomDb.Companion((DefaultConstructorMarker)null);

        static {
            // SYNCHRONIZED ensures that concurrent first calls build only one database.
            instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, RoomDb.DatabaseInitializer.INSTANCE);
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Lazy<RoomDb> getInstanceHolder() {
                return RoomDb.instanceHolder;
            }

            /**
             * The first call builds the database on the calling thread; later calls return the
             * cached instance.
             */
            public final RoomDb getInstance() {
                return (RoomDb)this.getInstanceHolder().getValue();
            }

        }

}
