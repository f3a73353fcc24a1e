package ru.elvilia.app.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface TipsDao {
    /**
     * Newest first, because ids are assigned in increasing order.
     */
    @Query("SELECT * FROM tip ORDER BY id DESC")
    suspend fun getAll(): Array<Tip>

    @Insert
    suspend fun insert(tip: Tip)
}
