/*
 * Styles and wires one MaterialButton from a ReadState: either a green read button with
 * readAction, or a red buy button with buyAction.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ixlator.android.R

object ReadButtonUtils {
    /**
     * Owned, member and free content reads; anything else buys: at its price, or the subscription
     * for member content.
     */
    @JvmStatic
    fun setupReadButton(
        button: MaterialButton,
        context: Context,
        readAction: View.OnClickListener,
        buyAction: View.OnClickListener,
        state: ReadState,
        price: String?
    ) {
        when (state) {
            ReadState.ENTITLED, ReadState.ENTITLED_MEMBER, ReadState.FREE -> {
                button.setText(R.string.read)
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.viz_green))
                button.setOnClickListener(readAction)
            }
            ReadState.PREVIEW, ReadState.BUY -> {
                // PREVIEW also lands here, so a preview button buys; price fills the
                // buy_button_price format.
                button.text = context.getString(R.string.buy_button_price, price)
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.viz_red))
                button.setOnClickListener(buyAction)
            }
            ReadState.BUY_MEMBERSHIP -> {
                // No price is shown for membership content, but the subscription button still runs
                // buyAction.
                button.setText(R.string.subscribe_to_read)
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.viz_red))
                button.setOnClickListener(buyAction)
            }
        }
    }
}
