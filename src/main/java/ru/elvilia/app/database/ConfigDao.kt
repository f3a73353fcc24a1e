/*
 * Every query targets the fixed row id 1. getLive emits again whenever that row changes, and
 * insert leaves an existing row untouched.
 */
package ru.elvilia.app.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ConfigDao {
    @Query("SELECT * FROM config WHERE id = 1")
    suspend fun get(): Config

    @Query("SELECT * FROM config WHERE id = 1")
    fun getLive(): LiveData<Config>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(config: Config)

    @Update
    suspend fun update(config: Config)
}
