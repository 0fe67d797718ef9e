/*
 * Shows a side-docked TV dialog with the details of one purpose group, read from the JSON in G0:
 * its title, its description or legal description, its consent and legitimate-interest controls,
 * links to vendor, policy and SDK lists, and an optional list of child groups. L inflates and
 * binds the views, then calls z0, which fills them from G0, h1 and i1 and sets j1. j1 picks
 * checkbox mode (P0/Q0) or ON/OFF radio mode (R0/S0). After that, onKey and onFocusChange react to
 * remote-control input: they write consent through F0 (via w0), restyle the focused card, or open
 * a child fragment through A0, B0 or C0. y0 reports the final state and U0 to the adapter held in
 * I0 and then calls l0().
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.ixlator.android.R

import org.json.JSONException
import org.json.JSONObject

import unnamed.kx
import unnamed.pi5
import unnamed.q6
import unnamed.tk0

/**
 * Acts as the key and focus listener for its own cards and buttons, and also implements the
 * adapter callback interface j, whose three callbacks are ignored here.
 */
class c : kx(),
    com.lansano.otpublishers.headless.cmp.ui.tv.adapters.j,
    View.OnKeyListener,
    View.OnFocusChangeListener {

    var A0: TextView? = null
    var B0: TextView? = null
    var C0: RecyclerView? = null
    /**
     * Taken from s() in K and used as the context for helpers, the layout manager and the
     * accessibility service lookup.
     */
    var D0: Context? = null
    var E0: TextView? = null
    /**
     * Must be set before T, w0 or y0 run, because they dereference it with !!.
     */
    var F0: OTPublishersHeadlessSDK? = null
    /**
     * Group JSON. The keys read from it include groupId, type, groupName, groupDescription,
     * descriptionLegal, vendorsLinkedInfo, isIabPurpose, consentToggleStatus, legIntStatus and
     * children.
     */
    var G0: JSONObject? = null
    var H0: LinearLayout? = null
    /**
     * y0 casts its a to adapter n and that adapter's r to j in order to report the result; a
     * different type there throws ClassCastException.
     */
    var I0: com.lansano.otpublishers.headless.Internal.Preferences.b? = null
    /**
     * When true, z0 never builds the child subgroup list.
     */
    var J0: Boolean = false
    var K0: com.lansano.otpublishers.headless.cmp.ui.tv.adapters.n? = null
    var L0: View? = null
    var M0: LinearLayout? = null
    var N0: LinearLayout? = null
    var O0: TextView? = null
    var P0: CheckBox? = null
    var Q0: CheckBox? = null
    var R0: CheckBox? = null
    var S0: CheckBox? = null
    var T0: ImageButton? = null
    /**
     * Status handed to j.h in y0. It starts at 0, and the consent paths set it to 1, or to 3 in E0
     * when it was already above 1.
     */
    var U0: Int = 0
    var V0: LinearLayout? = null
    var W0: LinearLayout? = null
    var X0: Button? = null
    var Y0: Button? = null

    var Z0: LinearLayout? = null
    var a1: Button? = null
    var b1: String? = null
    /**
     * Fully transparent ARGB colour, used as the card background while a card is not focused.
     */
    val c1 = "#00FFFFFF"
    var d1: TextView? = null
    var e1: ImageView? = null
    var f1: ImageView? = null
    var g1: ImageView? = null
    /**
     * UI data model. Its k, l and n parts supply the colours, labels and flags used throughout z0,
     * V and onFocusChange.
     */
    var h1: com.lansano.otpublishers.headless.cmp.ui.datamodels.g? = null
    /**
     * Derived from G0 in z0. Its a, c, d, f, i, l and m flags decide which cards and toggles are
     * visible.
     */
    var i1: com.lansano.otpublishers.headless.cmp.ui.datamodels.h? = null
    /**
     * Set in z0: true selects checkbox mode (P0 consent, Q0 legitimate interest), false selects
     * ON/OFF radio mode (R0/S0).
     */
    var j1: Boolean = true
    var k1 : Boolean = false

    /**
     * Launch guard for C0: while it is true, later C0 calls return early. This class only ever
     * sets it to true.
     */
    var l1 = false
    /**
     * Launch guard for B0, working the same way as l1.
     */
    var m1 = false

    var x0: TextView? = null
    var y0: TextView? = null
    var z0: TextView? = null

    override fun a(position: Int) {
        // No operation required
    }

    override fun a() {
        // No operation required
    }

    override fun h(index: Int, consentGiven: Boolean, legIntGiven: Boolean) {
        // No operation required
    }

    /**
     * Opens the policy details fragment s0 for G0 and h1 under the tag right_docked_dialog. It
     * returns without doing anything when G0 is null.
     */
    fun A0() {
        // Prevent duplicate dialog additions
        val fragmentManager = r()
        val existing = fragmentManager.C("right_docked_dialog")
        // A fragment already found under the same tag whose C() reports true stops a second copy
        // from being added.
        if (existing?.C() == true) return

        val gd = G0 ?: return
        val f = com.lansano.otpublishers.headless.cmp.ui.tv.fragments.s0()
        f.h0(Bundle().apply { putString("TVIllustration", "GroupDetails") })
        // a() is called on the new fragment only when it already held details before G0 replaced
        // them.
        val hadDetails = f.C0 != null
        f.C0 = gd
        if (hadDetails) f.a()
        f.D0 = h1
        com.lansano.otpublishers.headless.Internal.Helper.i.q(f, fragmentManager, "right_docked_dialog")
    }

    /**
     * Opens the SDK list fragment s for this group under the tag OT_SDK_LIST, after two duplicate
     * checks.
     */
    fun B0() {
        val existing = r().C("OT_SDK_LIST")
        if (existing?.C() == true) {
            OTLogger.b(Log.DEBUG, "TVPCDetail", "SDK list fragment already showing, ignoring duplicate request")
            return
        }
        if (m1) {
            OTLogger.b(Log.DEBUG, "TVPCDetail", "SDK list launch already in progress, ignoring duplicate request")
            return
        }
        // Set before the fragment is built, so a second key press that arrives before the tag
        // check can see the new fragment still returns early.
        m1 = true
        val ids = ArrayList<String>()
        // optString gives a non-null String, so gid is null and the list stays empty only when G0
        // is null.
        val gid = G0?.optString("groupId")
        if (gid != null) ids.add(gid)
        val f = F0?.let { sdk ->
            com.lansano.otpublishers.headless.cmp.ui.tv.fragments.s().also { fragment ->
                fragment.h0(Bundle().apply { putString("TV_PC_CONTENT", "OT_SDK_LIST") })
                fragment.y0 = null
                fragment.G0 = ids
                fragment.U0 = sdk
                fragment.V0 = null
                fragment.Y0 = null
            }
        }
        // The static fields of s are filled from h1 before the fragment is shown. t1 is false
        // whenever h1 is null.
        val data = h1
        com.lansano.otpublishers.headless.cmp.ui.tv.fragments.s.s1 = data?.k
        com.lansano.otpublishers.headless.cmp.ui.tv.fragments.s.t1 = data != null && data.b
        com.lansano.otpublishers.headless.cmp.ui.tv.fragments.s.u1 = data
        if (f != null) com.lansano.otpublishers.headless.Internal.Helper.i.q(f, r(), "OT_SDK_LIST")
        // Hands a(this, 0) to O's postDelayed to run 500 ms later; C0 does the same with index 1.
        O?.postDelayed(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.a(this, 0), 500L)
    }

    /**
     * Opens the vendor list fragment h0 under the tag OT_VENDOR_LIST, with a one-entry map from
     * this group's id to its type and Z0 set to "iab".
     */
    fun C0() {
        val existing = r().C("OT_VENDOR_LIST")
        if (existing?.C() == true) {
            OTLogger.b(Log.DEBUG, "TVPCDetail", "Vendor list fragment already showing, ignoring duplicate request")
            return
        }
        if (l1) {
            OTLogger.b(Log.DEBUG, "TVPCDetail", "Vendor list launch already in progress, ignoring duplicate request")
            return
        }
        l1 = true
        val vendorIds = HashMap<String, String>()
        val gid = G0?.optString("groupId")
        val type = G0?.optString("type")
        // Because optString never returns null, the map is empty only when G0 is null.
        if (gid != null && type != null) vendorIds[gid] = type
        val f = F0?.let { sdk ->
            com.lansano.otpublishers.headless.cmp.ui.tv.fragments.h0().also { fragment ->
                fragment.h0(Bundle().apply { putString("TV_PC_CONTENT", "OT_VENDOR_LIST") })
                fragment.A0 = null
                fragment.z0 = null
                fragment.y0 = sdk
                fragment.I0 = sdk.otVendorUtils
                fragment.H0 = true
                fragment.G0 = vendorIds
                fragment.Z0 = "iab"
                fragment.b1 = null
            }
        }
        if (f != null) com.lansano.otpublishers.headless.Internal.Helper.i.q(f, r(), "OT_VENDOR_LIST")
        O?.postDelayed(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.a(this, 1), 500L)
    }

    /**
     * Acts on the OFF side. In checkbox mode it flips Q0, whose listener set in L writes
     * legitimate interest through F0. In ON/OFF mode it selects S0 only when S0 is unchecked,
     * writes consent false and clears R0.
     */
    fun D0() {
        if (j1) {
            Q0?.let { it.isChecked = !it.isChecked }
        } else {
            S0?.takeIf { !it.isChecked }?.also {
                w0(false)
                R0?.isChecked = false
                it.isChecked = true
                U0 = 1
            }
        }
    }

    /**
     * Acts on the ON side. In checkbox mode it flips P0 and writes the new value through w0; for
     * example, U0 of 0 becomes 1. In ON/OFF mode it selects R0 only when R0 is unchecked, writes
     * consent true and clears S0.
     */
    fun E0() {
        if (j1) {
            P0!!.isChecked = !P0!!.isChecked
            w0(P0!!.isChecked)
            U0 = if (U0 > 1) 3 else 1
        } else {
            R0?.takeIf { !it.isChecked }?.also {
                w0(true)
                it.isChecked = true
                S0?.isChecked = false
                U0 = 1
            }
        }
    }


    override fun K(savedInstanceState: Bundle?) {
        super.K(savedInstanceState)
        p0(0, R.style.OTRightSlideSheetStyle)
        // Stores the context that L, z0 and the helpers read through D0.
        D0 = s()
    }

    override fun L(inf: LayoutInflater, ctr: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewNetwork = d0()
        // When Internal.a.i reports true for the view network, the inflater is cloned with a tk0
        // built from the AppCompat light theme before the layout is inflated.
        val inflater = if (com.lansano.otpublishers.headless.Internal.a.i(viewNetwork)) {
            inf.cloneInContext(tk0(viewNetwork, R.style.Theme_AppCompat_Light_NoActionBar))
        } else inf
        val view: View = inflater.inflate(R.layout.ot_pc_subgroupdetail_tv, ctr, false)
        x0 = view.findViewById(R.id.tv_category_title)
        y0 = view.findViewById(R.id.tv_category_desc)
        C0 = view.findViewById(R.id.tv_subgroup_list)
        z0 = view.findViewById(R.id.subgroup_list_title)
        L0 = view.findViewById(R.id.ot_grp_dtl_sg_div)
        H0 = view.findViewById(R.id.tv_grp_detail_lyt)
        M0 = view.findViewById(R.id.tv_sg_card_on)
        N0 = view.findViewById(R.id.tv_sg_card_off)
        R0 = view.findViewById(R.id.tv_consent_on_sg_cb)
        S0 = view.findViewById(R.id.tv_consent_off_sg_cb)
        A0 = view.findViewById(R.id.group_status_on_tv)
        B0 = view.findViewById(R.id.group_status_off_tv)
        E0 = view.findViewById(R.id.ot_iab_legal_desc_tv)
        O0 = view.findViewById(R.id.always_active_status_iab)
        P0 = view.findViewById(R.id.tv_consent_cb)
        Q0 = view.findViewById(R.id.tv_li_cb)
        T0 = view.findViewById(R.id.tv_sub_grp_back)
        d1 = view.findViewById(R.id.sg_tv_vendor_count)
        C0!!.setHasFixedSize(true)
        C0!!.layoutManager = LinearLayoutManager(D0)
        M0!!.onFocusChangeListener = this
        N0!!.onFocusChangeListener = this
        T0!!.setOnKeyListener(this)
        E0!!.setOnKeyListener(this)
        T0!!.onFocusChangeListener = this
        Z0 = view.findViewById(R.id.card_list_of_sdks_sg)
        a1 = view.findViewById(R.id.list_of_sdks_sg_tv)
        e1 = view.findViewById(R.id.ot_list_of_partners_arrow)
        f1 = view.findViewById(R.id.ot_list_of_policy_arrow)
        g1 = view.findViewById(R.id.ot_sdk_list_arrow)
        // Android fires this listener for programmatic check changes too, so setting Q0 in T or u0
        // also writes legitimate interest back through F0.
        Q0!!.setOnCheckedChangeListener { _, isChecked ->
            F0?.updatePurposeLegitInterest(G0?.optString("groupId"), isChecked)
        }

        V0 = view.findViewById(R.id.card_list_of_partners)
        X0 = view.findViewById(R.id.list_of_partners_tv)
        W0 = view.findViewById(R.id.card_list_of_policy_link)
        Y0 = view.findViewById(R.id.list_of_policy_link_tv)
        X0!!.setOnKeyListener(this)
        X0!!.onFocusChangeListener = this
        Y0!!.setOnKeyListener(this)
        Y0!!.onFocusChangeListener = this
        a1!!.setOnKeyListener(this)
        a1!!.onFocusChangeListener = this
        // The ON and OFF cards get b listeners (index 0 and 1) instead of this fragment's onKey.
        M0!!.setOnKeyListener(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.b(this, 0))
        N0!!.setOnKeyListener(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.b(this, 1))
        T0!!.setOnClickListener { y0() }
        // Must run after every findViewById above, because z0 dereferences these fields with !!
        // and also sets j1, which onKey and T depend on.
        z0()

        // Accessibility setup only runs while accessibility is enabled
        val accessibilityManager =
            (D0?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)
                ?.takeIf { it.isEnabled }
        // With accessibility disabled, the view is returned here and the delegates below are never
        // installed.
        if (accessibilityManager == null) return view

        pi5.o(x0!!, true)
        pi5.o(z0!!, true)

        // Throws when h1, k, Z or the result of a() is null, but only on this accessibility path.
        T0!!.contentDescription = h1?.k?.Z?.a()!!

        pi5.n(M0!!, com.lansano.otpublishers.headless.cmp.ui.tv.fragments.z0(this, 0))
        N0!!.setAccessibilityDelegate(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.a1(this, 0))
        Y0!!.setAccessibilityDelegate(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.a1(this, 1))
        X0!!.setAccessibilityDelegate(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.a1(this, 2))
        a1!!.setAccessibilityDelegate(com.lansano.otpublishers.headless.cmp.ui.tv.fragments.a1(this, 3))

        return view
    }


    /**
     * Re-syncs the controls from the SDK's local values for this group. A legitimate-interest
     * status of -1 hides that control. Consent counts as given only when the local value is
     * exactly 1.
     */
    override fun T() {
        super.T()
        val status = F0!!.getPurposeLegitInterestLocal(G0!!.optString("groupId"))
        val visibility = if (status == -1) View.GONE else View.VISIBLE

        // When h1.b is set, u0 handles both checkboxes and the radio pair is left alone.
        if (h1?.b == true) {
            u0(visibility, status)
            return
        }
        val isConsentAllowed = F0?.getPurposeConsentLocal(G0!!.optString("groupId")) == 1
        if (j1) P0?.isChecked = isConsentAllowed
        else {
            if (isConsentAllowed) {
                R0?.isChecked = true
                S0?.isChecked = false
            } else {
                S0?.isChecked = true
                R0?.isChecked = false
            }
        }
    }

    override fun V() {
        super.V()
        // Docks the dialog window to the start edge when e.a_2 is set and to the end edge
        // otherwise, with a fixed width, full height, and the background colour from h1.k.a.
        s0?.window?.apply {
            attributes = attributes.apply {
                gravity = if (com.lansano.otpublishers.headless.cmp.ui.helper.e.a_2) Gravity.START else Gravity.END
                width = w().getDimensionPixelSize(R.dimen.ot_detail_dialog_width)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            com.lansano.otpublishers.headless.cmp.ui.helper.e.f(this)
            decorView.setBackgroundColor(
                Color.parseColor(com.lansano.otpublishers.headless.cmp.ui.helper.e.b(h1?.k?.a!!))
            )
        }
    }

    override fun X(view: View, savedInstanceState: Bundle?) {
        com.lansano.otpublishers.headless.cmp.ui.helper.e.e(view, D0)
        T0?.let { com.lansano.otpublishers.headless.cmp.ui.helper.d.k(it, R.id.tv_sub_grp_back) }
    }

    override fun n0(savedInstanceState: Bundle?): Dialog {
        val dialog = super.n0(savedInstanceState)
        dialog.setOnShowListener(com.lansano.otpublishers.headless.cmp.ucp.ui.fragments.a(this, 12))
        dialog.setOnKeyListener(com.lansano.otpublishers.headless.cmp.ucp.ui.fragments.b(this, 12))
        return dialog
    }

    /**
     * Restyles a view when it gains or loses focus. The unfocused colour is h1.k.y.e, or #696969
     * when that is empty. Focused cards use L.j as the tint and L.i as the background; unfocused
     * cards go back to the text colour on the transparent c1.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val uiProperties = h1?.k!!
        val onColor = if ((uiProperties.y.e as String?).isNullOrEmpty()) "#696969" else uiProperties.y.e as String
        if (v.id == R.id.tv_sg_card_on) {
            // For example, the ON card gaining focus calls v0(L.j, L.i), and losing it calls
            // v0(onColor, "#00FFFFFF").
            if (hasFocus) v0(uiProperties.L.j!!, uiProperties.L.i!!)
            else v0(onColor, c1)
        }
        if (v.id == R.id.tv_sg_card_off) {
            if (hasFocus) x0(uiProperties.L.j!!, uiProperties.L.i!!)
            else x0(onColor, c1)
        }
        if (v.id == R.id.list_of_partners_tv)
            com.lansano.otpublishers.headless.cmp.ui.helper.e.o(hasFocus, X0, uiProperties.L)
        if (v.id == R.id.list_of_policy_link_tv)
            com.lansano.otpublishers.headless.cmp.ui.helper.e.o(hasFocus, Y0, uiProperties.L)
        if (v.id == R.id.list_of_sdks_sg_tv)
            com.lansano.otpublishers.headless.cmp.ui.helper.e.o(hasFocus, a1, uiProperties.L)
        if (v.id == R.id.tv_sub_grp_back) {
            val backColor = if ((uiProperties.y.e as String?).isNullOrEmpty()) "#696969" else uiProperties.y.e as String
            com.lansano.otpublishers.headless.cmp.ui.helper.e.l(hasFocus, uiProperties.L, T0!!, backColor)
        }
    }

    /**
     * Handles keys for the cards and buttons that use this fragment as their listener. Every
     * action is triggered by the key that e.a maps to KEYCODE_DPAD_LEFT. Returning true consumes
     * the event; returning false leaves it for default handling.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if(!j1) {
            // In ON/OFF mode, left on the ON card selects ON only if it is not already selected;
            // the OFF card works the same way with false. U0 becomes 1 in both cases.
            if (v.id == R.id.tv_sg_card_on &&
                com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT
            ) {
                if (!R0!!.isChecked) {
                    w0(true)
                    R0!!.isChecked = true
                    S0!!.isChecked = false
                    U0 = 1
                }
            } else if (v.id == R.id.tv_sg_card_off && com.lansano.otpublishers.headless.cmp.ui.helper.e.a(
                    keyCode,
                    event
                ) == KeyEvent.KEYCODE_DPAD_LEFT
            ) {
                if (S0!!.isChecked == false) {
                    w0(false)
                    R0!!.isChecked = false
                    S0!!.isChecked = true
                    U0 = 1
                }
            }
            // Refresh the accessibility delegates of the group status texts in ON_OFF mode
            pi5.n(A0!!, com.lansano.otpublishers.headless.cmp.ui.tv.fragments.z0(this, 1))
            pi5.n(B0!!, com.lansano.otpublishers.headless.cmp.ui.tv.fragments.z0(this, 2))

            // Notify accessibility services that the content changed
            A0!!.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        } else {
            when {
                v.id == R.id.tv_sg_card_on &&
                    com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // In checkbox mode, left on the ON card flips consent and writes it. Left on
                    // the OFF card flips Q0, which writes legitimate interest through its
                    // listener.
                    P0!!.isChecked = !P0!!.isChecked
                    w0(P0!!.isChecked)
                }
                v.id == R.id.tv_sg_card_off &&
                    com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT -> {
                    Q0!!.isChecked = !Q0!!.isChecked
                }
            }
        }
        // The partners, policy and SDK buttons each open their fragment and consume the key.
        if (v.id == R.id.list_of_partners_tv &&
            com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            C0()
            return true
        }
        if (v.id == R.id.list_of_policy_link_tv &&
            com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            A0()
            return true
        }
        // The back button's left key closes through y0 without consuming the event.
        if (v.id == R.id.tv_sub_grp_back &&
            com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT
        ) y0()
        // A BACK key release on any of these views also closes through y0.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) y0()
        if (v.id == R.id.list_of_sdks_sg_tv &&
            com.lansano.otpublishers.headless.cmp.ui.helper.e.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            B0()
            return true
        }
        return false
    }

    /**
     * Sets Q0 from the legitimate-interest status only when that control is visible, then sets P0
     * from local consent. For example, a status of 0 leaves Q0 unchecked, and consent of 1 checks
     * P0.
     */
    fun u0(legIntVisibility: Int, legIntStatus: Int) {
        if (legIntVisibility == View.VISIBLE) {
            Q0!!.isChecked = legIntStatus == 1
        }

        val np = F0?.getPurposeConsentLocal(G0!!.optString("groupId"))
        P0!!.isChecked = np == 1
    }

    /**
     * Styles the ON side. P0 and R0 get the same tint for both the checked state and the default
     * (empty) state. O0 and A0 take the text colour, and M0 takes the background. Color.parseColor
     * throws on an unparsable string.
     */
    fun v0(focusColor: String?, backgroundColor: String?) {

        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val onColor = intArrayOf(Color.parseColor(focusColor), Color.parseColor(focusColor))

        P0!!.buttonTintList = ColorStateList(states, onColor)
        R0!!.buttonTintList = ColorStateList(states, onColor)
        O0!!.setTextColor(Color.parseColor(focusColor))
        A0!!.setTextColor(Color.parseColor(focusColor))
        M0!!.setBackgroundColor(Color.parseColor(backgroundColor))
        com.lansano.otpublishers.headless.cmp.ui.helper.e.h(A0!!, focusColor)
    }

    /**
     * Writes consent for the group through F0. Only when isIabPurpose is false (optBoolean also
     * gives false when the key is missing) and D0 is set does it also pass the change to
     * Helper.h(ctx, 0).f.
     */
    fun w0(isChecked: Boolean) {
        val groupId = G0!!.optString("groupId")
        OTLogger.b(
            Log.ERROR,
            "OneTrust",
            "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
        )
        F0!!.updatePurposeConsent(groupId, isChecked)
        if (G0!!.optBoolean("isIabPurpose") == false) {
            D0?.let {
                val helper =
                    com.lansano.otpublishers.headless.Internal.Helper.h(it, 0)
                helper.f(
                    F0!!,
                    groupId, isChecked
                )
            }
        }
    }

    /**
     * Styles the OFF side in the same way as v0, using Q0, S0, B0 and N0.
     */
    fun x0(focusColor: String?, backgroundColor: String?) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val offColor = intArrayOf(Color.parseColor(focusColor), Color.parseColor(focusColor))

        Q0!!.buttonTintList = ColorStateList(states, offColor)
        S0!!.buttonTintList = ColorStateList(states, offColor)
        B0!!.setTextColor(Color.parseColor(focusColor))
        N0!!.setBackgroundColor(Color.parseColor(backgroundColor))
        com.lansano.otpublishers.headless.cmp.ui.helper.e.h(B0!!, focusColor)
    }


    /**
     * Closes the dialog. It reads the stored consent and legitimate interest for the group (true
     * only when the value is 1), passes them with U0 to the j held by I0's adapter, then calls
     * l0(). When I0 is null, only l0() runs.
     */
    fun y0() {
        val purposeConsentState = F0!!.getPurposeConsentLocal(G0!!.optString("groupId")) == 1
        val legIntState = F0!!.getPurposeLegitInterestLocal(G0!!.optString("groupId")) == 1

        I0?.let { p ->
            ((p.a as com.lansano.otpublishers.headless.cmp.ui.tv.adapters.n).r
                as com.lansano.otpublishers.headless.cmp.ui.tv.adapters.j).h(
                U0,
                purposeConsentState,
                legIntState
            )
        }
        l0()
    }

    /**
     * Fills every view from G0, h1 and i1. The order matters: j1 and i1 are set first because the
     * visibility and toggle logic below reads them, and the visibility pass comes after styling.
     */
    fun z0() {
        i1 = G0?.let { com.lansano.otpublishers.headless.Internal.Helper.b.b(it) }
        // j1 is true when h1.b is set; otherwise it is true only when the label h1.l.i is
        // non-empty. If h1 is null, j1 becomes false, which selects ON/OFF mode.
        j1 = if (h1?.b == true) true else !(h1?.l?.i as String?).isNullOrEmpty()


        D0?.let { ctx ->
            com.lansano.otpublishers.headless.Internal.Helper.i.a0(ctx, x0!!, G0?.optString("groupName"))
            // When Helper.b.R(ctx) is true, the text is aligned to the view start. The description
            // and vendor count below use the same check.
            if (com.lansano.otpublishers.headless.Internal.Helper.b.R(ctx)) {
                x0!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }

        }


        A0!!.text = h1?.l?.k as String?
        B0!!.text = h1?.l?.j as String?

        E0!!.visibility = View.GONE
        y0!!.visibility = View.GONE

        // i1.f must be non-null here or !! throws. The legal description is shown only when i1.f
        // is set and Internal.a.h rejects descriptionLegal; otherwise the plain group description
        // is shown.
        if (i1?.f!! && !com.lansano.otpublishers.headless.Internal.a.h(G0!!.optString("descriptionLegal"))) {
            E0!!.visibility = View.VISIBLE
            D0?.let { ctx ->
                com.lansano.otpublishers.headless.Internal.Helper.i.a0(ctx, E0!!, G0?.optString("descriptionLegal"))
                if (com.lansano.otpublishers.headless.Internal.Helper.b.R(ctx)) {
                    E0!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }
            }
        } else {
            y0!!.visibility = View.VISIBLE
            D0?.let { ctx ->
                com.lansano.otpublishers.headless.Internal.Helper.i.a0(ctx, y0!!, G0?.optString("groupDescription"))
                if (com.lansano.otpublishers.headless.Internal.Helper.b.R(ctx)) {
                    y0!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }
            }
        }

        val listOfVendorLabel =
            ((h1?.l?.s as com.lansano.otpublishers.headless.cmp.ui.uiproperty.h?)?.b as q6?)?.g as String?
        X0!!.text = listOfVendorLabel
        val listOfPolicyLabel =
            ((h1?.l?.t as com.lansano.otpublishers.headless.cmp.ui.uiproperty.h?)?.b as q6?)?.g as String?
        Y0!!.text = listOfPolicyLabel

        V0!!.visibility = View.GONE
        W0!!.visibility = View.GONE
        // First pass: the partners card needs i1.f and a non-empty label, and the policy card
        // needs i1.l and a non-empty label.
        if (i1?.f!! && !listOfVendorLabel.isNullOrEmpty()) V0!!.visibility = View.VISIBLE
        if (i1?.l!! && !listOfPolicyLabel.isNullOrEmpty()) W0!!.visibility = View.VISIBLE
        T0!!.visibility = View.VISIBLE
        try {
            val vendorCount =  G0?.optString("vendorsLinkedInfo")
            // The vendor count view is shown only when Internal.a.h rejects vendorsLinkedInfo. Its
            // colour comes from h1.l.n.e, and !! throws if that is null.
            if (!com.lansano.otpublishers.headless.Internal.a.h(vendorCount)) {
                D0?.let { ctx ->
                    com.lansano.otpublishers.headless.Internal.Helper.i.a0(ctx, d1!!, vendorCount)
                    if (com.lansano.otpublishers.headless.Internal.Helper.b.R(ctx)) {
                        d1!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    }
                }
                d1!!.visibility = View.VISIBLE
                d1!!.setTextColor(Color.parseColor(((h1?.l?.n as q6?)?.e as String?)!!))
            } else {
                d1!!.visibility = View.GONE
            }
        } catch (je: JSONException) {
            com.lansano.otpublishers.headless.Internal.Helper.d.e(
                "json exception on vendor count calculation",
                je.message,
                "TVPCDetail"
            )
        }
        val uiProperties = h1?.k!!
        // b1 holds the detail background colour. onColor is h1.k.y.e, falling back to #696969 when
        // empty, and it colours text, divider and arrows.
        b1 = com.lansano.otpublishers.headless.cmp.ui.helper.e.b(uiProperties.a!!)
        val onColor = if ((uiProperties.y.e as String?).isNullOrEmpty()) "#696969" else uiProperties.y.e as String
        y0!!.setTextColor(Color.parseColor(onColor))
        x0!!.setTextColor(Color.parseColor(onColor))
        H0!!.setBackgroundColor(Color.parseColor(b1))
        L0!!.setBackgroundColor(Color.parseColor(onColor))
        z0!!.setTextColor(Color.parseColor(onColor))
        E0!!.setTextColor(Color.parseColor(onColor))
        com.lansano.otpublishers.headless.cmp.ui.helper.e.o(false, X0, uiProperties.L)
        com.lansano.otpublishers.headless.cmp.ui.helper.e.o(false, Y0, uiProperties.L)
        com.lansano.otpublishers.headless.cmp.ui.helper.e.o(false, a1, uiProperties.L)
        // Puts both toggle cards in their unfocused style so they match what onFocusChange gives
        // them after losing focus.
        v0(onColor, c1)
        x0(onColor, c1)
        e1!!.drawable.setTint(Color.parseColor(onColor))
        g1!!.drawable.setTint(Color.parseColor(onColor))
        f1!!.drawable.setTint(Color.parseColor(onColor))
        com.lansano.otpublishers.headless.cmp.ui.helper.e.l(
            false,
            uiProperties.L,
            T0!!,
            if ((uiProperties.y.e as String?).isNullOrEmpty()) "#696969" else uiProperties.y.e as String
        )

        val gf = i1!!
        val isBofVisible = gf.d
        M0!!.visibility = View.GONE
        N0!!.visibility = View.GONE
        // The ON card shows when i1.a or i1.d is set. Under i1.f, i1.d also shows it and i1.c
        // shows the OFF card.
        if (gf.a || isBofVisible) M0!!.visibility = View.VISIBLE
        if (gf.f) {
            if (isBofVisible) M0!!.visibility = View.VISIBLE
            if (gf.c) N0!!.visibility = View.VISIBLE
        }

        // Down-navigation from the back button goes to the ON card when it is visible, and to the
        // description view otherwise.
        T0!!.nextFocusDownId =
            if (M0!!.visibility == View.VISIBLE) {
                R.id.tv_sg_card_on
            } else {
                R.id.tv_category_desc
        }

        val ff = i1!!
        if (ff.f && listOfVendorLabel.isNullOrEmpty() == false) V0!!.visibility = View.VISIBLE
        // Second pass: when ff.l is set, the policy card is shown even if its label is empty,
        // overriding the first pass. The SDK card needs both ff.i and ff.m.
        if (ff.l) W0!!.visibility = View.VISIBLE
        Z0!!.visibility = if (ff.i && ff.m) View.VISIBLE else View.GONE
        val sdksListLabel =
            ((h1?.l?.r as com.lansano.otpublishers.headless.cmp.ui.uiproperty.h?)?.b as q6?)?.g as String?
        a1!!.text = sdksListLabel


        // Always-active groups hide both toggle cards and show O0 instead, but only when the text
        // h1.k.H.g passes the Internal.a.h check. The text colour comes from Helper.b.a with gray
        // and y.e.
        if (i1?.a == true) {
            val alwaysActiveProps = h1?.k!!
            // Show the always-active label in place of the toggles when one is configured
            val consentText = alwaysActiveProps.H.g as String?
            if (!com.lansano.otpublishers.headless.Internal.a.h(consentText)) {
                M0?.visibility = View.GONE
                N0?.visibility = View.GONE
                O0?.visibility = View.VISIBLE
                O0?.text = consentText
                O0?.setTextColor(
                    com.lansano.otpublishers.headless.Internal.Helper.b.a(
                        Color.GRAY,
                        alwaysActiveProps.y.e as String?
                    )
                )
            }
        } else {
            // ON/OFF mode uses the radio pair. A consentToggleStatus of -1 hides both cards;
            // optInt gives 0 when the key is missing, which keeps them visible.
            if (!j1) {
                R0?.visibility = View.VISIBLE
                S0?.visibility = View.VISIBLE
                P0?.visibility = View.GONE
                Q0?.visibility = View.GONE

                val legIntStatus = G0?.optInt("consentToggleStatus")

                // Set visibility for consent toggles when ON-OFF type
                val visibility = if (legIntStatus == -1) View.GONE else View.VISIBLE

                if (!j1 && !i1!!.a) {
                    M0?.visibility = visibility
                    N0?.visibility = visibility
                }
            } else {
                // Checkbox mode: the ON label comes from h1.c when h1.b is set and from h1.l.i
                // otherwise. The OFF card and Q0 show only when i1.c is set and G0 has
                // legIntStatus.
                R0!!.visibility = View.GONE
                S0!!.visibility = View.GONE
                val text = if (h1?.b == true) h1!!.c else h1?.l?.i as String?
                A0?.text = text
                B0!!.text = h1!!.d
                val status = F0!!.getPurposeLegitInterestLocal(G0!!.optString("groupId"))
                var visibility = if (i1!!.c && G0!!.has("legIntStatus")) View.VISIBLE else View.GONE
                N0!!.visibility = visibility
                Q0!!.visibility = visibility

                P0!!.visibility = View.VISIBLE
                // Uses the same legitimate-interest status and visibility that T uses to re-sync
                // these checkboxes.
                u0(visibility, status)
            }
        }

        z0!!.visibility = View.GONE
        L0!!.visibility = V0!!.visibility
        L0!!.visibility = W0!!.visibility
        // The child list is built only when J0 is false and h1.n.e is true.
        // optJSONArray("children") with !! throws when the array is missing. C0 gets K0 even if D0
        // was null and no new adapter was created.
        if (!J0) {
            if (h1?.n?.e == true) {
                D0?.let { ctx ->
                    K0 = com.lansano.otpublishers.headless.cmp.ui.tv.adapters.n(
                        G0!!.optJSONArray("children")!!, ctx,
                        F0!!, this, h1!!,
                        0, k1, 160
                    )
                }
                C0!!.adapter = K0
                val childLabel = h1?.l?.h as String?
                z0!!.text = childLabel
                z0!!.visibility = View.VISIBLE
                // With child rows shown, the divider follows the OFF card's visibility. On every
                // other path it is hidden below.
                L0!!.visibility = N0!!.visibility
                return
            }
        }
        L0!!.visibility = View.GONE
    }
}
