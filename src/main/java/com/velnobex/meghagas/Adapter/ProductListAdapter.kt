package com.velnobex.meghagas.Adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velnobex.meghagas.Interface.ExecuteMateriaList
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerMaterialList

/**
 * Lists the consumer materials with a quantity field per row. Each edit is written into the
 * selected map under the material id and the map is reported through ProductExecute.
 */
class ProductListAdapter(
    private val context: Context,
    activity: Activity,
    private val listMaterials: ArrayList<ConsumerMaterialList>,
    private var selectedItems: HashMap<String, String>,
    private val executeMateriaList: ExecuteMateriaList
) : RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return listMaterials.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(listMaterials[position])
    }

    /**
     * Puts every material back to its starting value ("0.00" when units is "1", otherwise "0").
     */
    fun clear(items: HashMap<String, String>) {
        selectedItems = items
        for (material in listMaterials) {
            selectedItems[material.id] = if (material.units == "1") "0.00" else "0"
        }
        executeMateriaList.ProductExecute(selectedItems)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productNameTV: TextView = itemView.findViewById(R.id.productNameTV)
        private val productQuantityET: EditText = itemView.findViewById(R.id.productQuantityET)

        init {
            productQuantityET.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        selectedItems[listMaterials[adapterPosition].id] = s.toString()
                        executeMateriaList.ProductExecute(selectedItems)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        fun bindItem(material: ConsumerMaterialList) {
            productNameTV.text = material.name
            // The text goes in first: changing the input type reports the text already shown.
            productQuantityET.setText(selectedItems[material.id])
            // Units "1" takes decimals, other materials whole numbers.
            productQuantityET.inputType = if (material.units == "1") InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
        }
    }
}
