/*
 * Captures the generic ArrayList<PaymentRedeem> type so Gson can parse a list.
 */
package app.dialogs

import app.model.PaymentRedeem
import com.google.gson.reflect.TypeToken

internal class RedeemListTypeToken : TypeToken<ArrayList<PaymentRedeem>>()
