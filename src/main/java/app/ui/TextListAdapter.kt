/*
 * Adapts a list of arbitrary items to text rows for list and drop-down views, with one TextView
 * per row. Rows reuse convertView when one is given, and a textViewId of 0 treats the whole row
 * layout as the TextView. Filtering goes through a single ItemFilter built with this adapter on
 * first request and kept for later calls.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import app.filter.ItemFilter

class TextListAdapter(context: Context, items: ArrayList<Any?>) : BaseAdapter(), Filterable {

    var itemResource = android.R.layout.simple_list_item_1
    var dropDownResource = android.R.layout.simple_list_item_1
    var textViewId = android.R.id.text1
    var items: List<Any?>
    var filtered: ArrayList<Any?>? = null
    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var filterImpl: ItemFilter? = null
    var textSupplier: ((Any?, Any?) -> Any?)? = null
    var textConverter: ((Any?) -> Any?)? = null
    val lock = Any()

    init {
        this.items = items
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any? = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, itemResource, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, dropDownResource, convertView, parent)

    fun createView(position: Int, resource: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View = convertView ?: inflater.inflate(resource, parent, false)
        var textView: TextView
        try {
            // A row whose root or id view isn't a TextView becomes an IllegalStateException
            // carrying the cast failure.
            textView = if (textViewId == 0) (view as TextView) else (view.findViewById<TextView>(textViewId))
        } catch (e: ClassCastException) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView")
            throw IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e)
        }
        val item: Any? = getItem(position)
        // CharSequence items are shown as they are; others pass through textConverter, or toString
        // when it is null, so a null item shows "null".
        val text: Any? = if (item is CharSequence) item else (textConverter ?: { it: Any? -> it.toString() })(item)
        // textConverter must return a CharSequence or null, or this cast throws
        // ClassCastException.
        textView.text = text as CharSequence?
        return view
    }

    override fun getFilter(): Filter {
        if (filterImpl == null) filterImpl = ItemFilter(this)
        return filterImpl!!
    }

    override fun notifyDataSetChanged() =
        super.notifyDataSetChanged()
}
