/*
 * Lets a list differ treat two stat items as one row when their ids match, and as unchanged when
 * they are equal.
 */
package ru.elvilia.app.statList

import androidx.recyclerview.widget.DiffUtil
import ru.elvilia.app.model.StatItem

object StatItemDiffCallback : DiffUtil.ItemCallback<StatItem>() {
    override fun areItemsTheSame(oldItem: StatItem, newItem: StatItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: StatItem, newItem: StatItem) = oldItem == newItem
}
