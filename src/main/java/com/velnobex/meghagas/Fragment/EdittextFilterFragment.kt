/*
 * Shows one filter field whose mode comes from the "type" argument. For 17 it shows an
 * active-status checkbox. For any other type it shows a text box, titled and hinted with the
 * "filter" argument. Both modes are prefilled from "filtered_details". Every text edit and every
 * checkbox toggle is reported at once to the host activity, which onAttach requires to implement
 * OnFilteredEdittext; the listener is dropped again in onDetach.
 */
package com.velnobex.meghagas.Fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R

import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [EdittextFilterFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class EdittextFilterFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach and cleared in onDetach; the callbacks below dereference it with !!, so they
     * rely on the fragment being attached.
     */
    private var listener: OnFilteredEdittext? = null
    lateinit var EditView: View
    private var title_TV: TextView? = null
    private var editext_filter: EditText? = null

    var filter_text: String? = null
    var type: Int? = null
    var filter: String? = null
    var selected_statusactive: Boolean? = null

    var mContext: Context? = null
    lateinit var activestatusCB: CheckBox

    /**
     * Starts as an empty string so the !! in the callbacks holds for type 17, where it is never
     * reassigned.
     */
    var selected_text: String? = "";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContext = activity
        // Inflate the layout for this fragment
         EditView = inflater.inflate(R.layout.fragment_edittext_filter, container, false)
        filter_text = arguments!!.getString("filtered_details")
        filter = arguments!!.getString("filter")
        // getInt yields 0 when "type" is absent, so a missing type selects the text mode.
        type = arguments!!.getInt("type")
        KLog.e("EdittextFilterFragment ", "* filter_text is $filter_text type $type filter $filter")
        editext_filter = EditView.findViewById(R.id.editext_filter)
        title_TV = EditView.findViewById(R.id.title_TV)
        activestatusCB = EditView.findViewById(R.id.activestatusCB)
         if ( type == 17) {
             activestatusCB.visibility=View.VISIBLE
             editext_filter!!.visibility=View.GONE
             // getSerializable serves only as a presence test; the value is then read as a Boolean
             // with false as default, so a non-Boolean value leaves the box unchecked.
             if (arguments!!.getSerializable("filtered_details") != null) {
                 selected_statusactive = arguments!!.getBoolean("filtered_details",false)

                 if (selected_statusactive==true){
                     activestatusCB.isChecked=true
                 }
             }

         }else{
             activestatusCB.visibility=View.GONE
             editext_filter!!.visibility=View.VISIBLE
             if (arguments!!.getSerializable("filtered_details") != null) {
                 selected_text = arguments!!.getString("filtered_details")
                 if (selected_text!!.length != 0) editext_filter!!.setText(selected_text)
                 else editext_filter!!.hint = filter_text
             }
         }

        // Runs after the branch above, so this hint replaces any hint set there; the title shows
        // the same text.
        editext_filter!!.hint = filter
        title_TV!!.text = filter

        // Added after the prefill setText, so the prefill is not reported; each later edit sends
        // the whole current text, the prefilled text and the type.
        editext_filter!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(enteredtext: Editable?) {
                listener!!.OnFilteredEdittext(enteredtext.toString(), selected_text!!,type!!)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Registered after the prefill check, so only user toggles are reported; the state goes
        // out as the strings "true" or "false" through the same callback, and the type argument
        // tells the host which mode sent it.
        activestatusCB.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                KLog.e("Checked","Button")
                listener!!.OnFilteredEdittext("true", selected_text!!,type!!)

            }
            else{
                KLog.e(" not Checked","Button")
                listener!!.OnFilteredEdittext("false", selected_text!!,type!!)
            }
        }

        return EditView
    }


    fun onButtonPressed(uri: Uri) {
    }

    /**
     * Fails fast when the host lacks OnFilteredEdittext, so the listener calls can rely on it
     * while attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFilteredEdittext) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * Callers pass the current value first, the prefilled text second and the type number third.
     */
    interface OnFilteredEdittext {
        fun OnFilteredEdittext(edittext_String: String, type: String,filter: Int)

    }

    companion object {

        /**
         * Puts only param1 and param2 into the arguments; the "filter", "type" and
         * "filtered_details" keys read in onCreateView must be added by the caller, or they read
         * as null or 0.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            EdittextFilterFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
