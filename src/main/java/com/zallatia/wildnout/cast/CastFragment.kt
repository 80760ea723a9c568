/*
 * Lists cast members from text read from Preferences. onViewCreated builds a fresh list and an
 * adapter over that same list. readCastResponse then parses the stored JSON array into Cast
 * objects, attaches the adapter only after the loop finishes, and hides the progress bar. If
 * parsing throws, the adapter is never attached, so the list stays empty even when some members
 * were added, while the progress bar is still hidden.
 */
package com.zallatia.wildnout.cast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zallatia.wildnout.Preferences
import com.zallatia.wildnout.R
import org.json.JSONArray
import org.json.JSONException

class CastFragment : Fragment() {

    private var preferences: Preferences? = null
    private lateinit var castAdapter : CastAdapter
    private lateinit var castRv : RecyclerView
    private lateinit var castPb: ProgressBar
    private var castList: MutableList<Cast> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cast,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        preferences = Preferences(requireActivity())
        // Replaces the list on each view creation, so re-creating the view doesn't repeat members.
        castList = ArrayList()
        castAdapter = CastAdapter(requireActivity(),castList)
        castRv = view.findViewById(R.id.cast_rv)
        castPb = view.findViewById(R.id.cast_pb)
        castRv.setHasFixedSize(true)

        val response = preferences!!.cast
        readCastResponse(response)
    }

    private fun readCastResponse(response: String) {

        try {
            // For example, an array of two objects yields two Cast items, and a member_image of
            // "a.png" becomes the Members/ base URL followed by a.png; any missing key throws and
            // stops the loop.
            val castArray = JSONArray(response)
            for (i in 0 until castArray.length()) {
                val castObject = castArray.getJSONObject(i)
                castList.add(Cast(
                        "https://media-host.example/WildnOut/Members/" + castObject.getString("member_image"),
                        castObject.getString("member_name"),
                        castObject.getString("member_position"),
                        castObject.getString("member_dob"),
                        castObject.getString("member_career")))
            }
            castRv.adapter = castAdapter
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Outside the try, so the spinner hides on success and on failure.
        castPb.visibility = View.GONE
    }
}
