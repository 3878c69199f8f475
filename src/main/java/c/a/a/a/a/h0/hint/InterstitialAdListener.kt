/*
 * TMAdListener subclass with no overrides; every callback behaves as inherited.
 */
package c.a.a.a.a.h0.hint

import com.tapdaq.sdk.listeners.TMAdListener

class InterstitialAdListener : TMAdListener()
