/*
 * Ad listener that overrides nothing, so every callback keeps the base behaviour.
 */
package com.norvivel.cash.scratch.math

import com.tapdaq.sdk.listeners.TMAdListener

class VideoAdListener: TMAdListener() {

}
