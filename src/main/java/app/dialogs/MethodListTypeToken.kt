package app.dialogs

import app.model.PaymentMethod

class MethodListTypeToken : c.h.e.s.a<ArrayList<PaymentMethod>>()
