/*
 * Captures ArrayList<PaymentMethod> as a generic type for Gson.
 */
package app.dialogs

import app.model.PaymentMethod

class MethodListTypeToken : com.google.gson.reflect.TypeToken<ArrayList<PaymentMethod>>()
