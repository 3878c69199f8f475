// Stand-in for the Tapdaq SDK's ad error (com.tapdaq.sdk.common.TMAdError); the stand-in SDK never fails.
package com.tapdaq.sdk.common;

public class TMAdError {
}
