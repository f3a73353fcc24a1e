/*
 * Holds one tip record, with its amount and a date string.
 */
package ru.elvilia.app.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Tip(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    var amount: Int = 0,
    var date:String = ""
)
