/*
 * Room entity whose id is supplied by the caller, not generated by Room.
 */
package ru.elvilia.app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class StatItem(
    @PrimaryKey val id: Int = 0,
    val amount: Int = 0,
    val date_create: String = ""
)
