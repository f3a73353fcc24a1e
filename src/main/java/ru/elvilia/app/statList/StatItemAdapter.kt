/*
 * Shows a list of StatItem records in a RecyclerView, with each row displaying a formatted date
 * and an amount. ListAdapter compares each submitted list through StatItemDiffCallback and creates
 * holders from the stat_item layout. Each holder receives the adapter's click callback. Binding
 * stores the item in the holder, so a tap reports whichever item the row shows at that moment,
 * even after the row is recycled.
 */
package ru.elvilia.app.statList

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import ru.elvilia.app.R
import ru.elvilia.app.model.StatItem

class StatItemAdapter(private val onClick: (StatItem) -> Unit) : ListAdapter<StatItem, StatItemAdapter.StatItemHolder>(StatItemDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.stat_item, parent, false)
        return StatItemHolder(view, this.onClick, parent.context)
    }

    override fun onBindViewHolder(holder: StatItemHolder, position: Int) {
        val current = getItem(position)
        holder.bind(current)
    }

    class StatItemHolder(itemView: View, val onClick: (StatItem) -> Unit, private val ctx: Context) : RecyclerView.ViewHolder(itemView) {
        private val statItemAmountView: TextView = itemView.findViewById(R.id.stat_item_amount)
        private val statItemDateView: TextView = itemView.findViewById(R.id.stat_item_date)
        private var currentStatItem: StatItem? = null

        init {
            itemView.setOnClickListener {
                // A tap before the first bind finds null and is ignored.
                currentStatItem?.let {
                    onClick.invoke(it)
                }
            }
        }

        fun bind(statItem: StatItem) {
            currentStatItem = statItem
            // java.time needs API 26, so older devices show the raw date_create string unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy в HH:mm")
                // Parsing throws if date_create does not match the first pattern; when it matches,
                // the result is reordered to day.month.year followed by the time without seconds.
                statItemDateView.text = LocalDateTime.parse(statItem.date_create, dateFormatter).format(formatter)
            } else {
                statItemDateView.text = statItem.date_create
            }
            // The amount is divided by 100 before being placed into balance_placeholder; for an
            // integer amount the remainder is dropped, so 12345 shows as 123.
            statItemAmountView.text = ctx.getString(R.string.balance_placeholder, (statItem.amount)/100)
        }
    }
}
