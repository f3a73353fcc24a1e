/*
 * Holds the single settings row. userId has no default, so every constructor call must pass it.
 */
package ru.elvilia.app.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Config(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    var token:String = "",
    var userName:String = "",
    var userId: Int,
    var userType: Int = -1
)
