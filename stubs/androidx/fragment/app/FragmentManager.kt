/*
 * Stand-in for fragment-ktx's FragmentManager.commit (androidx.fragment is not usable here: see
 * README).
 */
package androidx.fragment.app

/**
 * Unlike fragment-ktx's commit, this takes no allowStateLoss parameter, so the transaction always
 * ends with commit().
 */
inline fun FragmentManager.commit(body: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.body()
    transaction.commit()
}
