// Stand-in for the Tapdaq SDK's consent/status values (com.tapdaq.sdk.STATUS).
package com.tapdaq.sdk;

public enum STATUS {
    FALSE,
    TRUE
}
