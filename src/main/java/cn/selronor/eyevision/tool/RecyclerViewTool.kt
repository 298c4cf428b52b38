package cn.selronor.eyevision.tool

import android.app.Activity
import android.widget.BaseAdapter
import android.widget.GridView

object RecyclerViewTool {
    /** Shows [adapter]'s items in the grid, three a row. */
    fun setAdapterRv2(adapter: BaseAdapter?, activity: Activity, grid: GridView) {
        // activity is not used; a null adapter leaves the grid empty.
        grid.numColumns = 3
        grid.adapter = adapter
    }
}
