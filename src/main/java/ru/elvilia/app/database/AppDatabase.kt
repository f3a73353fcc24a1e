/*
 * Provides a single process-wide Room database that holds Config rows, built lazily by getDatabase
 * and reused after that. Every time the database opens, a callback seeds the config row with id 1
 * on the given coroutine scope, so ConfigDao reads of id 1 find a row.
 */
package ru.elvilia.app.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Database(
    entities = [Config::class], version = 3
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun configDao(): ConfigDao


    /**
     * Runs on every open, not only on creation. Because ConfigDao.insert ignores conflicts, only
     * the first run adds the empty row with id 1, and later opens leave the stored token and user
     * data as they are.
     */
    private class AppDatabaseCallback(private val scope: CoroutineScope) : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            INSTANCE?.let { database ->
                scope.launch {
                    val configDao = database.configDao()
                    configDao.insert(Config(id = 1, token = "", userName = "", userId = 0))
                }
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The application context is used so that the database does not hold a reference to an
         * activity. The given scope lives inside the callback and runs each seeding insert.
         */
        fun getDatabase(
            context: Context,
            scope: CoroutineScope
        ): AppDatabase {
            // if the INSTANCE is not null, then return it,
            // if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_database"
                ).addCallback(AppDatabaseCallback(scope)).build()
                INSTANCE = instance
                // return instance
                instance
            }
        }
    }
}
