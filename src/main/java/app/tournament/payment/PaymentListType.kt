/*
 * Lets Gson deserialize the invoice array into ArrayList<Invoice> despite generic type erasure.
 */
package app.tournament.payment

import app.model.Invoice
import com.google.gson.reflect.TypeToken

class PaymentListType : TypeToken<ArrayList<Invoice>>() {}
