/*
 * Backs a list with its own copy of the items; getView reuses a recycled row when one is given and
 * lets bind fill it.
 */
package ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** A list or grid adapter that inflates [layoutId] for each item and lets [bind] fill it. */
class ItemAdapter<T>(
    private val context: Context,
    private val layoutId: Int,
    private var items: MutableList<T>,
    private val bind: (View, Int, T) -> Unit
) : BaseAdapter() {

    fun updateItems(list: List<T>) {
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Ids are positions, so they do not stay with an item across updateItems.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        // bind also runs on recycled rows, so it must set every field it touches.
        bind(view, position, items[position])
        return view
    }
}
