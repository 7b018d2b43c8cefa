/*
 * Shows one editable row per goods entry of a custom invoice and reports every edit back through
 * UserClickCallbacks. Each bind restores the row's fields from the activity's paramsArray,
 * attaches text watchers and rebuilds the quantity-type spinner from an id-to-name map that all
 * rows share. Any change to a text field or to the spinner sends the whole row to onUserClick,
 * with the selected type's key rather than its name. The delete button hands the row to
 * deleteGoods. resetGoodsData and clearQuantity change shared state that later binds read.
 */
package com.velnobex.meghagas.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.GoodsDetailsData
import com.velnobex.meghagas.Retrofit.DataClass.InvoiceTypes
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.GenerateCustomInvoiceActivity

/**
 * activity is read for paramsArray on every bind and is the spinner adapter's context.
 * listgoodsDetailsData is held by reference, so the item count follows whatever the caller adds or
 * removes, once it notifies.
 */
class GoodsDetailsAdapter(
    private val context: Context,
    private val activity: GenerateCustomInvoiceActivity,
    internal val listgoodsDetailsData: ArrayList<GoodsDetailsData>,
    var quantityTypeList: ArrayList<InvoiceTypes>,
    internal val userClickCallbacks: UserClickCallbacks
) : RecyclerView.Adapter<GoodsDetailsAdapter.ViewHolder>() {
    private var clearQuantityData: Boolean = false

    /**
     * Names taken from quantityTypeMap in its order and rebuilt on each bind. Spinner position i
     * shows element i, which is how a selection is mapped back to a key.
     */
    var quantityTypeValues: ArrayList<String>? = null
    /**
     * Shared by every row: id to display name, filled during binds and emptied only by
     * clearQuantity. Insertion order fixes the order of the spinner entries.
     */
    var quantityTypeMap: LinkedHashMap<String, String> = LinkedHashMap()

    private var isReset: Boolean = false

    private val ITEM = 0
    private val LOADING = 1

    private var isLoadingAdded = false
    /**
     * Picks which half of the loading row is shown: the error layout with errorMsg when true, the
     * progress bar when false.
     */
    private var retryPageLoad = false

    /**
     * Kept across calls. showRetry only overwrites it with a non-null message, and the loading row
     * falls back to error_msg_unknown while it is null.
     */
    private var errorMsg: String? = null

    /**
     * The quantityType argument is a key from quantityTypeMap, not the name shown in the spinner.
     * All other values are the raw text of the row's fields.
     */
    interface UserClickCallbacks {
        fun onUserClick(
            position: Int,
            description: String,
            quantity: String,
            quantityType: String,
            pricePerUnit: String,
            otherquantityType: String
        )

        fun deleteGoods(position: Int, goodsDetails: GoodsDetailsData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: ViewHolder
        // Inflated with attachToRoot false because RecyclerView adds the view to the parent
        // itself.
        val v1 = inflater.inflate(R.layout.goodsdetails_layout, parent, false)
        viewHolder = ViewHolder(v1)

        return viewHolder
    }

    override fun getItemCount(): Int {
        return listgoodsDetailsData.size
    }

    /**
     * An ITEM row reads its entry at the same position and passes that position on. bindServerItem
     * uses it for the serial number, the paramsArray row and the spinner callback.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItemViewType(position)

        if (item == ITEM) {
            val data = listgoodsDetailsData[position]
            holder.bindServerItem(data, position)

        } else if (item == LOADING) {
            val loadingVH = holder as LoadingVH
            if (retryPageLoad) {
                loadingVH.mErrorLayout.visibility = View.VISIBLE
                loadingVH.mProgressBar.visibility = View.GONE

                loadingVH.mErrorTxt.text =
                    if (errorMsg != null)
                        errorMsg
                    else
                        context.getString(R.string.error_msg_unknown)
            } else {
                loadingVH.mErrorLayout.visibility = View.GONE
                loadingVH.mProgressBar.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Stores the caller's list itself, not a copy, and rebinds every row. Each bind adds its
     * entries to quantityTypeMap, so ids from an earlier list stay until clearQuantity.
     */
    fun addQuantityType(quantityTypeResponse: ArrayList<InvoiceTypes>) {

        this.quantityTypeList = quantityTypeResponse

        notifyDataSetChanged()
    }

    /**
     * Only sets the flag, with no notify. The next row bound blanks its fields and clears the flag;
     * rows bound after it show their paramsArray values, which a reset also blanks.
     */
    fun resetGoodsData() {
        isReset = true

        KLog.e("listgoodsDetailsData ", " is " + listgoodsDetailsData)

    }

    /**
     * Empties the list object that was last passed in, so the caller's list is cleared too, along
     * with the shared map. The rebind then gives every spinner an empty adapter until
     * addQuantityType supplies types again.
     */
    fun clearQuantity() {

        quantityTypeList.clear()
        quantityTypeMap.clear()
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so the loading row shows the new state only when it is next bound. A null
     * message keeps the previous one.
     */
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show

        isLoadingAdded = true

        if (errorMsg != null) this.errorMsg = errorMsg
    }


    /**
     * One goods row. The delete handler is set once when the holder is created; text watchers and
     * the spinner listener are set again on each normal bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        AdapterView.OnItemSelectedListener {

        val descriptionOfGoodsET: EditText
        val goodsQuantityET: EditText
        val goodsPricePerUnit_ET: EditText
        private val quantityTypeSpinner: Spinner
        private val closeCustomInvoice_BTN: Button
        val goodsOthQuaTypeLayout: LinearLayout
        val goodsOtherQuantity_ET: EditText
        private val sno: TextView
        /**
         * The key selected on this row's own spinner. When null, toString() sends the text "null"
         * to the callback.
         */
        var quantityTypeKey: String? = null

        init {

            quantityTypeSpinner = itemView.findViewById(R.id.quantityTypeSpinner)

            descriptionOfGoodsET = itemView.findViewById(R.id.goodsDescriptionET)

            goodsQuantityET = itemView.findViewById(R.id.goodsQuantityET)

            goodsPricePerUnit_ET = itemView.findViewById(R.id.goodsPricePerUnit_ET)

            closeCustomInvoice_BTN = itemView.findViewById(R.id.closeCustomInvoice_BTN)

            goodsOthQuaTypeLayout = itemView.findViewById(R.id.goodsOthQuaTypeLayout)

            goodsOtherQuantity_ET = itemView.findViewById(R.id.goodsOther_ET)

            sno = itemView.findViewById<TextView>(R.id.sno)

            // Checked once, when the holder is created: with a single entry the button is hidden.
            // Binds never change its visibility afterwards.
            if (listgoodsDetailsData.size == 1) {
                this.closeCustomInvoice_BTN.visibility = View.GONE
            }

            closeCustomInvoice_BTN.setOnClickListener({
                KLog.e("closeCustomInvoice_BTN ", " clicked " + this.adapterPosition)

                // Reads the position at click time, as the text watchers below do. A tap while the
                // row has no position (during a layout pass) is ignored.
                if (this.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                userClickCallbacks.deleteGoods(this.adapterPosition, listgoodsDetailsData[this.adapterPosition])


            })
        }

        /**
         * bindServerItem sets this holder as the spinner listener, and loadSpinner replaces it
         * with its own listener in the same bind. The selection logic therefore lives in
         * loadSpinner.
         */
        override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
            p0!!.getItemAtPosition(position)
        }

        fun bindServerItem(goodsDetailsData: GoodsDetailsData, position: Int) {

            // The reset bind stops after blanking and sets no tag, serial number, watchers or
            // spinner adapter. Clearing the texts fires any watchers this holder already has, and
            // they report empty fields for its current position.
            if (isReset) {
                descriptionOfGoodsET.setText("")
                goodsQuantityET.setText("")
                goodsPricePerUnit_ET.setText("")
                goodsOtherQuantity_ET.setText("")
                quantityTypeSpinner.setSelection(0)
                isReset = false
            } else {
                quantityTypeSpinner.onItemSelectedListener = this

                // The entry's id goes on the view tag and after the serial number. Position 0 with
                // id 7 shows "1 .7".
                itemView.setTag(goodsDetailsData.id)
                sno.text = "${position + 1} ." + goodsDetailsData.id

                // A recycled or moved holder shows the row's own values from paramsArray, not the
                // text of the row it showed before. All are read first, because each setText
                // reports the fields through this holder's earlier watchers, which write that row.
                val row = activity.paramsArray.optJSONObject(position)
                val stored = listOf("description", "quantity", "price_per_unit", "other_quantitytype").map { row?.optString(it) }
                quantityTypeKey = row?.optString("quantity_type")
                listOf(descriptionOfGoodsET, goodsQuantityET, goodsPricePerUnit_ET, goodsOtherQuantity_ET).forEachIndexed { i, et -> et.setText(stored[i]) }

                // Watchers are added on every bind and none are removed. Each one reports the
                // holder's position at the time of the change, so a row moved by a delete edits its
                // own JSON row.
                descriptionOfGoodsET.addTextChangedListener(object : TextWatcher {
                    // Sends all of the row's fields, taking the changed one from s and the others
                    // from the EditTexts as they are at that moment.
                    override fun afterTextChanged(s: Editable) {
                        KLog.e("descriptionOfGoodsET ", "Text is " + s)

                        userClickCallbacks.onUserClick(
                            adapterPosition,
                            s.toString(),
                            goodsQuantityET.text.toString(),
                            quantityTypeKey.toString(),
                            goodsPricePerUnit_ET.text.toString(),
                            goodsOtherQuantity_ET.text.toString()
                        )
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })

                goodsPricePerUnit_ET.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        KLog.e("goodsPrice PerUnit_ET ", "text is " + s)
                        userClickCallbacks.onUserClick(
                            adapterPosition,
                            descriptionOfGoodsET.text.toString(),
                            goodsQuantityET.text.toString(),
                            quantityTypeKey.toString(),
                            s.toString(),
                            goodsOtherQuantity_ET.text.toString()
                        )
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
                goodsOtherQuantity_ET.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        KLog.e("goodsPrice PerUnit_ET ", "text is " + s)
                        userClickCallbacks.onUserClick(
                            adapterPosition,
                            descriptionOfGoodsET.text.toString(),
                            goodsQuantityET.text.toString(),
                            quantityTypeKey.toString(),
                            goodsPricePerUnit_ET.text.toString(),
                            s.toString()
                        )
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                // The same report as the other watchers, with the quantity taken from s. The log
                // line looks up the list entry at the current adapter position.
                goodsQuantityET.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        KLog.e(
                            "goodsQuantityET ",
                            "text is " + s + " position " + listgoodsDetailsData[adapterPosition] + " is " + adapterPosition
                        )

                        userClickCallbacks.onUserClick(
                            adapterPosition,
                            descriptionOfGoodsET.text.toString(),
                            s.toString(),
                            quantityTypeKey.toString(),
                            goodsPricePerUnit_ET.text.toString(),
                            goodsOtherQuantity_ET.text.toString()
                        )

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                // Copies every type into the shared map keyed by id; a repeated id keeps its first
                // place but takes the later name. Types (1, Kg), (2, Box) give {1=Kg, 2=Box} and
                // values [Kg, Box]. The size check keeps the do-while from reading an empty list.
                var num = 0
                if (quantityTypeList.size > 0) {
                    val sum = quantityTypeList.size
                    do {
                        val quantityType = quantityTypeList[num]
                        quantityTypeMap.put(quantityType.id, quantityType.name)
                        num++
                    } while (num < sum)
                }
                quantityTypeValues = java.util.ArrayList(quantityTypeMap.values)

                // 1 is the only type passed, which is the case the selection listener handles.
                loadSpinner(
                    quantityTypeSpinner,
                    quantityTypeValues!!,
                    quantityTypeMap,
                    1,
                    goodsDetailsData,
                    position
                )
            }
        }


        /**
         * Gives the spinner a fresh ArrayAdapter over values on each bind, restores the row's
         * stored choice and installs the listener that turns a selection into a key.
         */
        fun loadSpinner(
            spinner: Spinner,
            values: java.util.ArrayList<String>,
            keys: HashMap<String, String>,
            type: Int,
            goodsDetailsData: GoodsDetailsData,
            position: Int
        ) {
            val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, values)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            adapter.notifyDataSetChanged()
            // The stored key is looked up in keys to get its name, and that name's index in values
            // is the position. With quantityTypeKey "2" and values [Kg, Box] the spinner starts on
            // Box. An unknown or null key gives -1 and falls back to 0.
            spinner.setSelection(maxOf(0, values.indexOf(keys[quantityTypeKey])))

            // A Spinner reports its initial selection once it is laid out, so binding a row also
            // sends onUserClick with the row's own entry, or the first when it has none.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                // Maps the chosen name back to a key through Constants.getKeyFromValue and stores
                // it, so later watcher calls send it too. Key "0" shows the layout holding
                // goodsOther_ET, and any other key hides it. This callback sends the position
                // captured at bind time, while the watchers read adapterPosition when the text
                // changes.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, post: Int, id: Long) {
                    val select = values[post]
                    val selectkey = Constants.getKeyFromValue(keys, select).toString()
                    KLog.e("*****", " is " + values)

                    if (type == 1) {
                        quantityTypeKey = selectkey

                        if (quantityTypeKey == "0") {
                            goodsOthQuaTypeLayout.visibility = View.VISIBLE
                        } else {
                            goodsOthQuaTypeLayout.visibility = View.GONE
                        }
                        userClickCallbacks.onUserClick(
                            position,
                            descriptionOfGoodsET.text.toString(),
                            goodsQuantityET.text.toString(),
                            quantityTypeKey.toString(),
                            goodsPricePerUnit_ET.text.toString(),
                            goodsOtherQuantity_ET.text.toString()
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }


        }

        override fun onClick(v: View?) {

        }

        override fun onNothingSelected(p0: AdapterView<*>?) {

        }
    }

    private inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mProgressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
        val mRetryBtn: ImageButton = itemView.findViewById(R.id.loadmore_retry)
        val mErrorTxt: TextView = itemView.findViewById(R.id.loadmore_errortxt)
        val mErrorLayout: LinearLayout = itemView.findViewById(R.id.loadmore_errorlayout)

        /**
         * Both views send their clicks to onClick below, which tells them apart by view id.
         */
        init {
            mRetryBtn.setOnClickListener(this)
            mErrorLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Only a click on the error layout clears the retry state
            when (v?.id) {
                R.id.loadmore_retry -> {
                }
                R.id.loadmore_errorlayout -> showRetry(false, null)
            }
        }
    }


}
